/*
 * Hosts the about-or-contact screen: reads one boolean extra, sets the header title and back
 * button, then places a MineAboutFragment configured with that flag.
 */
package com.data.pjw.ui.mine_about

import android.widget.ImageView

import com.data.pjw.R
import com.data.pjw.base.activity.BaseActivity
import com.data.pjw.view.CustomTextView

/**
 * Intent extra key that picks the about view (true) or the contact view (false).
 */
const val IS_ABOUT = "is_about"

class MineAboutActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_mine_about

    override fun initView() {
        setImmerseLayout()
        findViewById<ImageView>(R.id.include_header_back).setOnClickListener { finish() }
        // A missing extra falls back to the about view.
        val isAbout = intent.getBooleanExtra(IS_ABOUT,true)
        findViewById<CustomTextView>(R.id.include_header_title).text = if (isAbout) "关于配件网" else "联系客服"
        // commitNow attaches the fragment before initView returns.
        supportFragmentManager.beginTransaction().replace(R.id.content_frame, MineAboutFragment.newInstance(isAbout)).commitNow()
    }
}
