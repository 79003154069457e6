/*
 * Fetches the user's data into memData for observers and caches the returned cart count in
 * SpSetting. memData receives null when no uid is stored or the request fails, so observers must
 * handle null.
 */
package com.data.pjw.ui.main.mine

import androidx.lifecycle.MutableLiveData

import com.data.pjw.data.ApiService
import com.data.pjw.data.SpSetting
import com.data.pjw.data.response.GetUserDataResponseBean
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

class MineViewModel(private val apiService: ApiService) : BaseViewModel() {

    val memData = MutableLiveData<GetUserDataResponseBean?>()

    /**
     * 获取用户信息
     */
    fun getMemData() {
        // A blank uid skips the network call entirely.
        if (SpSetting.uid.isNotBlank()) {
            request(
                {
                    apiService.getUserMob()
                },
                {
                    memData.postValue(it)
                    SpSetting.cartCount = it.cartCount
                },
                {
                    memData.postValue(null)
                })
        } else {
            memData.postValue(null)
        }
    }
}
