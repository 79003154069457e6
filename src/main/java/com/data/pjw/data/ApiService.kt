package com.data.pjw.data

import com.data.pjw.data.response.BrandChoiceResponseBean
import com.data.pjw.data.response.CategoryChoiceResponseBean
import com.data.pjw.data.response.CreateOrderResponseBean
import com.data.pjw.data.response.EditOrderResponseBean
import com.data.pjw.data.response.GetAddressDataResponseBean
import com.data.pjw.data.response.GetAdmGoodsResponseBean
import com.data.pjw.data.response.GetAreaDataResponseBean
import com.data.pjw.data.response.GetBannerDataResponseBean
import com.data.pjw.data.response.GetBrandListResponseBean
import com.data.pjw.data.response.GetCartDataResponseBean
import com.data.pjw.data.response.GetCategoryListResponseBean
import com.data.pjw.data.response.GetChildCategoryListResponseBean
import com.data.pjw.data.response.GetGoodsDetailResponseBean
import com.data.pjw.data.response.GetGoodsListResponseBean
import com.data.pjw.data.response.GetOrderDataResponseBean
import com.data.pjw.data.response.GetPayMethodResponseBean
import com.data.pjw.data.response.GetUserDataResponseBean
import com.data.pjw.data.response.GoodsDetailResponseBean
import com.data.pjw.data.response.MobileLoginResponseBean
import com.data.pjw.data.response.OrderWxPayResponseBean
import com.data.pjw.data.response.SaveGoodsResponseBean
import com.wukangjie.baselib.remote.BaseResponse
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * The shop API. Every answer is the envelope {"code":0,"msg":"","data":...}; a non-zero code is an error.
 * The caller is known by the `uid` header the OkHttp interceptor adds (empty when logged out).
 * Paged lists take `page` (from 1) and `size`. A null @Query/@Field is left out of the request.
 */
interface ApiService {

    /** The logged-in user (header uid): nickname, icon, uid, cart_count. */
    @GET("user/info")
    suspend fun getUserMob(): BaseResponse<GetUserDataResponseBean>

    /** Sends a login code to [phone]; data is null. */
    @FormUrlEncoded
    @POST("user/send_code")
    suspend fun sendCode(@Field("phone") phone: String): BaseResponse<Any?>

    /** Logs in with [phone] and the sent [code]; data: uid, nickname, icon. */
    @FormUrlEncoded
    @POST("user/login")
    suspend fun mobileLogin(@Field("phone") phone: String, @Field("code") code: String): BaseResponse<MobileLoginResponseBean>

    /** Saves the profile: [nickname] and [icon] (an image URL from uploadImage); data is null. */
    @FormUrlEncoded
    @POST("user/save")
    suspend fun saveUser(@Field("nickname") nickname: String, @Field("icon") icon: String): BaseResponse<Any?>

    /**
     * A page of goods, filtered by brand [ticket], category [caTicket] and/or [keywords] (name contains);
     * [sort] (SortListFragment's codes): ""/null default, "ACT"/"DCT" newest up/down, "ASC"/"DSC" sales up/down,
     * "APE"/"DPE" price up/down; an empty [ticket] means no brand filter. data: {list}.
     */
    @GET("goods/list")
    suspend fun getGoodsList(
        @Query("page") page: Int,
        @Query("size") size: Int = 20,
        @Query("ticket") ticket: String? = null,
        @Query("ca_ticket") caTicket: String? = null,
        @Query("sort") sort: String? = null,
        @Query("keywords") keywords: String? = null
    ): BaseResponse<GetGoodsListResponseBean>

    /** Home banners; data: a list of {image, ticket}. */
    @GET("banner/list")
    suspend fun getBannerData(): BaseResponse<GetBannerDataResponseBean>

    /** Top-level categories; [type] 1 = those shown on home. data: {list}. */
    @GET("category/list")
    suspend fun getCategoryList(
        @Query("type") type: Int? = null,
        @Query("page") page: Int = 1,
        @Query("size") size: Int = 20
    ): BaseResponse<GetCategoryListResponseBean>

    /** Child categories of [parentId]; data: a list. */
    @GET("category/children")
    suspend fun getChildCategoryList(
        @Query("parent_id") parentId: Int?,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): BaseResponse<GetChildCategoryListResponseBean>

    /**
     * Brands; [type] 1 = popular (home). Ordered as IndexBar orders them (initial letter A–Z then #, then the
     * pinyin of the name), since the brand list and its index bar share one order. data: {list}.
     */
    @GET("brand/list")
    suspend fun getBrandList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("type") type: Int? = null
    ): BaseResponse<GetBrandListResponseBean>

    /** One goods for the detail screen; [ticket] is its goods id. */
    @GET("goods/detail")
    suspend fun getGoodsDetail(@Query("ticket") ticket: String): BaseResponse<GetGoodsDetailResponseBean>

    /** The caller's cart, grouped by brand; data: {list}. */
    @GET("cart/list")
    suspend fun getCartData(): BaseResponse<GetCartDataResponseBean>

    /**
     * Puts [goodsId] in the cart: with [cartId] sets that line's count to [count]; without, adds [count]
     * (null = 1, or the goods' min_count when larger) to the line of that goods. data is null.
     */
    @FormUrlEncoded
    @POST("cart/save")
    suspend fun saveCartGoods(
        @Field("goods_id") goodsId: String,
        @Field("count") count: Int? = null,
        @Field("cart_id") cartId: String? = null
    ): BaseResponse<Any?>

    /** Changes line [cartId]'s count by one: [type] "INC" or "DEC"; data: the new count (a line reaching 0 is removed). */
    @FormUrlEncoded
    @POST("cart/count")
    suspend fun setCartCount(@Field("cart_id") cartId: String, @Field("type") type: String): BaseResponse<Int>

    /** Empties the caller's cart; data is null. */
    @POST("cart/clear")
    suspend fun clearCart(): BaseResponse<Any?>

    /** Deletes the cart lines [cartIds] (comma-separated); data is null. */
    @FormUrlEncoded
    @POST("cart/delete")
    suspend fun batchDeleteCart(@Field("cart_ids") cartIds: String): BaseResponse<Any?>

    /** The caller's addresses, default first; data: {list}. */
    @GET("address/list")
    suspend fun getAddressData(@Query("page") page: Int, @Query("size") size: Int): BaseResponse<GetAddressDataResponseBean>

    /**
     * Saves an address: new when [addressId] is null, else edits it; [default] 1 makes it the only default.
     * data is null.
     */
    @FormUrlEncoded
    @POST("address/save")
    suspend fun saveAddress(
        @Field("name") name: String,
        @Field("mobile") mobile: String,
        @Field("region") region: String,
        @Field("address") address: String,
        @Field("address_id") addressId: String?,
        @Field("default") default: Int
    ): BaseResponse<Any?>

    /** Deletes address [addressId]; data is null. */
    @FormUrlEncoded
    @POST("address/delete")
    suspend fun deleteAddress(@Field("address_id") addressId: String): BaseResponse<Any?>

    /** Provinces, each with its cities (son), each with its districts (son); data: a list. */
    @GET("area/list")
    suspend fun getAreaData(): BaseResponse<ArrayList<GetAreaDataResponseBean>>

    /** The pay methods; data: a list of {name, icon}, names "微信", "支付宝", "货到付款". */
    @GET("pay/methods")
    suspend fun getPayMethod(): BaseResponse<ArrayList<GetPayMethodResponseBean>>

    /**
     * Creates an unpaid order (status "0") from [goods] (JSON array of OrderBean, e.g.
     * [{"goodsId":"3","count":"2"}]), total [money] and [addressId]; the goods leave the cart. data: {order_id}.
     */
    @FormUrlEncoded
    @POST("order/create")
    suspend fun createOrder(
        @Field("goods") goods: String,
        @Field("money") money: String,
        @Field("address_id") addressId: String
    ): BaseResponse<CreateOrderResponseBean>

    /** Asks a WeChat prepay id for order [orderId]; data: {prepay_id}. */
    @FormUrlEncoded
    @POST("order/wx_pay")
    suspend fun orderWxPay(@Field("order_id") orderId: String): BaseResponse<OrderWxPayResponseBean>

    /** Order [orderId] with its status ("5"/"6" = paid). */
    @GET("order/query")
    suspend fun queryOrder(@Query("order_id") orderId: String): BaseResponse<GetOrderDataResponseBean.ListBean>

    /** The caller's orders, newest first; data: {list}. */
    @GET("order/list")
    suspend fun getOrderData(@Query("page") page: Int, @Query("size") size: Int): BaseResponse<GetOrderDataResponseBean>

    /** Cancels unpaid order [orderId] (status becomes "1"); data is null. */
    @FormUrlEncoded
    @POST("order/cancel")
    suspend fun cancelOrder(@Field("order_id") orderId: String): BaseResponse<Any?>

    /** Deletes order [orderId]; data is null. */
    @FormUrlEncoded
    @POST("order/delete")
    suspend fun deleteOrder(@Field("order_id") orderId: String): BaseResponse<Any?>

    /** Sets unpaid order [orderId]'s address to [addressId]; data: {order_id}. */
    @FormUrlEncoded
    @POST("order/edit")
    suspend fun editOrder(@Field("order_id") orderId: String, @Field("address_id") addressId: String): BaseResponse<EditOrderResponseBean>

    /** Goods management: a page of all goods; data: {list}. */
    @GET("adm/goods/list")
    suspend fun getAdmGoodsList(@Query("page") page: Int, @Query("size") size: Int): BaseResponse<GetAdmGoodsResponseBean>

    /** Deletes goods [goodsId]; data is null. */
    @FormUrlEncoded
    @POST("adm/goods/delete")
    suspend fun deleteGoods(@Field("goods_id") goodsId: String): BaseResponse<Any?>

    /** One goods for the editor, with its categories. */
    @GET("adm/goods/detail")
    suspend fun goodsDetail(@Query("goods_id") goodsId: String): BaseResponse<GoodsDetailResponseBean>

    /** The category tree for the editor: parents with their children (son). */
    @GET("adm/category/choice")
    suspend fun categoryChoice(): BaseResponse<CategoryChoiceResponseBean>

    /** All brands for the editor; data: a list of {brand_id, brand, image}. */
    @GET("adm/brand/choice")
    suspend fun brandChoice(): BaseResponse<ArrayList<BrandChoiceResponseBean>>

    /** Uploads the form parts AddGoodsViewModel builds ("image" file, "version", "uid"); data: the image URL. */
    @Multipart
    @POST("upload/image")
    suspend fun uploadImage(@Part parts: List<MultipartBody.Part>): BaseResponse<String>

    /**
     * Saves goods: new when [goodsId] is null or empty, else edits it. [image] joins picture URLs with "|",
     * [categoryId] joins category ids each followed by "|". data: {goods_id}.
     */
    @FormUrlEncoded
    @POST("adm/goods/save")
    suspend fun saveGoods(
        @Field("goods_id") goodsId: String?,
        @Field("name") name: String,
        @Field("specs") specs: String,
        @Field("unit_name") unitName: String,
        @Field("min_count") minCount: String,
        @Field("image") image: String,
        @Field("desc") desc: String,
        @Field("price") price: String,
        @Field("market_price") marketPrice: String,
        @Field("brand_id") brandId: String,
        @Field("category_id") categoryId: String
    ): BaseResponse<SaveGoodsResponseBean>
}
