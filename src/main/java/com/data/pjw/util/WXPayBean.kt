package com.data.pjw.util

import java.util.UUID

/**
 * The fields of a WeChat pay request (PayReq). The caller fills prepayid, partnerid, timestamp and
 * package_value; appid and noncestr have defaults, sign is left to the caller's server.
 */
class WXPayBean {
    var appid: String = WeChatUtils.APP_ID
    var partnerid: String = ""
    var prepayid: String = ""
    var package_value: String = ""
    var noncestr: String = UUID.randomUUID().toString().replace("-", "")
    var timestamp: String = ""
    var sign: String = ""
}
