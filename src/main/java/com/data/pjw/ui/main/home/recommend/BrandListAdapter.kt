/*
 * Binds each popular-brand entry into a staggered-grid cell. It loads the entry's image into the
 * brand image view with a rounded-corner radius of 6, then resizes the cell so that four cells
 * share the screen width after a fixed 46dp of spacing is taken out.
 */
package com.data.pjw.ui.main.home.recommend

import android.widget.ImageView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.data.pjw.R
import com.data.pjw.data.response.GetBrandListResponseBean
import com.data.pjw.util.DensityUtils
import com.data.pjw.util.GlideUtils
import com.data.pjw.view.CommonBaseAdapter
import com.data.pjw.view.CommonViewHolder

/**
 * 人气品牌列表数据的适配器
 */
class BrandListAdapter :
    CommonBaseAdapter<GetBrandListResponseBean.ListBean>(R.layout.brand_list_item) {

    override fun convert(holder: CommonViewHolder, item: GetBrandListResponseBean.ListBean) {
        //加载图片（圆角）
        val iv = holder.getView<ImageView>(R.id.brand_iv)
        GlideUtils.loadCornerImage(context, item.image, iv, 6)

        val itemView = holder.itemView
        // The cast requires a StaggeredGridLayoutManager. For example, if 46dp converts to 138px
        // on a 1080px-wide screen, each cell gets (1080 − 138) / 4 = 235px, and integer division
        // drops the remainder.
        val layoutParams = itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        // 每行4个，先减去46dp的间距
        layoutParams.width =
            (context.resources.displayMetrics.widthPixels - DensityUtils.dip2px(
                context,
                46f
            ).toInt()) / 4
        itemView.layoutParams = layoutParams
    }
}
