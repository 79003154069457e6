// Stand-in for BaseRecyclerViewAdapterHelper 3.x: the tree nodes that BaseNodeAdapter shows.
package com.chad.library.adapter.base.entity.node

/** A tree node; [childNode] is null or the node's children. */
abstract class BaseNode {
    abstract val childNode: MutableList<BaseNode>?
}

/** A node whose children are shown only while [isExpanded] (true at first). */
abstract class BaseExpandNode : BaseNode() {
    var isExpanded: Boolean = true
}
