package com.wukangjie.baselib.remote

/**
 * A failed request: a non-zero envelope code (errorMsg is the server's msg) or any exception
 * thrown while calling (errorMsg is its message, the exception is the cause).
 */
class AppException(val errorMsg: String, cause: Throwable? = null) : Exception(errorMsg, cause)
