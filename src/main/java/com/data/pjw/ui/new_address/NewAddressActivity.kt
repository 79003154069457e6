/*
 * Hosts the address form: it reads an optional address from the launching intent, places a
 * NewAddressFragment built from it into content_frame, and wires the shared header's back button
 * and title.
 */
package com.data.pjw.ui.new_address

import android.widget.ImageView

import com.data.pjw.R
import com.data.pjw.base.activity.BaseActivity
import com.data.pjw.data.response.GetAddressDataResponseBean
import com.data.pjw.view.CustomTextView

const val ADDRESS_BEAN = "address_bean"

/**
 * ClassName : NewAddressActivity
 * Description : 新建地址
 */
class NewAddressActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_new_address
    override fun initView() {
        setImmerseLayout()
        val addressBean =intent.getParcelableExtra<GetAddressDataResponseBean.ListBean>(ADDRESS_BEAN)
        supportFragmentManager.beginTransaction().replace(
            R.id.content_frame, NewAddressFragment.newInstance(
                addressBean
            )
        ).commitNow()

        findViewById<ImageView>(R.id.include_header_back).setOnClickListener { finish() }
        // The title uses the same null check as the fragment: no extra means create mode, and
        // otherwise edit mode.
        findViewById<CustomTextView>(R.id.include_header_title).text = if (addressBean == null) "新建地址" else "编辑地址"
    }
}
