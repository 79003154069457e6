/*
 * One provider class draws both category levels, choosing by the itemViewType it was built with.
 * Type 1 shows the title and an arrow. Any other type shows the title and a checkbox bound to
 * Son.isChecked. A full bind sets the arrow angle at once, while a payload bind carrying
 * EXPAND_COLLAPSE_PAYLOAD animates it. A click asks the owning adapter to expand or collapse that
 * row with the same payload, which brings about that animated payload bind.
 */
package com.data.pjw.ui.add_goods

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.CheckBox
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.data.pjw.R
import com.data.pjw.data.response.CategoryChoiceResponseBean

class TypeHeaderProvider(
    override val itemViewType: Int,
    override val layoutId: Int = R.layout.type_header_view
) : BaseNodeProvider() {

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val check = helper.getView<CheckBox>(R.id.check)
        // The branch follows the provider's own type, not the item's class, so a provider must be
        // registered with the type that matches its nodes or the cast below throws.
        if (itemViewType == 1) {
            val entity = item as CategoryChoiceResponseBean.CategoryChoiceResponseBeanItem
            helper.setText(R.id.title, entity.name)
                .setGone(R.id.iv, false)
                .setGone(R.id.check, true)
        } else {
            val entity = item as CategoryChoiceResponseBean.CategoryChoiceResponseBeanItem.Son
            helper.setText(R.id.title, entity.name)
                .setGone(R.id.iv, true)
                .setGone(R.id.check, false)
            // 复用的视图可能仍带有上一条数据的监听，先移除再设置选中状态
            check.setOnCheckedChangeListener(null)
            check.isChecked = entity.isChecked
            // The checked state is written straight into the entity, so it survives scrolling and
            // rebinding.
            check.setOnCheckedChangeListener { buttonView, isChecked ->
                entity.isChecked = isChecked
            }
        }
        // A full bind never animates, so a recycled row shows its arrow angle right away.
        setArrowSpin(helper, item, false)
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payload in payloads) {
            // Payloads other than this marker are ignored, so such a partial refresh changes
            // nothing in the row.
            if (payload is Int && payload == EXPAND_COLLAPSE_PAYLOAD) {
                // 增量刷新，使用动画变化箭头
                setArrowSpin(helper, item, true)
            }
        }
    }

    private fun setArrowSpin(helper: BaseViewHolder, data: BaseNode, isAnimate: Boolean) {
        // Only parent items have an arrow. For a Son this does nothing. Expanded points the arrow
        // at 0°, and collapsed turns it to 90°, over 200 ms when animated.
        if (data is CategoryChoiceResponseBean.CategoryChoiceResponseBeanItem) {
            val imageView = helper.getView<ImageView>(R.id.iv)
            if (data.isExpanded) {
                if (isAnimate) {
                    ViewCompat.animate(imageView).setDuration(200).setInterpolator(DecelerateInterpolator()).rotation(0f).start()
                } else {
                    imageView.rotation = 0f
                }
            } else {
                if (isAnimate) {
                    ViewCompat.animate(imageView).setDuration(200).setInterpolator(DecelerateInterpolator()).rotation(90f).start()
                } else {
                    imageView.rotation = 90f
                }
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val adapter = getAdapter()!!
        // The payload goes with the refresh of the parent row, so that row is rebound through the
        // payload convert and its arrow is animated, not redrawn in full.
        adapter.expandOrCollapse(position, true, true, EXPAND_COLLAPSE_PAYLOAD)
    }
}
