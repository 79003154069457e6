/*
 * Shows the shopping cart as groups of goods lines and lets the user check lines, change
 * quantities, delete lines or the whole cart, and go to payment. initView wires the adapter
 * callbacks and the bottom-bar buttons, and every change to checks or counts ends in planCount,
 * which rebuilds the count and total labels from the adapter data. Requests go through
 * CartViewModel, and the observers in createObserver apply the results to mAdapter.data in place
 * and show or hide the bottom bar. The observers and event-bus handlers read mAdapter, which only
 * exists once initView has run.
 */
package com.data.pjw.ui.main.cart

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.data.CART_CHANGE
import com.data.pjw.data.PAY_SUCCESS
import com.data.pjw.data.SpSetting
import com.data.pjw.data.response.GetCartDataResponseBean
import com.data.pjw.ext.loadListData
import com.data.pjw.ext.shortToast
import com.data.pjw.ui.main.MainActivity
import com.data.pjw.ui.pay.PayActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

import java.math.BigDecimal
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.fragment_cart.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class CartFragment : BaseFragment() {

    companion object {
        fun newInstance() = CartFragment()
    }

    /**
     * Assigned only in initView; any read before that throws, which is why the reload paths check
     * isInitialized first.
     */
    private lateinit var mAdapter: CartAdapter

    /**
     * Holds the group index from the last number_view tap; the child-click lambda's own position
     * parameter hides this field, so the write needs this.
     */
    private var position = 0

    /**
     * Ensures the cart is fetched only once through initData or onSupportVisible. Later reloads
     * come from the CART_CHANGE and PAY_SUCCESS events.
     */
    private var isGetData = false

    /**
     * Both fields are filled by the checkout click just before they are packed into the OrderData
     * extra.
     */
    private var selCount = 0
    private var formatNum = ""

    override fun getLayoutId(): Int = R.layout.fragment_cart

    override fun getViewModel(): BaseViewModel = mViewModel

    val mViewModel by viewModel<CartViewModel>()

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(_mActivity)

        mAdapter = CartAdapter()
        recyclerView.adapter = mAdapter

        // Only views registered here reach the child-click listener below; the cart_check_two
        // branch is registered but has no case in the when.
        mAdapter.addChildClickViewIds(R.id.cart_check_one, R.id.cart_check_two, R.id.number_view)
        mAdapter.setOnItemChildClickListener { _, view, position ->

            when (view.id) {
                // Toggles the whole group and copies its new state to every child, so a group
                // check and its lines stay in step before the totals are recomputed.
                R.id.cart_check_one -> {
                    mAdapter.getItem(position).isChecked = !mAdapter.getItem(position).isChecked

                    for (item in mAdapter.getItem(position).goodsArr) {
                        item.isChecked = mAdapter.getItem(position).isChecked
                    }

                    mAdapter.notifyItemChanged(position)
                    planCount()
                }
                R.id.number_view -> {
                    this.position = position
                }
            }
        }

        // Set before any data arrives so an empty or failed first load shows the empty-cart
        // layout.
        mAdapter.setEmptyView(R.layout.cart_no_value)

        mAdapter.setChangeListener(object : CartAdapter.CartChangeListener {
            override fun onCheckChangeListener() {
                planCount()
            }
        })

        mAdapter.setNumberClickListener(object : CartAdapter.OnNumberClickListener {
            // Sends an increment for the line's cartId, then recomputes totals from the counts
            // currently in the adapter.
            override fun onButtonAddClick(parentPos: Int, childPos: Int) {

                mViewModel.setCartCount(
                    mAdapter.getItem(parentPos).goodsArr[childPos].cartId,
                    "INC"
                )
                planCount()
            }

            override fun onButtonSubClick(parentPos: Int, childPos: Int) {
                mViewModel.setCartCount(
                    mAdapter.getItem(parentPos).goodsArr[childPos].cartId,
                    "DEC"
                )
                planCount()
            }

        })


        // Cascades to every group and every child, then redraws all rows at once because any row
        // may have changed.
        checkbox_all.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                for (item in mAdapter.data) {
                    item.isChecked = isChecked
                    for (child in item.goodsArr) {
                        child.isChecked = isChecked
                    }
                }
                mAdapter.notifyDataSetChanged()
                planCount()
            }
        })

        mAdapter.showNumDialog(object : CartAdapter.ShowNumDialog {
            override fun showNumDialog(parentPos: Int, childPos: Int) {
                // Inflated with no parent because MaterialDialog hosts the view through
                // customView.
                val contentView: View = LayoutInflater.from(_mActivity).inflate(R.layout.cart_show_dialog, null)

                val dialog = MaterialDialog(_mActivity).customView(view = contentView)

                val text: EditText = contentView.findViewById(R.id.cart_edit)

                val cancel: TextView = contentView.findViewById(R.id.cart_cancel)
                cancel.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        dialog.dismiss()
                    }
                })

                val sure: TextView = contentView.findViewById(R.id.cart_sure)
                sure.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        // A field that is empty or not a whole number is ignored and the dialog
                        // stays open. The local count is updated before saving so the totals
                        // reflect it at once.
                        mAdapter.getItem(parentPos).goodsArr[childPos].count = text.text.toString().toIntOrNull() ?: return
                        val data = mAdapter.getItem(parentPos).goodsArr[childPos]
                        mViewModel.saveCartGoods(data.goodsId, data.count, data.cartId)
                        mAdapter.notifyDataSetChanged()
                        planCount()
                        dialog.dismiss()
                    }
                })

                dialog.show()
                // Focus is requested after show so the quantity field is ready for typing.
                text.requestFocus()
            }
        })

        cart_apply.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Walks every checked child, summing counts into selCount and building one
                // OrderBean per line with its count as a string.
                val orderList = ArrayList<OrderBean>()
                selCount = 0
                for (item in mAdapter.data) {
                    for (childItem in item.goodsArr) {
                        if (childItem.isChecked) {
                            selCount += childItem.count
                            orderList.add(OrderBean(childItem.goodsId, childItem.count.toString()))
                        }
                    }
                }
                // With nothing checked only a toast is shown and no screen is started.
                if (orderList.size == 0) {
                    shortToast("请选择要购买的物品", _mActivity)
                } else {
                    val decimalFormat = DecimalFormat(".00")
                    var allMoney = cart_all_money.text.toString()
                    // Drops the three-character label prefix that planCount writes, leaving the
                    // number. For example "合计：19.8" becomes "19.8", which the ".00" format turns
                    // into "19.80".
                    allMoney = allMoney.substring(3)
                    formatNum = decimalFormat.format(allMoney.toFloat())
                    val intent = Intent(_mActivity, PayActivity::class.java)
                    intent.putExtra("pay_order_bean", OrderData(null, orderList, selCount, formatNum, 1, null))
                    startActivity(intent)
                }
            }
        })

        // Confirmation dialog that, on confirm, asks the view model to clear the entire cart; the
        // list is emptied only when clearState reports back.
        cart_quick_del.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                val contentView: View = LayoutInflater.from(_mActivity).inflate(R.layout.cart_del_dialog, null)

                val dialog = MaterialDialog(_mActivity).customView(view = contentView)

                val cancel: TextView = contentView.findViewById(R.id.cart_cancel)
                cancel.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        dialog.dismiss()
                    }
                })

                val sure: TextView = contentView.findViewById(R.id.cart_sure)
                sure.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        mViewModel.clearCartGoods()
                        dialog.dismiss()
                    }
                })

                dialog.show()
            }
        })

        // Same confirmation layout, but confirm deletes only the checked lines.
        cart_del.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                val contentView: View = LayoutInflater.from(_mActivity).inflate(R.layout.cart_del_dialog, null)

                val dialog = MaterialDialog(_mActivity).customView(view = contentView)

                val cancel: TextView = contentView.findViewById(R.id.cart_cancel)
                cancel.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        dialog.dismiss()
                    }
                })

                val sure: TextView = contentView.findViewById(R.id.cart_sure)
                sure.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {

                        // Only checked children are collected. The list is handed to
                        // batchDeleteCartGoods, and rows are removed later in the batchState
                        // observer, not here.
                        val list = ArrayList<GetCartDataResponseBean.ListBean.GoodsArr>()

                        for (item in mAdapter.data){
                            for (childItem in item.goodsArr){
                                if (childItem.isChecked){
                                    list.add(childItem)
                                }
                            }
                        }
                        mViewModel.batchDeleteCartGoods(list)
                        dialog.dismiss()
                    }
                })

                dialog.show()
            }
        })

        // The button's own label is the mode flag. Manage mode hides checkout and the total and
        // shows the two delete buttons, and the other branch restores them.
        cart_manage.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (cart_manage.text == "管理") {
                    cart_manage.text = "完成"
                    cart_apply.visibility = View.GONE
                    cart_all_money.visibility = View.GONE
                    cart_del.visibility = View.VISIBLE
                    cart_quick_del.visibility = View.VISIBLE
                } else {
                    cart_manage.text = "管理"
                    cart_apply.visibility = View.VISIBLE
                    cart_all_money.visibility = View.VISIBLE
                    cart_del.visibility = View.GONE
                    cart_quick_del.visibility = View.GONE
                    // Totals are recomputed on leaving manage mode because checks may have changed
                    // while the total was hidden.
                    planCount()
                }
            }
        })
    }

    //计算购物车 价格、数量
    private fun planCount() {
        // A line counts if either its group or the line itself is checked. Unchecked lines add
        // nothing, so with nothing checked both labels show zero.
        var allPrice = BigDecimal.ZERO
        var allNum = 0
        mAdapter.data.forEach { item ->
            item.goodsArr.forEach { childItem ->
                if (item.isChecked || childItem.isChecked) {
                    // Exact decimal arithmetic on the parsed price string. For example, price
                    // "9.90" with count 2 adds 19.80.
                    allPrice += (childItem.price.toBigDecimal() * childItem.count.toBigDecimal())
                    allNum += childItem.count
                }
            }
        }
        cart_apply.text = "结算($allNum)"
        cart_all_money.text = "合计：$allPrice"
    }

    /**
     * Fetching needs a non-blank uid and runs at most once through the flag. In every other case
     * the adapter is given a null list, which shows the empty view.
     */
    override fun initData() {
        if (!SpSetting.uid.isBlank() && !isGetData) {
            mViewModel.getCartData()
            isGetData = true
        } else {
            mAdapter.setNewInstance(null)
        }
    }

    /**
     * Covers the fragment becoming visible after a login, when initData found no uid. The
     * isInitialized check keeps this from running before initView has created the adapter.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (!SpSetting.uid.isBlank()) {
            if (!isGetData && this::mAdapter.isInitialized) {
                mViewModel.getCartData()
                isGetData = true
            }
        }
    }

    override fun createObserver() {
        // Each load replaces the adapter data through loadListData. The bottom bar and manage
        // button are shown only while at least one group remains.
        mViewModel.uiState.observe(this, Observer {
            loadListData(mAdapter, it)
            mAdapter.setEmptyView(R.layout.cart_no_value)
            cart_bottom.visibility = if (mAdapter.data.isEmpty()) View.GONE else View.VISIBLE
            cart_manage.visibility = if (!mAdapter.data.isEmpty()) View.VISIBLE else View.GONE
        })

        // Receives a single cartId and removes the first line that matches it, dropping the group
        // too if it becomes empty.
        mViewModel.delState.observe(this, Observer {
            for (item in mAdapter.data) {
                for (childItem in item.goodsArr) {
                    if (childItem.cartId == it) {
                        item.goodsArr.remove(childItem)
                        if (item.goodsArr.size == 0) {
                            mAdapter.remove(item)
                        }
                        mAdapter.notifyDataSetChanged()
                        cart_bottom.visibility = if (mAdapter.data.isEmpty()) View.GONE else View.VISIBLE
                        cart_manage.visibility = if (!mAdapter.data.isEmpty()) View.VISIBLE else View.GONE
                        // The removed line may have been checked, so the totals are recomputed.
                        planCount()
                    // Returning at once after the removal stops the for loops from reading lists
                    // that were just changed, which would otherwise throw a
                    // ConcurrentModificationException.
                    return@Observer
                    }
                }
            }
        })

        // Explicit iterators let children and emptied groups be removed while traversing. Matching
        // is by cartId, the same ids the delete request sent, so each line is removed once.
        mViewModel.batchState.observe(this, Observer {
            val iterator = mAdapter.data.iterator()
            while (iterator.hasNext()){
                val item = iterator.next()
                val childIterator = item.goodsArr.iterator()
                while (childIterator.hasNext()){
                    val childItem = childIterator.next()
                    for (deleteItem in it){
                        if (childItem.cartId == deleteItem.cartId){
                            childIterator.remove()
                            if (item.goodsArr.isEmpty()){
                                iterator.remove()
                            }
                        }
                    }
                }

            }

            // One full redraw after all removals, since several groups may have shifted or
            // vanished.
            mAdapter.notifyDataSetChanged()
            cart_bottom.visibility = if (mAdapter.data.isEmpty()) View.GONE else View.VISIBLE
            cart_manage.visibility = if (!mAdapter.data.isEmpty()) View.VISIBLE else View.GONE
            (_mActivity as MainActivity).initData()
        })

        // Any cart change elsewhere triggers a reload once the adapter exists, and the host
        // activity refreshes its own data as well.
        LiveEventBus.get(CART_CHANGE, Boolean::class.java).observe(this, Observer {
            if (this::mAdapter.isInitialized){
                mViewModel.getCartData()
            }
            (_mActivity as MainActivity).initData()
        })

        // Clears the local list directly, without a reload, and resets the stored cart count to
        // zero so the host activity's count display shows an empty cart.
        mViewModel.clearState.observe(this, Observer {
            mAdapter.data.clear()
            mAdapter.notifyDataSetChanged()
            cart_bottom.visibility = if (mAdapter.data.isEmpty()) View.GONE else View.VISIBLE
            cart_manage.visibility = if (!mAdapter.data.isEmpty()) View.VISIBLE else View.GONE
            SpSetting.cartCount = 0

            (_mActivity as MainActivity).showCount()
        })

        // After a successful payment the cart is fetched again once the adapter exists, and the
        // host activity refreshes too.
        LiveEventBus.get(PAY_SUCCESS, Boolean::class.java).observe(this, Observer {
            if (this::mAdapter.isInitialized){
                mViewModel.getCartData()
            }

            (_mActivity as MainActivity).initData()
        })
    }

}
