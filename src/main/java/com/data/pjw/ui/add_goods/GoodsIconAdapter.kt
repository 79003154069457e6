/*
 * Renders each string as an image tile. A blank string shows the add placeholder with the clear
 * button hidden, and any other string is loaded through GlideUtils with the clear button shown.
 */
package com.data.pjw.ui.add_goods

import android.widget.ImageView
import com.data.pjw.R
import com.data.pjw.util.GlideUtils
import com.data.pjw.view.CommonBaseAdapter
import com.data.pjw.view.CommonViewHolder

class GoodsIconAdapter : CommonBaseAdapter<String>(R.layout.goods_icon_item) {

    override fun convert(holder: CommonViewHolder, item: String) {
        val image = holder.getView<ImageView>(R.id.goods_icon_iv)
        // A whitespace-only string also counts as blank, so it gets the placeholder.
        if (item.isBlank()) {
            image.setImageResource(R.mipmap.goods_add)
            holder.setGone(R.id.goods_icon_clear, true)
        } else {
            GlideUtils.loadCornerImage(context, item, image, 0)
            holder.setGone(R.id.goods_icon_clear, false)
        }
    }

}
