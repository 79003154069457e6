/*
 * Runs phone login as two chained requests: mobileLogin stores the returned uid, name and icon in
 * SpSetting, then getUserMob refreshes those and cartCount. loginState becomes true only after
 * both succeed, and a failure in either posts false.
 */
package com.data.pjw.ui.login

import androidx.lifecycle.MutableLiveData
import com.data.pjw.data.ApiService
import com.data.pjw.data.SpSetting
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

class PhoneLoginViewModel(
    private val apiService: ApiService
) : BaseViewModel() {
    var verifyCodeState = MutableLiveData<Boolean>()
    var loginState = MutableLiveData<Boolean>()

    fun getPhoneCode(phone: String) {
        request({ apiService.sendCode(phone)}, {
            verifyCodeState.postValue(true)
        }, {
            verifyCodeState.postValue(false)
        })
    }

    fun phoneLogin(phone: String, code: String) {
        request({ apiService.mobileLogin(phone, code) }, {
            SpSetting.uid = it.uid
            SpSetting.name = it.nickname
            SpSetting.icon = it.icon
            // loginState is not posted here; getUserData sets it, so observers also wait for the
            // profile fetch.
            getUserData()
        }, {
            loginState.postValue(false)
        },true)
    }

    private fun getUserData() {
        request({ apiService.getUserMob() }, {
            SpSetting.name = it.nickname
            SpSetting.icon = it.icon
            SpSetting.uid = it.uid
            SpSetting.cartCount = it.cartCount
            loginState.postValue(true)
        }, {
            loginState.postValue(false)
        },true)
    }

}
