/*
 * Loads pages of goods and a brand list through ApiService and posts each result or failure as a
 * ListDataUiState on LiveData. Goods paging keeps a page counter between calls. A refresh resets
 * it, each request moves it forward, and a failure moves it back.
 */
package com.data.pjw.ui.sort_list

import androidx.lifecycle.MutableLiveData
import com.data.pjw.data.ApiService
import com.data.pjw.data.response.GetBrandListResponseBean
import com.data.pjw.data.response.GetGoodsListResponseBean
import com.data.pjw.data.state.ListDataUiState
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import com.wukangjie.baselib.remote.AppException

class SortListViewModel(private val apiService: ApiService) : BaseViewModel() {

    /**
     * This is the last page requested. With 0 here, the next request asks for page 1.
     */
    private var page = 0

    val uiState =
        MutableLiveData<ListDataUiState<GetGoodsListResponseBean.ListBean>>()
    val brandState =
        MutableLiveData<ListDataUiState<GetBrandListResponseBean.ListBean>>()

    /**
     * Asks for 20 goods per page. hasMore is true only for a full page: 20 items means more may
     * follow, and 13 means the list has ended.
     */
    fun getGoodsList(
        isRefresh: Boolean,
        sort: String? = null,
        ticket: String? = null,
        caTicket: String? = null
    ) {
        //更新当前的页码
        if (isRefresh) page = 0
        request({
            page += 1
            apiService.getGoodsList(page, 20, ticket, caTicket, sort)
        }, {
            //请求成功
            uiState.postValue(
                ListDataUiState(
                    isSuccess = true,
                    isRefresh = isRefresh,
                    isEmpty = it.list.isEmpty(),
                    hasMore = it.list.size >= 20,
                    listData = it.list
                )
            )
        }, { _: AppException ->
            //请求失败
            // The page steps back, so a retry asks for the same page.
            page -= 1
            uiState.postValue(
                ListDataUiState(
                    isSuccess = false,
                    isRefresh = isRefresh,
                    isEmpty = true,
                    hasMore = false,
                    listData = arrayListOf()
                )
            )
        })
    }

    /**
     * Loads the first 100 brands in one request and always marks the result as a refresh. hasMore
     * is true only when exactly 100 come back. A failure carries the exception's errorMsg.
     */
    fun getData() {
        request({
            apiService.getBrandList(1, 100)
        }, {
            //请求成功
            brandState.postValue(
                ListDataUiState(
                    isSuccess = true,
                    isRefresh = true,
                    isEmpty = it.list.isEmpty(),
                    hasMore = it.list.size == 100,
                    listData = it.list
                )
            )
        }, { it: AppException ->
            //请求失败
            brandState.postValue(
                ListDataUiState(
                    isSuccess = false,
                    isRefresh = true,
                    errMessage = it.errorMsg,
                    listData = arrayListOf()
                )
            )
        })
    }


}
