// Stand-in for BaseRecyclerViewAdapterHelper 3.x: the load-more module. An adapter that implements
// LoadMoreModule gets a BaseLoadMoreModule as its loadMoreModule. There is no footer view: binding
// the last row asks the listener for more.
package com.chad.library.adapter.base.module

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener

/** Marks an adapter that has a load-more module. */
interface LoadMoreModule

class BaseLoadMoreModule(private val adapter: BaseQuickAdapter<*, *>) {

    private enum class Status { Complete, Loading, Fail, End }

    private var status = Status.Complete
    private var listener: OnLoadMoreListener? = null

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        this.listener = listener
    }

    /** The page arrived; the next time the last row binds, more is asked for. */
    fun loadMoreComplete() {
        status = Status.Complete
    }

    /** No more pages: the listener is not called again until the list is replaced. [gone] hid the library's footer (there is none here). */
    @Suppress("UNUSED_PARAMETER")
    fun loadMoreEnd(gone: Boolean = false) {
        status = Status.End
    }

    /** Loading failed; loadMoreComplete or a new list allows asking again. */
    fun loadMoreFail() {
        status = Status.Fail
    }

    /** A new list (setList / setNewInstance) starts paging afresh. */
    internal fun reset() {
        status = Status.Complete
    }

    /** Called for each bound row; the last one asks for more (posted, as the RecyclerView is laying out). */
    internal fun autoLoadMore(index: Int) {
        val l = listener ?: return
        if (status != Status.Complete || index < adapter.data.size - 1) return
        status = Status.Loading
        val rv = adapter.recyclerView
        if (rv != null) rv.post { l.onLoadMore() } else l.onLoadMore()
    }
}
