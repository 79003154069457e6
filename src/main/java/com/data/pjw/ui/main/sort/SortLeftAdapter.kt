package com.data.pjw.ui.main.sort

import androidx.core.content.ContextCompat

import com.data.pjw.R
import com.data.pjw.data.response.GetCategoryListResponseBean
import com.data.pjw.view.CommonBaseAdapter
import com.data.pjw.view.CommonViewHolder
import com.data.pjw.view.CustomTextView

/**
 * Left category rows; the row at [position] is the selected one, shown bold on white with the theme
 * colour, the others on grey.
 */
class SortLeftAdapter(var position: Int) :
    CommonBaseAdapter<GetCategoryListResponseBean.ListBean>(R.layout.sort_left_item) {

    override fun convert(holder: CommonViewHolder, item: GetCategoryListResponseBean.ListBean) {
        val selected = data.indexOf(item) == position
        val title = holder.getView<CustomTextView>(R.id.sort_left_tv)
        title.text = item.name
        title.setBold(selected)
        title.setTextColor(ContextCompat.getColor(context, if (selected) R.color.theme_color else R.color.text_color_3))
        title.setBackgroundColor(ContextCompat.getColor(context, if (selected) R.color.white else R.color.color_f5))
    }
}
