/*
 * Holds the recommend page's banner, category and brand data in LiveData and fetches each one
 * through ApiService using BaseViewModel's request helper. On success, each fetch posts its result
 * to its LiveData: the whole banner response, or only the list field for categories and brands.
 * Observers read that data through the getters, and the third callback passed to request is empty.
 */
package com.data.pjw.ui.main.home.recommend

import androidx.lifecycle.MutableLiveData
import com.data.pjw.data.ApiService
import com.data.pjw.data.response.GetBannerDataResponseBean
import com.data.pjw.data.response.GetBrandListResponseBean
import com.data.pjw.data.response.GetCategoryListResponseBean
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

class HomeRecommendViewModel(private val apiService: ApiService) : BaseViewModel() {

    private val categoryState = MutableLiveData<List<GetCategoryListResponseBean.ListBean>>()
    private val brandState = MutableLiveData<List<GetBrandListResponseBean.ListBean>>()
    private val bannerState = MutableLiveData<GetBannerDataResponseBean>()

    /**
     * The getters return the MutableLiveData itself, so callers can also post values to it.
     */
    fun getCategoryState() = categoryState
    fun getBrandState() = brandState
    fun getBannerState() = bannerState

    fun getBannerData() {
        request({ apiService.getBannerData() }, { getBannerState().postValue(it) }, {})
    }

    fun getCategoryList() {
        request({ apiService.getCategoryList(type = 1) }, { getCategoryState().postValue(it.list) }, {})
    }

    fun getBrandList() {
        request({ apiService.getBrandList(1, 8, 1) }, { getBrandState().postValue(it.list) }, {})
    }
}
