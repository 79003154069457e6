package com.data.pjw.data.response

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.annotations.SerializedName

/**
 * The category tree for the editor, a JSON array: parents with their children (son). AddGoodsViewModel
 * copies son into childNode so the node adapter can expand a parent.
 */
class CategoryChoiceResponseBean :
    ArrayList<CategoryChoiceResponseBean.CategoryChoiceResponseBeanItem>() {
    class CategoryChoiceResponseBeanItem(
        val name: String = "",
        val son: List<Son>? = null
    ) : BaseExpandNode() {
        @Transient
        override var childNode: MutableList<BaseNode>? = null

        /**
         * A child category; isChecked is the dialog's own state.
         */
        class Son(
            @SerializedName("category_id")
            val categoryId: String = "",
            val name: String = "",
            var isChecked: Boolean = false
        ) : BaseNode() {
            override val childNode: MutableList<BaseNode>? get() = null
        }
    }
}
