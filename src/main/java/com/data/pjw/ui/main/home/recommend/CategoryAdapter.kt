/*
 * Binds each home category entry into a staggered-grid cell by putting the name in the text view
 * and loading the image into the icon. It then sets the cell width to one fifth of the screen
 * width so that five categories fit across.
 */
package com.data.pjw.ui.main.home.recommend

import android.widget.ImageView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.data.pjw.R
import com.data.pjw.data.response.GetCategoryListResponseBean
import com.data.pjw.util.GlideUtils
import com.data.pjw.view.CommonBaseAdapter
import com.data.pjw.view.CommonViewHolder

/**
 * 首页的类目列表数据的适配器
 */
class CategoryAdapter :
    CommonBaseAdapter<GetCategoryListResponseBean.ListBean>(R.layout.home_category_item) {
    override fun convert(holder: CommonViewHolder, item: GetCategoryListResponseBean.ListBean) {
        holder.setText(R.id.category_item_text, item.name)

        val iv = holder.getView<ImageView>(R.id.category_item_icon)

        GlideUtils.loadImage(item.image, iv)

        //开始设置该"类目"子项的宽度
        val itemView = holder.itemView
        // The cast requires a StaggeredGridLayoutManager. No spacing is subtracted, so a 1080px
        // screen gives 1080 / 5 = 216px per cell.
        val layoutParams = itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        layoutParams.width = context.resources.displayMetrics.widthPixels /5
        itemView.layoutParams = layoutParams

    }
}
