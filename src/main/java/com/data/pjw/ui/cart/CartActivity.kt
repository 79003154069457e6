package com.data.pjw.ui.cart

import android.content.Intent
import com.data.pjw.R
import com.data.pjw.base.activity.BaseActivity
import com.data.pjw.ui.main.MAIN_SHOW_POSITION
import com.data.pjw.ui.main.MainActivity

/**
 * CartFragment needs MainActivity as its host, so the cart is shown as the main screen's 进货单 tab.
 */
class CartActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_cart

    override fun initView() {
        // MainActivity is singleTask: the existing one gets the position through onNewIntent.
        startActivity(Intent(this, MainActivity::class.java).putExtra(MAIN_SHOW_POSITION, 3))
        finish()
    }
}
