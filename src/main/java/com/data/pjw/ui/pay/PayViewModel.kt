/*
 * Exposes the pay screen's server calls as LiveData. Each method runs one ApiService call through
 * BaseViewModel.request and posts the unwrapped data to its own LiveData, which the screen
 * observes. Failures go to request's default empty error handler, so nothing is posted when a call
 * fails. Only createOrder and orderWxPay show the loading dialog while they run.
 */
package com.data.pjw.ui.pay

import androidx.lifecycle.MutableLiveData

import com.data.pjw.data.ApiService
import com.data.pjw.data.response.CreateOrderResponseBean
import com.data.pjw.data.response.GetAddressDataResponseBean
import com.data.pjw.data.response.GetPayMethodResponseBean
import com.data.pjw.data.response.OrderWxPayResponseBean
import com.data.pjw.ui.main.cart.OrderBean
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import com.wukangjie.baselib.util.GsonUtils

class PayViewModel(private val apiService: ApiService) : BaseViewModel() {

    /**
     * Holds the pay methods from the latest successful getPayMethod call.
     */
    val payState = MutableLiveData<MutableList<GetPayMethodResponseBean>>()

    /** The caller's addresses, the default one first. */
    val uiState = MutableLiveData<GetAddressDataResponseBean>()

    /**
     * Posted once per successful createOrder; postValue means an observer may see only the latest
     * of several quick results.
     */
    val orderIdState = MutableLiveData<CreateOrderResponseBean>()

    val wxState = MutableLiveData<OrderWxPayResponseBean>()

    /** Posted when the queried order is paid, so the pay screen can close. */
    val closeState = MutableLiveData<Boolean>()

    /**
     * 获取支付方式
     */
    fun getPayMethod() {
        request({ apiService.getPayMethod() }, { payState.postValue(it) })
    }

    /**
     * 获取地址，第一条为默认地址
     */
    fun getAddress() {
        request({ apiService.getAddressData(1, 20) }, { uiState.postValue(it) })
    }

    /**
     * 创建订单
     */
    fun createOrder(list: List<OrderBean>, money: String, addressId: String) {
        request({
            // The cart lines travel as one JSON string built by Gson, not as separate fields.
            apiService.createOrder(GsonUtils.beanToJson(list), money, addressId)
        }, {
            orderIdState.postValue(it)
        }, isShowDialog = true)
    }

    /**
     * 微信支付下单
     */
    fun orderWxPay(orderId: String) {
        request({ apiService.orderWxPay(orderId) }, { wxState.postValue(it) }, isShowDialog = true)
    }

    /**
     * 查询订单，已支付("5"/"6")时关闭页面
     */
    fun queryOrder(orderId: String) {
        request({
            apiService.queryOrder(orderId)
        }, {
            // Any other status posts nothing, so closeState keeps its previous value.
            if (it.status == "5" || it.status == "6") closeState.postValue(true)
        })
    }
}
