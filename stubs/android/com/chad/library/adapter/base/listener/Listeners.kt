// Stand-in for BaseRecyclerViewAdapterHelper 3.x: the listener interfaces the app uses (fun
// interfaces, so lambdas convert to them).
package com.chad.library.adapter.base.listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/** A tap on a row; [position] is the data index. */
fun interface OnItemClickListener {
    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}

/** A tap on a child view registered with addChildClickViewIds; [position] is the data index. */
fun interface OnItemChildClickListener {
    fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}

/** Asked for the next page when the last row is shown. */
fun interface OnLoadMoreListener {
    fun onLoadMore()
}
