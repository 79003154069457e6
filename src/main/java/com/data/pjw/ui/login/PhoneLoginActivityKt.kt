@file:JvmName("PhoneLoginActivityKt")

package com.data.pjw.ui.login

/**
 * This is the extra key written by toActivity and read in initView.
 */
const val LOGIN_INTENT = "login_intent"
