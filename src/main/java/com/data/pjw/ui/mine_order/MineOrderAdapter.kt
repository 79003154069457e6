/*
 * Binds each order row from its status string, which picks the state label, the money prefix and
 * the button texts and visibility. The row's goods go into a nested list with its own
 * OrderChildAdapter.
 */
package com.data.pjw.ui.mine_order

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.data.pjw.R
import com.data.pjw.data.response.GetOrderDataResponseBean
import com.data.pjw.view.CommonBaseAdapter
import com.data.pjw.view.CommonViewHolder

class MineOrderAdapter :
    CommonBaseAdapter<GetOrderDataResponseBean.ListBean>(R.layout.mine_order_item) {
    override fun convert(holder: CommonViewHolder, item: GetOrderDataResponseBean.ListBean) {
        // Only "1" reads as cancelled, and only "5" and "6" read as paid. Every other status,
        // unknown ones included, gets the unpaid texts; for example, "3" shows 未支付 and 需付款: ¥ plus
        // totalFee.
        holder.setText(R.id.order_num, "订单号" + item.orderId)
            .setText(
                R.id.order_state,
                when (item.status) {
                    "0" -> "未支付"
                    "1" -> "取消订单"
                    "2" -> "未支付"
                    "3" -> "未支付"
                    "4" -> "未支付"
                    "5" -> "支付成功"
                    "6" -> "支付成功"
                    else -> "未支付"
                }
            )
            .setText(R.id.order_count, "共${item.num}件商品")
            .setText(
                R.id.order_money,
                when (item.status) {
                    "0" -> "需付款: ¥"
                    "1" -> "需付款: ¥"
                    "2" -> "需付款: ¥"
                    "3" -> "需付款: ¥"
                    "4" -> "需付款: ¥"
                    "5" -> "已付款: ¥"
                    "6" -> "已付款: ¥"
                    else -> "需付款: ¥"
                } + item.totalFee
            )
            .setText(R.id.order_pay, if (item.status == "5" || item.status == "6") "再次购买" else "立即支付")
            .setGone(R.id.order_cancel, item.status != "0")
            .setText(R.id.order_delete, if (item.status == "0") "修改订单" else "删除订单")
            .setGone(R.id.order_pay, item.status == "1")

        // A new child adapter and layout manager are made on each bind, so a recycled row never
        // keeps the previous order's goods.
        val childAdapter = OrderChildAdapter()
        childAdapter.setList(item.orderGoods)
        // Marks the nested list as fully loaded, since all goods arrive with the order.
        childAdapter.loadMoreModule.loadMoreEnd(true)

        val recyclerView = holder.getView<RecyclerView>(R.id.order_rv)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = childAdapter
    }

}
