/*
 * Binds each goods entry to one grid cell of the recommend list: a rounded image, the name, and
 * the price with a yen sign in front.
 */
package com.data.pjw.ui.main.home.recommend.child

import android.widget.ImageView

import com.data.pjw.R
import com.data.pjw.data.response.GetGoodsListResponseBean
import com.data.pjw.util.GlideUtils
import com.data.pjw.view.CommonBaseAdapter
import com.data.pjw.view.CommonViewHolder

class RecommendChildAdapter :
    CommonBaseAdapter<GetGoodsListResponseBean.ListBean>(R.layout.recommend_child_item) {

    override fun convert(holder: CommonViewHolder, item: GetGoodsListResponseBean.ListBean) {
        val icon = holder.getView<ImageView>(R.id.item_icon)
        GlideUtils.loadCornerImage(context, item.image, icon, 6)
        // setText returns the holder, so the title and price calls chain.
        holder.setText(R.id.item_title, item.name)
            .setText(R.id.item_price, "¥ ${item.price}")
    }

}
