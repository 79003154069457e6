package com.data.pjw.ext

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.data.pjw.data.state.ListDataUiState
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Shows one page of a paged list: a refresh replaces the list (an empty one shows the empty state),
 * a further page is appended; hasMore decides whether load-more completes or ends. The refresh
 * layout, if given, stops refreshing. A failure shows an empty list when refreshing, marks
 * load-more as failed otherwise, and toasts errMessage if there is one.
 */
fun <T> loadListData(
    adapter: BaseQuickAdapter<T, *>,
    state: ListDataUiState<T>,
    refreshLayout: SmartRefreshLayout? = null
) {
    refreshLayout?.finishRefresh()
    if (state.isSuccess) {
        if (state.isRefresh) adapter.setList(state.listData) else adapter.addData(state.listData)
        if (state.isRefresh && state.listData.isEmpty()) showEmpty(adapter)
        if (state.hasMore) adapter.loadMoreModule.loadMoreComplete() else adapter.loadMoreModule.loadMoreEnd()
    } else {
        if (state.isRefresh) {
            adapter.setList(state.listData)
            showEmpty(adapter)
        } else {
            adapter.loadMoreModule.loadMoreFail()
        }
        if (state.errMessage.isNotBlank()) shortToast(state.errMessage, adapter.context)
    }
}

/** The same, called on the adapter. */
@JvmName("loadAdapterListData")
fun <T> BaseQuickAdapter<T, *>.loadListData(
    state: ListDataUiState<T>,
    refreshLayout: SmartRefreshLayout? = null
) = loadListData(this, state, refreshLayout)

private fun showEmpty(adapter: BaseQuickAdapter<*, *>) {
    adapter.setEmptyView(TextView(adapter.context).apply {
        text = "暂无数据"
        gravity = Gravity.CENTER
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    })
}
