package com.data.pjw.ui.new_address

import androidx.lifecycle.MutableLiveData

import com.data.pjw.data.ApiService
import com.data.pjw.data.response.GetAreaDataResponseBean
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

class NewAddressViewModel(private val apiService: ApiService) : BaseViewModel() {

    /** Provinces with their cities and districts, for the area picker. */
    val areaDataState = MutableLiveData<ArrayList<GetAreaDataResponseBean>>()

    /** true once the address is saved, false when saving failed. */
    val saveState = MutableLiveData<Boolean>()

    val deleteState = MutableLiveData<Boolean>()

    /**
     * 获取省市区
     */
    fun getAreaData() {
        request({ apiService.getAreaData() }, { areaDataState.postValue(it) })
    }

    /**
     * 保存地址：[addressId] 为空时新建，否则修改；[default] 1 设为默认
     */
    fun saveAddress(name: String, mobile: String, region: String, address: String, addressId: String?, default: Int) {
        request({
            apiService.saveAddress(name, mobile, region, address, addressId, default)
        }, {
            saveState.postValue(true)
        }, {
            saveState.postValue(false)
        }, true)
    }

    /**
     * 删除地址
     */
    fun deleteAddress(addressId: String) {
        request({ apiService.deleteAddress(addressId) }, { deleteState.postValue(true) })
    }
}
