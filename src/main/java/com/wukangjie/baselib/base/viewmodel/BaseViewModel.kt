package com.wukangjie.baselib.base.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.wukangjie.baselib.remote.AppException
import com.wukangjie.baselib.remote.BaseResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel : ViewModel() {

    /**
     * true while a request made with isShowDialog = true runs. The screen whose getViewModel()
     * returns this view model observes it and shows a loading dialog meanwhile.
     */
    val loadingDialog = MutableLiveData<Boolean>()

    /**
     * Runs [block] on the IO dispatcher in viewModelScope and unwraps the envelope: code 0 hands
     * its data to [success], a non-zero code hands AppException(msg) to [error], and so does any
     * exception (also one thrown by [success]). Both callbacks run on the main thread.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> request(
        block: suspend () -> BaseResponse<T>,
        success: (T) -> Unit,
        error: (AppException) -> Unit = {},
        isShowDialog: Boolean = false
    ) {
        viewModelScope.launch {
            if (isShowDialog) loadingDialog.value = true
            try {
                val response = withContext(Dispatchers.IO) { block() }
                if (isShowDialog) loadingDialog.value = false
                if (response.code == 0) success(response.data as T) else error(AppException(response.msg))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                if (isShowDialog) loadingDialog.value = false
                e.printStackTrace()
                error(e as? AppException ?: AppException(e.message ?: e.toString(), e))
            }
        }
    }
}
