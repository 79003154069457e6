/*
 * Binds each MineAboutBean into one row, with the title and the value in separate text views.
 */
package com.data.pjw.ui.mine_about

import com.data.pjw.R
import com.data.pjw.view.CommonBaseAdapter
import com.data.pjw.view.CommonViewHolder

class MineAboutAdapter : CommonBaseAdapter<MineAboutBean>(R.layout.mine_about_item) {
    override fun convert(holder: CommonViewHolder, item: MineAboutBean) {
        holder.setText(R.id.about_title, item.title)
            .setText(R.id.about_value, item.value)
    }

}
