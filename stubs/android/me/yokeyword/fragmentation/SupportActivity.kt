// Stand-in for Fragmentation (me.yokeyword.fragmentation): SupportActivity, an AppCompatActivity that
// loads several root fragments into one container and switches between them by showing one and
// hiding others. Fragments are added with their class name as tag; transactions run at once.
package me.yokeyword.fragmentation

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

open class SupportActivity : AppCompatActivity() {

    /** Adds all [toFragments] to [containerId]; only the one at [showPosition] stays shown. */
    fun loadMultipleRootFragment(containerId: Int, showPosition: Int, vararg toFragments: ISupportFragment?) {
        supportFragmentManager.loadMultipleRoot(containerId, showPosition, toFragments)
    }

    /** Shows [showFragment] and hides [hideFragment], or, when that is null, every other fragment. */
    fun showHideFragment(showFragment: ISupportFragment?, hideFragment: ISupportFragment? = null) {
        supportFragmentManager.showHide(showFragment, hideFragment)
    }

    /** The fragment of that class loaded by loadMultipleRootFragment, or null. */
    @Suppress("UNCHECKED_CAST")
    fun <T : ISupportFragment> findFragment(fragmentClass: Class<T>): T? =
        supportFragmentManager.findFragmentByTag(fragmentClass.name) as T?
}

internal fun FragmentManager.loadRoot(containerId: Int, toFragment: ISupportFragment) {
    val fragment = toFragment as Fragment
    beginTransaction().add(containerId, fragment, fragment.javaClass.name).commitNowAllowingStateLoss()
}

internal fun FragmentManager.loadMultipleRoot(containerId: Int, showPosition: Int, toFragments: Array<out ISupportFragment?>) {
    val ft = beginTransaction()
    toFragments.forEachIndexed { i, f ->
        val fragment = f as Fragment
        ft.add(containerId, fragment, fragment.javaClass.name)
        if (i != showPosition) ft.hide(fragment)
    }
    ft.commitNowAllowingStateLoss()
}

internal fun FragmentManager.showHide(showFragment: ISupportFragment?, hideFragment: ISupportFragment?) {
    if (showFragment === hideFragment) return
    val show = showFragment as Fragment
    val ft = beginTransaction().show(show)
    if (hideFragment == null) {
        fragments.filter { it !== show }.forEach { ft.hide(it) }
    } else {
        ft.hide(hideFragment as Fragment)
    }
    ft.commitNowAllowingStateLoss()
}
