/*
 * Binds each MineBean to a mine_item row, setting its title and value text and showing the image
 * view only when imgId is not -1.
 */
package com.data.pjw.ui.main.mine

import com.data.pjw.R
import com.data.pjw.view.CommonBaseAdapter
import com.data.pjw.view.CommonViewHolder
import com.data.pjw.view.CustomTextView

class MineAdapter : CommonBaseAdapter<MineBean>(R.layout.mine_item) {

    override fun convert(holder: CommonViewHolder, item: MineBean) {
        val title = holder.getView<CustomTextView>(R.id.mine_item_item_title)
        holder.setText(R.id.mine_item_item_title, item.title)
            .setGone(R.id.mine_item_item_image, item.imgId == -1)
            .setText(R.id.mine_item_item_value, item.value)

        // An imgId of -1 marks a row with no icon; rows with an icon get a bold title, and other
        // rows are set back to normal weight so a reused row does not keep an earlier bold style.
        if (item.imgId != -1) {
            holder.setImageResource(R.id.mine_item_item_image, item.imgId)
            title.setBold(true)
        } else title.setBold(false)
    }
}
