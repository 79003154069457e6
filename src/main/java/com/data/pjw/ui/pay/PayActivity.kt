package com.data.pjw.ui.pay

import android.widget.ImageView

import com.data.pjw.R
import com.data.pjw.base.activity.BaseActivity
import com.data.pjw.ui.main.cart.OrderData
import com.data.pjw.view.CustomTextView

/**
 * Pay screen: hosts PayFragment for the OrderData passed in the "pay_order_bean" extra (a new order
 * from the cart, or an unpaid one from the order list).
 */
class PayActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_pay

    override fun initView() {
        setImmerseLayout()
        val orderData = intent.getParcelableExtra<OrderData>("pay_order_bean")!!
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, PayFragment.newInstance(orderData))
            .commitNow()

        findViewById<CustomTextView>(R.id.include_header_title).text = "确认订单"
        findViewById<ImageView>(R.id.include_header_back).setOnClickListener { finish() }
    }
}
