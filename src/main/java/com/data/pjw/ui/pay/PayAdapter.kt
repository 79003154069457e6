package com.data.pjw.ui.pay

import android.widget.CheckBox
import android.widget.ImageView

import com.data.pjw.R
import com.data.pjw.data.response.GetPayMethodResponseBean
import com.data.pjw.util.GlideUtils
import com.data.pjw.view.CommonBaseAdapter
import com.data.pjw.view.CommonViewHolder

/**
 * Pay method rows; the row at [position] is the chosen method and shows its box checked.
 */
class PayAdapter : CommonBaseAdapter<GetPayMethodResponseBean>(R.layout.pay_item) {

    var position = 0

    override fun convert(holder: CommonViewHolder, item: GetPayMethodResponseBean) {
        holder.setText(R.id.pay_item_name, item.name)
        GlideUtils.loadImage(context, item.icon, holder.getView<ImageView>(R.id.pay_item_icon))
        holder.getView<CheckBox>(R.id.pay_item_check).isChecked = data.indexOf(item) == position
    }
}
