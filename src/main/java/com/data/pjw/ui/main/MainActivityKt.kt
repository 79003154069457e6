package com.data.pjw.ui.main

/**
 * Intent extra holding a tab index for onNewIntent; -1 or absent keeps the current tab.
 */
const val MAIN_SHOW_POSITION = "main_show_position"
