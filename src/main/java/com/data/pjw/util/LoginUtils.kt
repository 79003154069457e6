package com.data.pjw.util

import android.content.Context
import android.content.Intent
import com.data.pjw.data.SpSetting
import com.data.pjw.ui.login.PhoneLoginActivity

object LoginUtils {

    /**
     * true when a uid is stored. Otherwise opens the login screen, which starts [intent] (if any)
     * after a successful login, and returns false.
     */
    fun isLogin(context: Context, intent: Intent? = null): Boolean {
        if (SpSetting.uid.isNotBlank()) return true
        PhoneLoginActivity.toActivity(context, intent)
        return false
    }
}
