package com.data.pjw.data.response

/**
 * The home banners, a JSON array; ticket is the goods a banner opens.
 */
class GetBannerDataResponseBean : ArrayList<GetBannerDataResponseBean.GetBannerDataResponseBeanItem>() {
    data class GetBannerDataResponseBeanItem(
        val image: String = "",
        val ticket: String = ""
    )
}
