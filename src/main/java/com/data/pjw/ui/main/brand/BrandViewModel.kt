/*
 * Loads the brand list from apiService through the base request helper and publishes each outcome
 * as a ListDataUiState on uiState, which BrandFragment observes.
 */
package com.data.pjw.ui.main.brand

import androidx.lifecycle.MutableLiveData
import com.data.pjw.data.ApiService
import com.data.pjw.data.response.GetBrandListResponseBean
import com.data.pjw.data.state.ListDataUiState
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

class BrandViewModel(private val apiService: ApiService): BaseViewModel( ) {


    val uiState = MutableLiveData<ListDataUiState<GetBrandListResponseBean.ListBean>>()

    fun getData(){

        request({
            apiService.getBrandList(1,100)
        }, {
            // The fourth argument is true only when exactly 100 rows came back, the same 100
            // passed to getBrandList.
            val state = ListDataUiState(
                isSuccess = true,
                true,
                it.list.isEmpty(),
                it.list.size == 100,
                it.list
            )
            uiState.postValue(state)
        },{
            // On failure an empty list is posted with the error message, so the observers clear
            // their data.
            val state = ListDataUiState(
                isSuccess = false,
                true,
                false,
                false,
                arrayListOf<GetBrandListResponseBean.ListBean>(),
                it.errorMsg
            )
            // postValue, unlike setValue, may be called from any thread.
            uiState.postValue(state)
        })


    }


}
