/*
 * Fetches one goods record by ticket and saves goods to the cart through ApiService, passing each
 * call to the inherited request helper. Results go to LiveData for an observing screen: uiState
 * gets the detail, and saveCartState gets true or false.
 */
package com.data.pjw.ui.goods_detail

import androidx.lifecycle.MutableLiveData

import com.data.pjw.data.ApiService
import com.data.pjw.data.response.GetGoodsDetailResponseBean
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

class GoodsDetailViewModel(private val apiService: ApiService) : BaseViewModel() {
    val uiState = MutableLiveData<GetGoodsDetailResponseBean>()
    val saveCartState = MutableLiveData<Boolean>()

    fun getDetail(ticket: String) {
        request(
            { apiService.getGoodsDetail(ticket) },
            {
                // postValue works from any thread, whichever thread request calls back on.
                uiState.postValue(it)
            },
            {

            }
        )
    }

    /**
     * 保存购物车商品
     */
    fun saveCartGoods(goodsId: String, count: Int? = null, cartId: String? = null) {
        request(
            { apiService.saveCartGoods(goodsId, count, cartId) },
            {
                saveCartState.postValue(true)
            },
            {
                saveCartState.postValue(false)
            }
        )
    }

}
