/*
 * Shows the phone login screen: toActivity starts it with an optional Intent extra, and initView
 * styles the system bars, reads that Intent back and puts a PhoneLoginFragment built from it into
 * content_frame.
 */
package com.data.pjw.ui.login

import android.content.Context
import android.content.Intent
import com.data.pjw.R
import com.data.pjw.base.activity.BaseActivity
import com.gyf.immersionbar.ImmersionBar

/**
 * Extra key that both toActivity and initView use for the nested Intent.
 */
const val LOGIN_INTENT = "login_intent"

class PhoneLoginActivity : BaseActivity() {
    override fun initView() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.color_f8)
            .statusBarDarkFont(true)
            .autoNavigationBarDarkModeEnable(true, 0.2f)
            .fitsSystemWindows(true)
            .navigationBarWithKitkatEnable(true)
            .navigationBarWithEMUI3Enable(true)
            .init()
        // This is null when toActivity got no loginIntent, and it is handed on to the fragment as
        // is.
        val loginIntent = intent.getParcelableExtra<Intent>(LOGIN_INTENT)
        // commitNow attaches the fragment synchronously, before initView returns.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, PhoneLoginFragment.newInstance(loginIntent))
            .commitNow()
    }

    companion object {
        fun toActivity(context: Context, loginIntent: Intent? = null) {
            context.startActivity(
                Intent(context, PhoneLoginActivity::class.java)
                    .apply { putExtra(LOGIN_INTENT, loginIntent) }
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_login
    }
}
