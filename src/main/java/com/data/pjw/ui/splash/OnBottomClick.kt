/*
 * Callback for the privacy dialog's agree and refuse buttons.
 */
package com.data.pjw.ui.splash

interface OnBottomClick {
    fun onAgreeClick()
    fun onRefuseClick()
}
