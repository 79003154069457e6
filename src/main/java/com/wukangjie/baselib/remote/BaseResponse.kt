package com.wukangjie.baselib.remote

/**
 * The API envelope: {"code":0,"msg":"","data":...}. A non-zero code is an error described by msg.
 */
class BaseResponse<T>(val code: Int = 0, val msg: String = "", val data: T? = null)
