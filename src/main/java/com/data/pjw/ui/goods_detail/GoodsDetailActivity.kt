/*
 * Hosts the goods detail screen: the header back button finishes the activity, and the content
 * frame gets a fragment built from the ticket extra.
 */
package com.data.pjw.ui.goods_detail

import android.widget.ImageView
import com.data.pjw.R
import com.data.pjw.base.activity.BaseActivity

const val GOODS_TICKET = "goods_ticket"

class GoodsDetailActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_goods_detail

    override fun initView() {
        setImmerseLayout()
        findViewById<ImageView>(R.id.include_header_back).setOnClickListener { finish() }

        // The ticket extra is required; launching without it throws here.
        val ticket = intent.getStringExtra(GOODS_TICKET)!!

        supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, GoodsDetailFragment.newInstance(ticket))
            .commitNow()
    }

}
