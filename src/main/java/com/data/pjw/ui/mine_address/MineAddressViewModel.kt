/*
 * Loads the address list page by page, 40 rows per page, and posts each result to uiState for the
 * fragment to show.
 */
package com.data.pjw.ui.mine_address

import androidx.lifecycle.MutableLiveData
import com.data.pjw.data.ApiService
import com.data.pjw.data.response.GetAddressDataResponseBean.ListBean
import com.data.pjw.data.state.ListDataUiState
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

class MineAddressViewModel(private val apiService: ApiService) : BaseViewModel() {

    val uiState = MutableLiveData<ListDataUiState<ListBean>>()
    /**
     * Holds the number of the last page requested, where 0 means none yet.
     */
    var page = 0
    fun getAddress(isRefresh: Boolean) {
        if (isRefresh)
            page = 0
        // ++page runs before the call, so a refresh requests page 1 and each load-more requests
        // the next page. hasMore is true only for a full page: 40 rows gives true and 25 gives
        // false.
        request(
            { apiService.getAddressData(++page, 40) },
            { responseBean ->
                uiState.postValue(
                    ListDataUiState(
                        true,
                        isRefresh,
                        responseBean.list.isEmpty(),
                        responseBean.list.size >= 40,
                        responseBean.list
                    )
                )
            }, {
                // Failure posts an empty list with no more pages, keeping the refresh flag. The
                // page steps back, so a retry asks for the same page.
                page--
                uiState.postValue(
                    ListDataUiState(
                        false,
                        isRefresh,
                        true,
                        false,
                        arrayListOf()
                    )
                )
            }
        )
    }
}
