/*
 * Hosts the goods screen. It sets up an immersive header with a back button and a "+新增" action,
 * then places a GoodsListFragment into content_frame. Tapping the action sets the fragment's
 * isChange before opening AddGoodsActivity, so the list refreshes when the user comes back.
 */
package com.data.pjw.ui.goods_list

import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat

import com.data.pjw.R
import com.data.pjw.base.activity.BaseActivity
import com.data.pjw.ui.add_goods.AddGoodsActivity

import kotlinx.android.synthetic.main.activity_goods_list.*

class GoodsListActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_goods_list

    override fun initView() {
        setImmerseLayout()
        include_header_title.setText("商品")
        include_header_last_tv.visibility = View.VISIBLE
        include_header_last_tv.text = "+新增"
        include_header_last_tv.setTextColor(ContextCompat.getColor(this, R.color.theme_color))
        include_header_back.setOnClickListener {
            finish()
        }
        val goodsListFragment = GoodsListFragment.newInstance()
        include_header_last_tv.setOnClickListener {
            // This works because the same fragment instance created above is the one committed
            // below.
            goodsListFragment.isChange = true
            val intent = Intent(this, AddGoodsActivity::class.java)
            startActivity(intent)
        }
        // commitNow attaches the fragment synchronously, before initView returns.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, goodsListFragment)
            .commitNow()
    }
}
