/*
 * Loads one ticket's goods list page by page and publishes each result as a list state through
 * uiState. page holds the last page requested. A refresh resets it, so the next request is page 1,
 * while load-more goes on from it.
 */
package com.data.pjw.ui.main.home.child

import androidx.lifecycle.MutableLiveData
import com.data.pjw.data.ApiService
import com.data.pjw.data.response.GetGoodsListResponseBean
import com.data.pjw.data.state.ListDataUiState
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

class HomeChildViewModel(private val apiService: ApiService) : BaseViewModel() {
    val uiState = MutableLiveData<ListDataUiState<GetGoodsListResponseBean.ListBean>>()
    /**
     * Starts at 0, and the pre-increment in getGoodsList makes the first request ask for page 1.
     */
    private var page = 0

    fun getGoodsList(
        isRefresh: Boolean,
        ticket: String
    ) {
        if (isRefresh) page = 0
        request({
            apiService.getGoodsList(++page, ticket = ticket)
        }, {
            // Only a full page means more may follow: 20 items sets hasMore, while 12 items clears
            // it and ends paging.
            val listDataUiState = ListDataUiState(
                isSuccess = true,
                isRefresh = isRefresh,
                isEmpty = it.list.isEmpty(),
                hasMore = it.list.size >= 20,
                listData = it.list
            )
            uiState.postValue(listDataUiState)
        }, {
            // Failure posts an empty list and stops paging. The page steps back, so a retry asks
            // for the same page.
            page--
            val listDataUiState = ListDataUiState(
                isSuccess = false,
                isRefresh = isRefresh,
                isEmpty = true,
                hasMore = false,
                listData = arrayListOf<GetGoodsListResponseBean.ListBean>()
            )
            uiState.postValue(listDataUiState)
        })
    }


}
