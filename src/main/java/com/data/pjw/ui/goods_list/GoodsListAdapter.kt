/*
 * Binds each ListBean into a goods_list_item row: brand, name and price as text, and the image
 * through GlideUtils.loadCornerImage.
 */
package com.data.pjw.ui.goods_list

import android.widget.ImageView

import com.data.pjw.R
import com.data.pjw.data.response.GetAdmGoodsResponseBean
import com.data.pjw.util.GlideUtils
import com.data.pjw.view.CommonBaseAdapter
import com.data.pjw.view.CommonViewHolder

class GoodsListAdapter : CommonBaseAdapter<GetAdmGoodsResponseBean.ListBean>(R.layout.goods_list_item) {
    override fun convert(holder: CommonViewHolder, item: GetAdmGoodsResponseBean.ListBean) {
        holder.setText(R.id.goods_brand, item.brand)
            .setText(R.id.goods_name, item.name)
            .setText(R.id.goods_price, "$${item.price}")
        val imageView = holder.getView<ImageView>(R.id.goods_icon)
        GlideUtils.loadCornerImage(context, item.image, imageView,5)
    }

}
