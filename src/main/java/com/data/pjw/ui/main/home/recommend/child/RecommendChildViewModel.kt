/*
 * Loads goods pages from ApiService and publishes every result, success or failure, as a
 * ListDataUiState on uiState. page holds the last page requested, and a refresh resets it so the
 * first request goes to page 1.
 */
package com.data.pjw.ui.main.home.recommend.child

import androidx.lifecycle.MutableLiveData

import com.data.pjw.data.ApiService
import com.data.pjw.data.response.GetGoodsListResponseBean
import com.data.pjw.data.state.ListDataUiState
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

class RecommendChildViewModel(
    private val apiService: ApiService
) : BaseViewModel() {

    private var page = 0

    val uiState: MutableLiveData<ListDataUiState<GetGoodsListResponseBean.ListBean>> =
        MutableLiveData()

    fun getGoodsList(isRefresh: Boolean) {
        if (isRefresh) {
            page = 0
        }
        // ++page runs inside the request lambda, so the pages asked for are 1 after a refresh,
        // then 2, 3 and so on for each load-more.
        request(
            { apiService.getGoodsList(++page) },
            {
                // hasMore is true only when the page holds 20 or more items, so a page of 19 ends
                // paging.
                val listData = ListDataUiState(
                    true,
                    isRefresh,
                    it.list.isEmpty(),
                    it.list.size >= 20,
                    it.list
                )
                uiState.postValue(listData)
            },
            {
                // On failure, hasMore is false, so load-more stops. The page steps back, so a
                // retry asks for the same page.
                page--
                val listData = ListDataUiState(
                    isSuccess = false,
                    isRefresh = isRefresh,
                    isEmpty = true,
                    hasMore = false,
                    listData = arrayListOf<GetGoodsListResponseBean.ListBean>()
                )
                uiState.postValue(listData)
            }
        )
    }

}
