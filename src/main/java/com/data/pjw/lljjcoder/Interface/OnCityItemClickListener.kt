package com.data.pjw.lljjcoder.Interface

import com.data.pjw.data.response.GetAreaDataResponseBean

/**
 * Told by JDCityPicker which province, city and district were chosen, or that it was closed.
 */
interface OnCityItemClickListener {
    fun onSelected(
        province: GetAreaDataResponseBean,
        city: GetAreaDataResponseBean.Son,
        district: GetAreaDataResponseBean.Son
    )

    fun onCancel()
}
