package com.data.pjw.util

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** Sends pay requests to WeChat through its open SDK. */
class WeChatUtils private constructor() {

    /**
     * Builds a PayReq from [bean] and sends it to WeChat. Returns whether WeChat took it (false
     * when WeChat is not installed, so nothing is paid).
     */
    fun payToWeChat(context: Context, bean: WXPayBean): Boolean {
        val api = WXAPIFactory.createWXAPI(context.applicationContext, bean.appid, false)
        api.registerApp(bean.appid)
        val req = PayReq().apply {
            appId = bean.appid
            partnerId = bean.partnerid
            prepayId = bean.prepayid
            packageValue = bean.package_value
            nonceStr = bean.noncestr
            timeStamp = bean.timestamp
            sign = bean.sign
        }
        return api.sendReq(req)
    }

    companion object {
        /** The app's id on the WeChat open platform. */
        const val APP_ID = "YOUR_WECHAT_APP_ID"

        private val instance by lazy { WeChatUtils() }

        fun getWechatUtils() = instance
    }
}
