// Stand-in for Fragmentation (me.yokeyword.fragmentation): the fragment type that SupportActivity and
// SupportFragment load, show and hide.
package me.yokeyword.fragmentation

interface ISupportFragment {
    /** Called when the fragment becomes visible to the user (see SupportFragment). */
    fun onSupportVisible()
}
