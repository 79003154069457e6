/*
 * Binds each child category into a sort_right_item cell, showing its name and loading its image
 * through GlideUtils. SortFragment arranges these cells in a three-column grid and handles clicks
 * on them.
 */
package com.data.pjw.ui.main.sort

import android.widget.ImageView

import com.data.pjw.R
import com.data.pjw.data.response.GetChildCategoryListResponseBean
import com.data.pjw.util.GlideUtils
import com.data.pjw.view.CommonBaseAdapter
import com.data.pjw.view.CommonViewHolder

class SortRightAdapter: CommonBaseAdapter<GetChildCategoryListResponseBean.GetChildCategoryListResponseBeanItem>(R.layout.sort_right_item){
    override fun convert(holder: CommonViewHolder, item: GetChildCategoryListResponseBean.GetChildCategoryListResponseBeanItem) {
        holder.setText(R.id.sort_right_tv,item.name)
        GlideUtils.loadImage(context, item.image, holder.getView<ImageView>(R.id.sort_right_iv))
    }
}
