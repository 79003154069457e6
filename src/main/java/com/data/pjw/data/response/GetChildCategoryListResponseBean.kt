package com.data.pjw.data.response

/**
 * The child categories of one category, a JSON array; ticket filters goods.
 */
class GetChildCategoryListResponseBean :
    ArrayList<GetChildCategoryListResponseBean.GetChildCategoryListResponseBeanItem>() {
    data class GetChildCategoryListResponseBeanItem(
        val name: String = "",
        val image: String = "",
        val ticket: String = ""
    )
}
