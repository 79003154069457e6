package com.data.pjw.ui.main.cart

import androidx.lifecycle.MutableLiveData

import com.data.pjw.data.ApiService
import com.data.pjw.data.response.GetCartDataResponseBean
import com.data.pjw.data.state.ListDataUiState
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

class CartViewModel(private val apiService: ApiService) : BaseViewModel() {

    /** The cart's lines grouped by brand; always a whole list (the cart does not page). */
    val uiState = MutableLiveData<ListDataUiState<GetCartDataResponseBean.ListBean>>()

    /** The cartId of a line the server removed because its count reached 0. */
    val delState = MutableLiveData<String>()

    /** Posted once the whole cart has been emptied. */
    val clearState = MutableLiveData<Boolean>()

    /** The lines a batch delete removed. */
    val batchState = MutableLiveData<List<GetCartDataResponseBean.ListBean.GoodsArr>>()

    /**
     * 获取购物车列表
     */
    fun getCartData() {
        request({
            apiService.getCartData()
        }, {
            uiState.postValue(ListDataUiState(true, true, it.list.isEmpty(), false, it.list))
        }, {
            uiState.postValue(ListDataUiState(false, true, true, false, arrayListOf()))
        })
    }

    /**
     * Changes one line's count by one; [type] is "INC" or "DEC".
     */
    fun setCartCount(cartId: String, type: String) {
        request({
            apiService.setCartCount(cartId, type)
        }, {
            // The answer is the line's new count; at 0 the server has dropped the line.
            if (it <= 0) delState.postValue(cartId)
        })
    }

    /**
     * Sets line [cartId] of goods [goodsId] to [count].
     */
    fun saveCartGoods(goodsId: String, count: Int, cartId: String) {
        request({
            apiService.saveCartGoods(goodsId, count, cartId)
        }, {})
    }

    /**
     * 清空购物车
     */
    fun clearCartGoods() {
        request({
            apiService.clearCart()
        }, {
            clearState.postValue(true)
        })
    }

    /**
     * 批量删除
     */
    fun batchDeleteCartGoods(list: List<GetCartDataResponseBean.ListBean.GoodsArr>) {
        request({
            apiService.batchDeleteCart(list.joinToString(",") { it.cartId })
        }, {
            batchState.postValue(list)
        })
    }
}
