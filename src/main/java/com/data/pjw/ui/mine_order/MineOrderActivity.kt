/*
 * Shows the order list by placing a new MineOrderFragment in content_frame, titling the shared
 * header and letting its back icon finish the activity.
 */
package com.data.pjw.ui.mine_order

import android.widget.ImageView
import com.data.pjw.R
import com.data.pjw.base.activity.BaseActivity
import com.data.pjw.view.CustomTextView

class MineOrderActivity :BaseActivity() {

    override fun initView() {
        setImmerseLayout()

        // commitNow attaches the fragment before initView returns.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame,MineOrderFragment.newInstance())
            .commitNow()

        findViewById<CustomTextView>(R.id.include_header_title).text = "我的订单"
        findViewById<ImageView>(R.id.include_header_back).setOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_order
    }
}
