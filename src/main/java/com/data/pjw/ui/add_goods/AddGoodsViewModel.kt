/*
 * Backs the add or edit goods screen by calling ApiService and publishing each result through its
 * own LiveData for the UI to observe. Each public method starts one call through the inherited
 * request helper and posts the response on success with postValue, so results reach observers on
 * the main thread. Category results are reshaped before posting, so that each item's son entries
 * become its childNode list for node-based adapters. Image upload posts the returned path, or an
 * empty string on failure, to picPath. saveGoods joins the category ids into one pipe-separated
 * string before sending.
 */
package com.data.pjw.ui.add_goods

import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.node.BaseNode
import com.data.pjw.data.ApiService
import com.data.pjw.data.SpSetting
import com.data.pjw.data.response.BrandChoiceResponseBean
import com.data.pjw.data.response.CategoryChoiceResponseBean
import com.data.pjw.data.response.GoodsDetailResponseBean
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class AddGoodsViewModel(
    private val apiService: ApiService
) : BaseViewModel() {

    //  分类
    val categoryState = MutableLiveData<CategoryChoiceResponseBean>()

    //  品牌
    val brandState = MutableLiveData<ArrayList<BrandChoiceResponseBean>>()

    //  商品 详情
    val goodsDetailState = MutableLiveData<GoodsDetailResponseBean>()

    //  上传照片
    val picPath = MutableLiveData<String>()

    //  保存商品
    val saveState = MutableLiveData<Boolean>()

    /**
     * 商品详情
     */
    fun goodsDetail(goodsId: String) {
        request({ apiService.goodsDetail(goodsId) }, {
            goodsDetailState.postValue(it)
        })
    }

    /**
     * 分类
     */
    fun getCategoryChoice() {
        request({ apiService.categoryChoice() }, {
            it.forEach { item ->
                val list = arrayListOf<BaseNode>()
                // A null son list is skipped, so that item still gets an empty childNode list
                // rather than null.
                item.son?.forEach { son ->
                    list.add(son)
                }
                item.childNode = list
            }
            categoryState.postValue(it)
        })
    }

    /**
     * 品牌
     */
    fun getBrandChoice() {
        request({ apiService.brandChoice() }, {
            brandState.postValue(it)
        })
    }

    /**
     * 上传照片
     */
    fun uploadImage(path: String) {
        val file = File(path)
        val imageBody = file.asRequestBody("image/jpg".toMediaTypeOrNull())
        // The multipart form carries the file under the field "image" with its own file name, a
        // fixed version value and the uid stored in SpSetting.
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("image", file.name, imageBody)
            .addFormDataPart("version", "1.0.0")
            .addFormDataPart("uid", SpSetting.uid)
            .build()
        // Only the parts list is passed on, so the FORM type set on the builder is not part of the
        // call.
        request({ apiService.uploadImage(body.parts) }, {
            picPath.postValue(it)
        }, {
            // On failure an empty string is posted, so observers can tell failure from success
            // with isBlank.
            picPath.postValue("")
        }, true)
    }

    /**
     * 保存
     * @param data GoodsDetailResponseBean
     */
    fun saveGoods(
        data: GoodsDetailResponseBean
    ) {
        // The category ids are joined with "|" and a separator follows every id, so ids 3 and 7
        // give "3|7|". An empty category list gives "".
        val categoryId = StringBuilder()
        data.category.forEach {
            categoryId.append(it.categoryId)
            categoryId.append("|")
        }
        request({
            apiService.saveGoods(
                data.goodsId,
                data.name,
                data.specs,
                data.unitName,
                data.minCount,
                data.image,
                data.desc,
                data.price,
                data.marketPrice,
                data.brandId,
                categoryId.toString(),
            )
        }, {
            // Only success posts a value here, and nothing posts false, so observers cannot learn
            // of a failed save from saveState.
            saveState.postValue(true)
        })
    }

}
