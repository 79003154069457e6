package com.data.pjw.ui.goods_list

import androidx.lifecycle.MutableLiveData
import com.data.pjw.data.ApiService
import com.data.pjw.data.response.GetAdmGoodsResponseBean
import com.data.pjw.data.state.ListDataUiState
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import com.wukangjie.baselib.remote.AppException

class GoodsListViewModel(private val apiService: ApiService) : BaseViewModel() {
    val uiState = MutableLiveData<ListDataUiState<GetAdmGoodsResponseBean.ListBean>>()
    /** The goodsId of the goods a delete removed. */
    val deleteState = MutableLiveData<String>()

    private var page = 0

    fun getData(isRefresh: Boolean) {
        // Resetting to 0 makes the pre-increment below request page 1 first.
        if (isRefresh) page = 0
        request({
            // Pages start at 1. The size of 20 must match the hasMore check below.
            apiService.getAdmGoodsList(++page, 20)
        }, {
            // A full page of 20 counts as having more, so a final page of exactly 20 leads to one
            // further empty request.
            uiState.postValue(
                ListDataUiState(
                    isSuccess = true,
                    isRefresh = isRefresh,
                    isEmpty = it.list.isEmpty(),
                    hasMore = it.list.size >= 20,
                    listData = it.list
                )
            )
        }, {
            // A failure posts an empty list with hasMore false, which stops further paging. The
            // page steps back, so a retry asks for the same page.
            page--
            uiState.postValue(
                ListDataUiState(
                    isSuccess = false,
                    isRefresh = isRefresh,
                    isEmpty = true,
                    hasMore = false,
                    listData = mutableListOf()
                )
            )
        })
    }

    fun deleteGoods(goodsId: String) {
        request({
            apiService.deleteGoods(goodsId)
        }, {
            deleteState.postValue(goodsId)
        })
    }
}
