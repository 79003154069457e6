// Stand-in for Fragmentation (me.yokeyword.fragmentation): SupportFragment, with the host activity as
// _mActivity, onSupportVisible, child-fragment loading/showing and the soft keyboard helpers.
package me.yokeyword.fragmentation

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * onSupportVisible is called whenever the fragment becomes visible: when it is resumed while not
 * hidden and its parent (if any) is visible, when showHideFragment shows it while resumed, and
 * likewise for its shown child fragments when their parent becomes visible. Pausing or hiding
 * makes it invisible again.
 */
open class SupportFragment : Fragment(), ISupportFragment {

    protected lateinit var _mActivity: FragmentActivity

    private var supportVisible = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        _mActivity = requireActivity()
    }

    override fun onSupportVisible() {}

    override fun onResume() {
        super.onResume()
        if (!supportVisible && !isHidden && isParentVisible()) dispatchSupportVisible(true)
    }

    override fun onPause() {
        super.onPause()
        if (supportVisible) dispatchSupportVisible(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (supportVisible) dispatchSupportVisible(false)
        } else if (isResumed && !supportVisible && isParentVisible()) {
            dispatchSupportVisible(true)
        }
    }

    private fun isParentVisible(): Boolean {
        val parent = parentFragment ?: return true
        return if (parent is SupportFragment) parent.supportVisible else !parent.isHidden
    }

    private fun dispatchSupportVisible(visible: Boolean) {
        supportVisible = visible
        if (visible) onSupportVisible()
        if (!isAdded) return
        for (child in childFragmentManager.fragments) {
            if (child is SupportFragment && child.isResumed && !child.isHidden && child.supportVisible != visible) {
                child.dispatchSupportVisible(visible)
            }
        }
    }

    /** Adds [toFragment] to [containerId] of this fragment's view. */
    fun loadRootFragment(containerId: Int, toFragment: ISupportFragment) {
        childFragmentManager.loadRoot(containerId, toFragment)
    }

    /** Adds all [toFragments] as children in [containerId]; only the one at [showPosition] stays shown. */
    fun loadMultipleRootFragment(containerId: Int, showPosition: Int, vararg toFragments: ISupportFragment?) {
        childFragmentManager.loadMultipleRoot(containerId, showPosition, toFragments)
    }

    /** Shows the child [showFragment] and hides [hideFragment], or, when that is null, every other child. */
    fun showHideFragment(showFragment: ISupportFragment?, hideFragment: ISupportFragment? = null) {
        childFragmentManager.showHide(showFragment, hideFragment)
    }

    /** Focuses [view] and opens the soft keyboard for it. */
    fun showSoftInput(view: View) {
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view.post { imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT) }
    }

    /** Closes the soft keyboard of the host activity's window. */
    fun hideSoftInput() {
        val imm = _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(_mActivity.window.decorView.windowToken, 0)
    }
}
