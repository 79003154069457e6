package com.data.pjw.ui.edit_user

import androidx.lifecycle.MutableLiveData
import com.data.pjw.data.ApiService
import com.data.pjw.data.SpSetting
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class EditUserViewModel(
    private val apiService: ApiService
) : BaseViewModel() {

    //  上传头像: the uploaded image URL, "" when the upload failed
    val picPath = MutableLiveData<String>()

    //  保存资料
    val saveState = MutableLiveData<Boolean>()

    /**
     * 上传头像, sent as the same form AddGoodsViewModel sends.
     */
    fun uploadImage(path: String) {
        val file = File(path)
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("image", file.name, file.asRequestBody("image/jpg".toMediaTypeOrNull()))
            .addFormDataPart("version", "1.0.0")
            .addFormDataPart("uid", SpSetting.uid)
            .build()
        request({ apiService.uploadImage(body.parts) }, {
            picPath.postValue(it)
        }, {
            picPath.postValue("")
        }, true)
    }

    /**
     * 保存资料; on success the stored nickname and icon become the saved ones.
     */
    fun saveUser(nickname: String, icon: String) {
        request({ apiService.saveUser(nickname, icon) }, {
            SpSetting.name = nickname
            SpSetting.icon = icon
            saveState.postValue(true)
        }, {
            saveState.postValue(false)
        }, true)
    }
}
