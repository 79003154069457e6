/*
 * Splash screen activity with a white background that fills its content frame with a
 * SplashFragment.
 */
package com.data.pjw.ui.splash

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.data.pjw.R
import com.data.pjw.base.activity.BaseActivity

class SplashActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Clearing the decor background first removes any theme drawable, leaving only solid
        // white.
        window.decorView.background = null
        window.decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        setImmerseLayout()
        supportFragmentManager.beginTransaction().replace(R.id.content_frame, SplashFragment.newInstance()).commit()
    }
}
