// Stand-in for BaseRecyclerViewAdapterHelper 3.x: BaseNodeProvider, which binds the rows of one view
// type of a BaseNodeAdapter.
package com.chad.library.adapter.base.provider

import android.view.View
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseNodeProvider {

    internal var nodeAdapter: BaseNodeAdapter? = null

    /** The view type (BaseNodeAdapter.getItemType) whose rows this provider binds. */
    abstract val itemViewType: Int

    @get:LayoutRes
    abstract val layoutId: Int

    /** The adapter this provider was added to. */
    open fun getAdapter(): BaseNodeAdapter? = nodeAdapter

    abstract fun convert(helper: BaseViewHolder, item: BaseNode)

    open fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {}

    /** A tap on the row at data index [position] (only when the adapter has no item click listener). */
    open fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {}
}
