// Stand-in for BaseRecyclerViewAdapterHelper 3.x: BaseNodeAdapter, a list of BaseNodes flattened
// from a tree (children of a collapsed BaseExpandNode left out), rows bound by one provider per view
// type, parents expanded and collapsed in place.
package com.chad.library.adapter.base

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseNodeAdapter : BaseQuickAdapter<BaseNode, BaseViewHolder>(0) {

    private val providers = SparseArray<BaseNodeProvider>()

    fun addNodeProvider(provider: BaseNodeProvider) {
        provider.nodeAdapter = this
        providers.put(provider.itemViewType, provider)
    }

    /** The view type of data[position]; a provider with that itemViewType binds it. */
    protected abstract fun getItemType(data: List<BaseNode>, position: Int): Int

    override fun getDefItemViewType(position: Int): Int = getItemType(data, position)

    private fun provider(viewType: Int): BaseNodeProvider =
        providers.get(viewType) ?: throw IllegalStateException("No provider for view type $viewType")

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(provider(viewType).layoutId, parent, false))

    override fun convert(holder: BaseViewHolder, item: BaseNode) {
        provider(holder.itemViewType).convert(holder, item)
    }

    override fun convert(holder: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        provider(holder.itemViewType).convert(holder, item, payloads)
    }

    override fun onItemClick(holder: BaseViewHolder, view: View, position: Int) {
        if (mOnItemClickListener != null) super.onItemClick(holder, view, position)
        else provider(holder.itemViewType).onClick(holder, view, data[position], position)
    }

    /** Shows the tree [list]: each node followed by its visible descendants. */
    override fun setList(list: Collection<BaseNode>?) {
        super.setList(flatData(list ?: emptyList()))
    }

    /**
     * Collapses the BaseExpandNode at data index [position] if expanded, else expands it; other
     * nodes are left alone. With [notify] the parent row is updated with [parentPayload] and its
     * children's rows removed or inserted ([animate] false: the whole list is refreshed instead).
     * Returns the number of rows removed or inserted.
     */
    fun expandOrCollapse(position: Int, animate: Boolean = true, notify: Boolean = true, parentPayload: Any? = null): Int {
        val node = data[position] as? BaseExpandNode ?: return 0
        val adapterPosition = position + headerLayoutCount
        val children = node.childNode
        val count: Int
        if (node.isExpanded) {
            node.isExpanded = false
            count = if (children.isNullOrEmpty()) 0 else flatData(children).size
            data.subList(position + 1, position + 1 + count).clear()
        } else {
            node.isExpanded = true
            val rows = if (children.isNullOrEmpty()) emptyList() else flatData(children)
            data.addAll(position + 1, rows)
            count = rows.size
        }
        if (notify) {
            if (!animate) {
                notifyDataSetChanged()
            } else {
                notifyItemChanged(adapterPosition, parentPayload)
                if (node.isExpanded) notifyItemRangeInserted(adapterPosition + 1, count)
                else notifyItemRangeRemoved(adapterPosition + 1, count)
            }
        }
        return count
    }

    private fun flatData(list: Collection<BaseNode>): MutableList<BaseNode> {
        val out = ArrayList<BaseNode>()
        for (node in list) {
            out.add(node)
            val children = node.childNode
            if (!children.isNullOrEmpty() && (node !is BaseExpandNode || node.isExpanded)) {
                out.addAll(flatData(children))
            }
        }
        return out
    }
}
