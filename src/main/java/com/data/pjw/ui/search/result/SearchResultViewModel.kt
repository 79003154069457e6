/*
 * Loads goods lists page by page for a keyword and publishes each outcome as a ListDataUiState
 * through uiState. The page field counts the last page requested. A refresh resets it to 0, and
 * each request pre-increments it, so requests run 1, 2, 3 and onward.
 */
package com.data.pjw.ui.search.result

import androidx.lifecycle.MutableLiveData
import com.data.pjw.data.ApiService
import com.data.pjw.data.response.GetGoodsListResponseBean
import com.data.pjw.data.state.ListDataUiState
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

class SearchResultViewModel(private val apiService: ApiService) : BaseViewModel() {
    /**
     * Last page number requested; 0 means no page yet in the current query.
     */
    private var page = 0
    /**
     * Both callbacks set this with postValue, which may be called from any thread.
     */
    val uiState = MutableLiveData<ListDataUiState<GetGoodsListResponseBean.ListBean>>()

    /**
     * 获取数据 --> isRefresh 判断是下拉刷新还是加载更多
     */
    fun getGoodsList(isRefresh: Boolean, keywords: String? = null) {
        if (isRefresh) {
            page = 0
        }
        // Incremented before the call: after a refresh it becomes 1, and a load-more that follows
        // page 2 asks for page 3.
        request({ apiService.getGoodsList(++page, keywords = keywords) },
            {
                val listData = ListDataUiState(
                    isSuccess = true,
                    isRefresh = isRefresh,
                    isEmpty = it.list.isEmpty(),
                    hasMore = it.list.size >= 20,
                    listData = it.list
                )
                uiState.postValue(listData)
            },
            {
                // On failure, an empty list with hasMore false is posted, and the page steps back
                // so a retry asks for the same page.
                page--
                val listData =
                    ListDataUiState(
                        isSuccess = false,
                        isRefresh = isRefresh,
                        isEmpty = true,
                        hasMore = false,
                        listData = arrayListOf<GetGoodsListResponseBean.ListBean>()
                    )
                uiState.postValue(listData)
            })
    }
}
