/*
 * Loads category data through ApiService and posts each outcome as a ListDataUiState on LiveData
 * for the view to observe. getDataList fetches top-level categories into uiState, while
 * getChildDataList pages through child categories into uiChildState using the shared page counter.
 * Work runs inside request with three lambdas: the call, a success handler that builds the state
 * from the result, and a failure handler that posts an empty list.
 */
package com.data.pjw.ui.main.sort

import androidx.lifecycle.MutableLiveData

import com.data.pjw.data.ApiService
import com.data.pjw.data.response.GetCategoryListResponseBean
import com.data.pjw.data.response.GetChildCategoryListResponseBean
import com.data.pjw.data.state.ListDataUiState
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

class SortViewModel(private val apiService: ApiService) : BaseViewModel() {

    /**
     * Last child-category page asked for; 0 means none yet, so the next call asks for page 1.
     */
    private var page = 0

    val uiState = MutableLiveData<ListDataUiState<GetCategoryListResponseBean.ListBean>>()
    val uiChildState = MutableLiveData<ListDataUiState<GetChildCategoryListResponseBean.GetChildCategoryListResponseBeanItem>>()

    /**
     * 获取分类列表
     */
    fun getDataList(isRefresh:Boolean = false){
        request(
            {
                // Always asks for page 1 with a page size of 20 and no parent.
                apiService.getCategoryList(null,1,20)
            },
            {
                // The fourth argument is true only when a full page came back: 20 items gives
                // true, 7 gives false.
                uiState.postValue(ListDataUiState(true,isRefresh,it.list.isEmpty(),it.list.size >= 20,it.list))
            },
            {
                uiState.postValue(ListDataUiState(true,isRefresh,false,false, arrayListOf()))
            }
        )
    }

    /**
     * 获取子分类列表
     */
    fun getChildDataList(parentId:Int? = null,isRefresh:Boolean = false){
        // A refresh restarts paging, so the increment below asks for page 1 again.
        if (isRefresh){
            page = 0
        }
        request(
            {
                // Incremented before the call; a failed request steps back, so the same page is
                // asked for again.
                page += 1
                apiService.getChildCategoryList(parentId,page,20)
            },
            {
                uiChildState.postValue(ListDataUiState(true,isRefresh,it.isEmpty(),it.size >= 20,it))
            },
            {
                page -= 1
                uiChildState.postValue(ListDataUiState(true,isRefresh,false,false, arrayListOf()))
            }
        )
    }

}
