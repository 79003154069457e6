/*
 * Shows the address list screen by placing a MineAddressFragment in the content frame, under a
 * header whose back icon closes the screen.
 */
package com.data.pjw.ui.mine_address

import android.widget.ImageView
import com.data.pjw.R
import com.data.pjw.base.activity.BaseActivity
import com.data.pjw.view.CustomTextView

const val IS_FROM_PAY = "is_from_pay"

class MineAddressActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_mine_address

    override fun initView() {
        setImmerseLayout()
        // Without the extra the flag is false, and the list then only edits addresses and never
        // returns one.
        val isFromPay = intent.getBooleanExtra(IS_FROM_PAY, false)
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, MineAddressFragment.newInstance(isFromPay)).commitNow()
        findViewById<CustomTextView>(R.id.include_header_title).text = "收货地址"
        findViewById<ImageView>(R.id.include_header_back).setOnClickListener { finish() }
    }
}
