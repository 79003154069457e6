package com.data.pjw.data.state

/**
 * UI界面状态类
 * @param isSuccess 请求是否成功
 * @param isRefresh 是否是刷新
 * @param isEmpty 列表数据是否为空
 * @param hasMore 是否还有更多数据
 * @param listData 请求成功的数据
 * @param errMessage 错误时的提示信息
 */

data class ListDataUiState<T>(
    val isSuccess: Boolean,
    val isRefresh: Boolean = false,
    val isEmpty: Boolean = false,
    val hasMore: Boolean = false,
    val listData: List<T> = arrayListOf(),
    val errMessage: String = ""
)
