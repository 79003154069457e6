/*
 * Screen that shows the add-goods form in a fragment under a shared header bar. It sets the title,
 * shows the header's right-hand text action, and passes the optional goods_id intent extra to
 * AddGoodsFragment. Tapping that action calls uploadData on the fragment, so the header and form
 * stay linked through one fragment instance.
 */
package com.data.pjw.ui.add_goods

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.data.pjw.R
import com.data.pjw.base.activity.BaseActivity
import com.data.pjw.view.CustomTextView

const val GOODS_ID = "goods_id"
class AddGoodsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_add_goods
    }

    override fun initView() {
        setImmerseLayout()
        findViewById<ImageView>(R.id.include_header_back).setOnClickListener {
            finish()
        }
        findViewById<CustomTextView>(R.id.include_header_title).text = "新增商品"
        findViewById<TextView>(R.id.include_header_last_tv).text = "上架"
        findViewById<TextView>(R.id.include_header_last_tv).visibility = View.VISIBLE
       // getStringExtra gives null when the extra is absent, and that null goes straight to
       // newInstance.
       val goodsId =intent.getStringExtra(GOODS_ID)
        val fragment = AddGoodsFragment.newInstance(goodsId)
        // The listener holds the instance created above, which is the one placed in content_frame,
        // so uploadData always reaches the fragment on screen.
        findViewById<TextView>(R.id.include_header_last_tv).setOnClickListener {
            fragment.uploadData()
        }
        //打开第一个fragment
        supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commitNow()
    }
}
