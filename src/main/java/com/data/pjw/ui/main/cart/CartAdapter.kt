/*
 * Shows the cart as one row per group of goods, headed by the group's brand, with a checkbox and a
 * nested list of goods. Each bind builds a new CartChildAdapter over the group's goodsArr. The
 * parent handles taps on a goods line's checkbox and its number view. A checkbox tap flips that
 * goods entry, works out the group flag again, tells the change listener and rebinds the group
 * row. Number taps and plus/minus clicks go out to the outer listeners with two values: the group
 * position and the goods position.
 */
package com.data.pjw.ui.main.cart

import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.data.pjw.R
import com.data.pjw.data.response.GetCartDataResponseBean
import com.data.pjw.view.CommonBaseAdapter
import com.data.pjw.view.CommonViewHolder

class CartAdapter : CommonBaseAdapter<GetCartDataResponseBean.ListBean>(R.layout.cart_item) {


    /**
     * Optional; while it is null, taps on a goods line's number view do nothing.
     */
    private var showNumDialog: ShowNumDialog? = null
    fun showNumDialog(showNumDialog: ShowNumDialog) {
        this.showNumDialog = showNumDialog
    }

    interface ShowNumDialog {
        fun showNumDialog(parentPos: Int, childPos: Int)//父  子
    }

    private var onNumberClickListener: OnNumberClickListener? = null
    fun setNumberClickListener(onNumberClickListener: OnNumberClickListener) {
        this.onNumberClickListener = onNumberClickListener
    }

    interface OnNumberClickListener {
        fun onButtonAddClick(parentPos: Int, childPos: Int)
        fun onButtonSubClick(parentPos: Int, childPos: Int)
    }


    private var onChangeListener: CartChangeListener? = null
    fun setChangeListener(onChangeListener: CartChangeListener) {
        this.onChangeListener = onChangeListener
    }

    interface CartChangeListener {
        fun onCheckChangeListener()
    }

    /**
     * Both the nested adapter and its layout manager are recreated on every bind, so the only
     * lasting selection and count state is the isChecked and count fields on the models.
     */
    override fun convert(holder: CommonViewHolder, item: GetCartDataResponseBean.ListBean) {

        holder.setText(R.id.cart_store_name, item.brand)

        //父级选择框
        val checkOne = holder.getView<CheckBox>(R.id.cart_check_one)
        checkOne.isChecked = item.isChecked


        //子级列表
        val cartRv = holder.getView<RecyclerView>(R.id.cart_rv)
        cartRv.layoutManager = LinearLayoutManager(context)
        val childAdapter = CartChildAdapter()
        childAdapter.setList(item.goodsArr)
        // Marks load-more as finished, so the nested list shows no paging footer.
        childAdapter.loadMoreModule.loadMoreEnd(true)
        cartRv.adapter = childAdapter

        //子级选择框和数量的点击事件
        childAdapter.addChildClickViewIds(R.id.cart_check_two, R.id.number_view)
        childAdapter.setOnItemChildClickListener { _, view, position ->

            when (view.id) {
                R.id.cart_check_two -> {
                    // 获取当前点击的 GoodsArr 对象
                    val clickedProduct = childAdapter.getItem(position)

                    // 切换选中状态
                    // The model is flipped directly; the child row reads its checkbox back from
                    // isChecked when rebound.
                    clickedProduct.isChecked = !clickedProduct.isChecked // 取反

                    // 通知 RecyclerView 更新
                    childAdapter.notifyItemChanged(position)

                    //子级
                    var isParentChecked = true
                    // The group counts as checked only when every goods entry is checked. For
                    // example, with 3 goods and 2 checked, isParentChecked ends up false. An empty
                    // goodsArr leaves it true.
                    for (child in item.goodsArr) {
                        if (!child.isChecked) {
                            isParentChecked = false
                            break
                        }
                    }
                    //父级
                    item.isChecked = isParentChecked
                    // Fired after the parent flag is recomputed, so the totals count only the lines
                    // still checked.
                    onChangeListener?.onCheckChangeListener()
                    // Rebinding the group row refreshes checkOne and rebuilds the nested list from
                    // the updated models.
                    notifyItemChanged(holder.adapterPosition)

                }
                R.id.number_view -> {
                    // holder.adapterPosition is read at click time, so it follows rows that have
                    // moved since bind; it is RecyclerView.NO_POSITION (-1) while the row has no
                    // adapter position.
                    showNumDialog?.showNumDialog(holder.adapterPosition, position)
                }

            }

        }
        //加减法
        childAdapter.setNumberClickListener(object : CartChildAdapter.OnNumberClickListener {
            // The goods position comes from the child adapter. The group position is added here,
            // so the outer listener can find the line as goodsArr[childPos] of item parentPos.
            override fun onButtonAddClick(position: Int) {
                onNumberClickListener?.onButtonAddClick(holder.adapterPosition, position)
            }

            override fun onButtonSubClick(position: Int) {
                onNumberClickListener?.onButtonSubClick(holder.adapterPosition, position)
            }
        })
    }
}
