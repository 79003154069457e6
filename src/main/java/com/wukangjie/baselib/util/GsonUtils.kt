package com.wukangjie.baselib.util

import com.google.gson.Gson
import java.lang.reflect.Type

object GsonUtils {
    private val gson = Gson()

    /** Parses [json] as [type], e.g. `object : TypeToken<List<String>>() {}.type`. */
    fun <T> jsonToBean(json: String, type: Type): T = gson.fromJson(json, type)

    fun beanToJson(bean: Any?): String = gson.toJson(bean)
}
