/*
 * Refreshes the stored profile name, icon and cart count from getUserMob, then signals memState so
 * the main screen can redraw its cart badge.
 */
package com.data.pjw.ui.main

import androidx.lifecycle.MutableLiveData
import com.data.pjw.data.ApiService
import com.data.pjw.data.SpSetting
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

class MainViewModel constructor(
    private val apiService: ApiService
) : BaseViewModel() {
    val memState = MutableLiveData<Boolean>()

    fun getMemData() {
        // Skipped when no uid is stored; failures are ignored and memState is left unchanged.
        if (SpSetting.uid.isNotBlank()) {
            request({ apiService.getUserMob() }, {
                SpSetting.name = it.nickname
                SpSetting.icon = it.icon
                SpSetting.cartCount = it.cartCount
                memState.postValue(true)
            }, {
            })
        }
    }
}
