package com.data.pjw.ui.mine_setting

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.data.pjw.R
import com.data.pjw.base.activity.BaseActivity
import com.data.pjw.data.TEXT_SIZE
import com.data.pjw.ui.main.MainActivity
import com.data.pjw.view.CustomTextView
import com.jeremyliao.liveeventbus.LiveEventBus

class MineSettingActivity : BaseActivity() {

    /**
     * Set by any TEXT_SIZE event while this screen is alive. finish() reads it to decide whether
     * the main screen is rebuilt.
     */
    var isChange = false

    override fun initView() {
        LiveEventBus.get<Any>(TEXT_SIZE).observe(this, Observer<Any> {
            isChange = true
        })
        setImmerseLayout()
        findViewById<ImageView>(R.id.include_header_back).setOnClickListener {
            finish()
        }
        findViewById<CustomTextView>(R.id.include_header_title).text = "设置"

        supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, MineSettingFragment.newInstance())
            .commitNow()
    }

    override fun finish() {
        // Text size changed: restart the main screen so it picks up the new size
        if (isChange) {
            // CLEAR_TASK with NEW_TASK drops every activity in the task, so MainActivity starts
            // fresh with the new size.
            startActivity(Intent(this, MainActivity::class.java).apply {
                flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            })

        }
        super.finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_mine_setting

    companion object {
        fun toActivity(context: Context) {
            context.startActivity(Intent(context, MineSettingActivity::class.java))
        }
    }
}
