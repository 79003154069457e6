/*
 * Binds a single goods line in the cart. Name, specs and price are shown as text, and the image is
 * loaded with rounded corners. The checkbox is set from the model, and a NumberAddSubView gets its
 * minimum and current value from the model. A plus or minus click first writes the new value into
 * item.count. It then passes only this line's position to the listener that the group adapter
 * sets. Taps on the checkbox and on the number view itself are handled by the group adapter.
 */
package com.data.pjw.ui.main.cart

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.data.pjw.R
import com.data.pjw.data.response.GetCartDataResponseBean
import com.data.pjw.util.GlideUtils
import com.data.pjw.view.CommonBaseAdapter
import com.data.pjw.view.CommonViewHolder
import com.data.pjw.view.NumberAddSubView

class CartChildAdapter :
    CommonBaseAdapter<GetCartDataResponseBean.ListBean.GoodsArr>(R.layout.cart_child_item) {


    private var onNumberClickListener: OnNumberClickListener? = null
    fun setNumberClickListener(onNumberClickListener: OnNumberClickListener) {
        this.onNumberClickListener = onNumberClickListener
    }

    interface OnNumberClickListener {
        fun onButtonAddClick(position: Int)
        fun onButtonSubClick(position: Int)
    }

    override fun convert(holder: CommonViewHolder, item: GetCartDataResponseBean.ListBean.GoodsArr) {
        //3个文本内容
        holder.setText(R.id.cart_goods_name, item.name)
            .setText(R.id.cart_goods_tag, item.specs)
            .setText(R.id.cart_goods_money, item.price)
        //数量
        val numberView = holder.getView<NumberAddSubView>(R.id.number_view)
        // The minimum and value are set on every bind because recycled views keep the settings of
        // the row they showed before.
        numberView.setMinValue(item.minCount.toInt())
        numberView.setValueData(item.count)
        // The click listener is replaced on every bind, so a recycled view reports only to the
        // item it currently shows.
        numberView.setOnButtonClickListener(object : NumberAddSubView.OnButtonClickListener {
            override fun onButtonAddClick(numberView: View, value: Int) {
                if (onNumberClickListener != null) {
                    // The count is stored before the parent is notified, so its totals see the new
                    // count; with no listener the count is never stored.
                    item.count = value
                    onNumberClickListener!!.onButtonAddClick(holder.adapterPosition)
                }
            }

            override fun onButtonSubClick(numberView: View, value: Int) {
                if (onNumberClickListener != null) {
                    // Same order as for adding: the count is stored before the listener is called,
                    // and only when a listener exists.
                    item.count = value
                    onNumberClickListener!!.onButtonSubClick(holder.adapterPosition)
                }
            }
        })

        //photo
        val photo = holder.getView<ImageView>(R.id.cart_goods_icon)
        GlideUtils.loadCornerImage(context, item.image, photo, 6)

        //选择框
        val checkTwo = holder.getView<CheckBox>(R.id.cart_check_two)
        // The group adapter flips isChecked when this checkbox is tapped and then rebinds, so the
        // box always shows the model.
        checkTwo.isChecked = item.isChecked
    }
}
