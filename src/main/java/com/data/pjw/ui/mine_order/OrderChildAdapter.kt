/*
 * Binds each goods item of an order into an order_child_item row, with its texts and a rounded
 * picture loaded through GlideUtils.
 */
package com.data.pjw.ui.mine_order

import android.widget.ImageView

import com.data.pjw.R
import com.data.pjw.data.response.GetOrderDataResponseBean
import com.data.pjw.util.GlideUtils
import com.data.pjw.view.CommonBaseAdapter
import com.data.pjw.view.CommonViewHolder

/**
 * The goods rows of one order: picture, name, specs, price and count.
 */
class OrderChildAdapter :
    CommonBaseAdapter<GetOrderDataResponseBean.ListBean.OrderGoods>(R.layout.order_child_item) {

    override fun convert(holder: CommonViewHolder, item: GetOrderDataResponseBean.ListBean.OrderGoods) {
        holder.setText(R.id.order_goods_name, item.name)
            .setText(R.id.order_goods_specs, item.specs)
            .setText(R.id.order_goods_price, "¥${item.price}")
            .setText(R.id.order_goods_num, "x${item.goodsNum}")
        // The picture is drawn with rounded corners, passing 6 as the corner argument.
        GlideUtils.loadCornerImage(context, item.image, holder.getView<ImageView>(R.id.order_goods_icon), 6)
    }
}
