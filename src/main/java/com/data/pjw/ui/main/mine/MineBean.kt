package com.data.pjw.ui.main.mine

/**
 * One row of the mine and settings lists.
 * @param imgId icon resource id, or -1 for a row without an icon
 * @param runnable what a tap on the row does
 * @param value text shown at the row's end
 */
class MineBean(
    val imgId: Int,
    val title: String,
    val runnable: MethodRunnable,
    var value: String = ""
) {
    /** A row without an icon (the settings rows). */
    constructor(title: String, runnable: MethodRunnable, value: String = "") : this(-1, title, runnable, value)

    fun interface MethodRunnable {
        fun run()
    }
}
