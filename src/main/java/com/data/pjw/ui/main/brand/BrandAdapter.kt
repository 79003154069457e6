/*
 * Binds each brand entry to the brand_item layout, showing its brand name as the title and loading
 * its image into the logo view through GlideUtils.loadCornerImage.
 */
package com.data.pjw.ui.main.brand

import com.data.pjw.R
import com.data.pjw.data.response.GetBrandListResponseBean
import com.data.pjw.util.GlideUtils
import com.data.pjw.view.CommonBaseAdapter
import com.data.pjw.view.CommonViewHolder

class BrandAdapter : CommonBaseAdapter<GetBrandListResponseBean.ListBean>(R.layout.brand_item) {

    override fun convert(holder: CommonViewHolder, item: GetBrandListResponseBean.ListBean) {
        holder.setText(R.id.brand_title, item.brand)
        GlideUtils.loadCornerImage(context,item.image,holder.getView(R.id.brand_logo),2)
    }

}
