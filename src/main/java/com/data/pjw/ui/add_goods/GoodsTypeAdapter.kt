/*
 * A node adapter that gives category parents view type 1, their Son children type 2 and any other
 * node -1. EXPAND_COLLAPSE_PAYLOAD marks expand or collapse refreshes, so that only the arrow is
 * animated.
 */
package com.data.pjw.ui.add_goods

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.data.pjw.data.response.CategoryChoiceResponseBean

const val EXPAND_COLLAPSE_PAYLOAD = 110

class GoodsTypeAdapter : BaseNodeAdapter() {

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when (data[position]) {
            is CategoryChoiceResponseBean.CategoryChoiceResponseBeanItem -> {
                1
            }
            is CategoryChoiceResponseBean.CategoryChoiceResponseBeanItem.Son -> {
                2
            }
            else -> -1
        }
    }
}
