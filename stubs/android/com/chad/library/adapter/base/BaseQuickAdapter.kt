// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library.adapter.base): the BaseQuickAdapter
// members the app calls. One item layout, an optional header at position 0, an empty view, item and
// item-child clicks, and the load-more module for adapters that implement LoadMoreModule.
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * A RecyclerView adapter over [data]. Positions given to listeners and to [getItem] are data
 * indices: the header, when set, is not counted. While [data] is empty and an empty view is set,
 * only the empty view is shown.
 */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(
    @LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    var data: MutableList<T> = data ?: arrayListOf()
        private set

    /** The context of the RecyclerView this adapter is attached to. */
    lateinit var context: Context
        private set

    internal var recyclerView: RecyclerView? = null
        private set

    private var headerView: View? = null

    private var emptyView: View? = null

    @LayoutRes
    private var emptyLayoutResId = 0
    private val childClickViewIds = LinkedHashSet<Int>()
    protected var mOnItemClickListener: OnItemClickListener? = null
    private var mOnItemChildClickListener: OnItemChildClickListener? = null
    private val mLoadMoreModule: BaseLoadMoreModule? =
        if (this is LoadMoreModule) BaseLoadMoreModule(this) else null

    /** The load-more module; only adapters that implement [LoadMoreModule] have one. */
    val loadMoreModule: BaseLoadMoreModule
        get() = mLoadMoreModule ?: throw IllegalStateException("Please first implements LoadMoreModule")

    val headerLayoutCount: Int get() = if (headerView == null) 0 else 1

    protected abstract fun convert(holder: VH, item: T)

    /** Binds a partial update; called instead of convert(holder, item) when payloads are given. */
    protected open fun convert(holder: VH, item: T, payloads: List<Any>) {}

    /** The view type of the item at data index [position]. */
    protected open fun getDefItemViewType(position: Int): Int = 0

    protected open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH =
        createBaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))

    /** Wraps a view in a holder; adapters whose holder type is not BaseViewHolder itself override it. */
    @Suppress("UNCHECKED_CAST")
    protected open fun createBaseViewHolder(view: View): VH = BaseViewHolder(view) as VH

    private fun hasEmptyView() = (emptyView != null || emptyLayoutResId != 0) && data.isEmpty()

    override fun getItemCount(): Int = if (hasEmptyView()) 1 else headerLayoutCount + data.size

    override fun getItemViewType(position: Int): Int = when {
        hasEmptyView() -> EMPTY_VIEW
        position < headerLayoutCount -> HEADER_VIEW
        else -> getDefItemViewType(position - headerLayoutCount)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        context = recyclerView.context
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        if (this.recyclerView === recyclerView) this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        context = parent.context
        return when (viewType) {
            HEADER_VIEW -> createBaseViewHolder(box(parent, ViewGroup.LayoutParams.WRAP_CONTENT))
            EMPTY_VIEW -> createBaseViewHolder(box(parent, ViewGroup.LayoutParams.MATCH_PARENT))
            else -> onCreateDefViewHolder(parent, viewType).also { bindViewClickListener(it) }
        }
    }

    /** The full-width frame of the header or empty row; binding puts the current view in it. */
    private fun box(parent: ViewGroup, height: Int) = FrameLayout(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    private fun fill(box: ViewGroup, view: View) {
        if (view.parent === box) return
        (view.parent as? ViewGroup)?.removeView(view)
        box.removeAllViews()
        box.addView(view)
    }

    private fun bindViewClickListener(holder: VH) {
        holder.itemView.setOnClickListener { v ->
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClick(holder, v, position - headerLayoutCount)
        }
        for (id in childClickViewIds) {
            val child = holder.getViewOrNull<View>(id) ?: continue
            if (!child.isClickable) child.isClickable = true
            child.setOnClickListener { v ->
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    mOnItemChildClickListener?.onItemChildClick(this, v, position - headerLayoutCount)
                }
            }
        }
    }

    /** A tap on the row at data index [position]. */
    protected open fun onItemClick(holder: VH, view: View, position: Int) {
        mOnItemClickListener?.onItemClick(this, view, position)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        when (holder.itemViewType) {
            HEADER_VIEW -> return fill(holder.itemView as ViewGroup, headerView!!)
            EMPTY_VIEW -> {
                val box = holder.itemView as ViewGroup
                return fill(box, emptyView ?: LayoutInflater.from(box.context).inflate(emptyLayoutResId, box, false).also { emptyView = it })
            }
        }
        val index = position - headerLayoutCount
        convert(holder, getItem(index))
        mLoadMoreModule?.autoLoadMore(index)
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty() || holder.itemViewType == HEADER_VIEW || holder.itemViewType == EMPTY_VIEW) {
            onBindViewHolder(holder, position)
            return
        }
        val index = position - headerLayoutCount
        convert(holder, getItem(index), payloads)
        mLoadMoreModule?.autoLoadMore(index)
    }

    fun getItem(position: Int): T = data[position]

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        mOnItemChildClickListener = listener
    }

    /** Views with these ids report taps to the item-child listener (ids added before rows are created). */
    fun addChildClickViewIds(@IdRes vararg viewIds: Int) {
        viewIds.forEach { childClickViewIds.add(it) }
    }

    /** Shows [view] above the items, at adapter position 0. */
    fun setHeaderView(view: View) {
        headerView = view
        notifyDataSetChanged()
    }

    /** The layout shown instead of the list while there is no data. */
    fun setEmptyView(@LayoutRes layoutResId: Int) {
        emptyView = null
        emptyLayoutResId = layoutResId
        if (data.isEmpty()) notifyDataSetChanged()
    }

    fun setEmptyView(view: View) {
        emptyView = view
        emptyLayoutResId = 0
        if (data.isEmpty()) notifyDataSetChanged()
    }

    /** Replaces the items with a copy of [list] (null clears them). */
    open fun setList(list: Collection<T>?) {
        val items = if (list == null) emptyList() else ArrayList(list)
        data.clear()
        data.addAll(items)
        mLoadMoreModule?.reset()
        notifyDataSetChanged()
    }

    /** Uses [list] itself as the data (null: a new empty list). */
    open fun setNewInstance(list: MutableList<T>?) {
        if (list === data) return
        data = list ?: arrayListOf()
        mLoadMoreModule?.reset()
        notifyDataSetChanged()
    }

    fun addData(data: T) {
        this.data.add(data)
        notifyItemInserted(this.data.size - 1 + headerLayoutCount)
        afterSizeChange(1)
    }

    fun addData(position: Int, data: T) {
        this.data.add(position, data)
        notifyItemInserted(position + headerLayoutCount)
        afterSizeChange(1)
    }

    fun addData(newData: Collection<T>) {
        this.data.addAll(newData)
        notifyItemRangeInserted(this.data.size - newData.size + headerLayoutCount, newData.size)
        afterSizeChange(newData.size)
    }

    fun addData(position: Int, newData: Collection<T>) {
        this.data.addAll(position, newData)
        notifyItemRangeInserted(position + headerLayoutCount, newData.size)
        afterSizeChange(newData.size)
    }

    fun remove(data: T) {
        val index = this.data.indexOf(data)
        if (index != -1) removeAt(index)
    }

    open fun removeAt(position: Int) {
        if (position >= data.size) return
        data.removeAt(position)
        val adapterPosition = position + headerLayoutCount
        notifyItemRemoved(adapterPosition)
        afterSizeChange(0)
        notifyItemRangeChanged(adapterPosition, data.size - position)
    }

    /** When the list just became empty or stopped being empty, the empty view comes or goes. */
    private fun afterSizeChange(size: Int) {
        if (data.size == size && (emptyView != null || emptyLayoutResId != 0)) notifyDataSetChanged()
    }

    companion object {
        const val HEADER_VIEW = 0x10000111
        const val EMPTY_VIEW = 0x10000555
    }
}
