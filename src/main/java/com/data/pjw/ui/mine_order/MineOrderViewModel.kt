package com.data.pjw.ui.mine_order

import androidx.lifecycle.MutableLiveData

import com.data.pjw.data.ApiService
import com.data.pjw.data.response.GetOrderDataResponseBean
import com.data.pjw.data.state.ListDataUiState
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

class MineOrderViewModel(private val apiService: ApiService) : BaseViewModel() {

    val uiState = MutableLiveData<ListDataUiState<GetOrderDataResponseBean.ListBean>>()
    val cancelState = MutableLiveData<Boolean>()
    val deleteState = MutableLiveData<Boolean>()
    val saveCartState = MutableLiveData<Boolean>()

    /** Buy-again saves not answered yet; the caller adds an order's goods before it saves them. */
    var saving = 0

    /** The last requested page; a refresh starts again from page 1. */
    private var page = 0

    /**
     * 获取订单列表
     */
    fun getOrderData(isRefresh: Boolean) {
        if (isRefresh) page = 0
        request({
            apiService.getOrderData(++page, 20)
        }, {
            uiState.postValue(ListDataUiState(true, isRefresh, it.list.isEmpty(), it.list.size >= 20, it.list))
        }, {
            // The page steps back, so a retry asks for the same page.
            page--
            uiState.postValue(ListDataUiState(false, isRefresh, true, false, arrayListOf()))
        })
    }

    /**
     * 取消订单
     */
    fun cancelOrder(orderId: String) {
        request({ apiService.cancelOrder(orderId) }, { cancelState.postValue(true) }, { cancelState.postValue(false) })
    }

    /**
     * 删除订单
     */
    fun deleteOrder(orderId: String) {
        request({ apiService.deleteOrder(orderId) }, { deleteState.postValue(true) }, { deleteState.postValue(false) })
    }

    /**
     * 再次购买：把订单里的商品加回购物车
     */
    fun saveCartGoods(goodsId: String, count: Int) {
        // Posted once, when the last save of the order has succeeded, so the cart opens once.
        request({ apiService.saveCartGoods(goodsId, count) }, { if (--saving == 0) saveCartState.postValue(true) }, { saving-- })
    }

    /**
     * 修改订单地址，成功后重新加载列表
     */
    fun editOrder(orderId: String, addressId: String) {
        request({ apiService.editOrder(orderId, addressId) }, { getOrderData(true) })
    }
}
