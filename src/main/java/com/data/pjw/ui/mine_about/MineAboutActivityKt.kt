@file:JvmName("MineAboutActivityKt")

package com.data.pjw.ui.mine_about

/**
 * Intent extra key: true or absent shows the about list, false shows customer service contacts.
 */
const val IS_ABOUT = "is_about"
