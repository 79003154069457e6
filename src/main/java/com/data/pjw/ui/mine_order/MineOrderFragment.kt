package com.data.pjw.ui.mine_order

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.data.CART_CHANGE
import com.data.pjw.data.PAY_SUCCESS
import com.data.pjw.data.response.GetAddressDataResponseBean
import com.data.pjw.ext.loadListData
import com.data.pjw.ext.shortToast
import com.data.pjw.ui.cart.CartActivity
import com.data.pjw.ui.main.cart.OrderData
import com.data.pjw.ui.mine_address.IS_FROM_PAY
import com.data.pjw.ui.mine_address.MineAddressActivity
import com.data.pjw.ui.pay.PAY_ADDRESS
import com.data.pjw.ui.pay.PAY_REQUEST_CODE
import com.data.pjw.ui.pay.PAY_RESULT_CODE
import com.data.pjw.ui.pay.PayActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class MineOrderFragment : BaseFragment() {

    private val mViewModel: MineOrderViewModel by viewModel()
    lateinit var mAdapter: MineOrderAdapter

    /**
     * Index of the last row whose button was clicked, and -1 before any click. The cancel, delete
     * and address-result callbacks read the row through it.
     */
    private var selectedPosition = -1

    companion object {
        fun newInstance(): MineOrderFragment = MineOrderFragment()
    }

    override fun getViewModel(): BaseViewModel = mViewModel

    override fun initView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(_mActivity)
        initAdapter()

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshListener {
                // true is used for pull-to-refresh and false for load-more paging at the bottom.
                mViewModel.getOrderData(true)
            }
    }

    private fun initAdapter() {
        mAdapter = MineOrderAdapter()
        mAdapter.addChildClickViewIds(R.id.order_cancel, R.id.order_pay, R.id.order_delete)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            selectedPosition = position
            val item = mAdapter.getItem(selectedPosition)
            when (view.id) {
                R.id.order_cancel -> {
                    mViewModel.cancelOrder(item.orderId)
                }
                R.id.order_pay -> {
                    // Paid orders re-add each good to the cart with one save request per good; the
                    // cart opens once, after the last. toInt() throws if goodsNum is not numeric.
                    if (item.status == "5" || item.status == "6") {
                        // Counted first, as a save may answer before the next one starts.
                        mViewModel.saving += item.orderGoods.size
                        item.orderGoods.forEach {
                            mViewModel.saveCartGoods(it.goodsId, it.goodsNum.toInt())
                        }
                    } else {
                        val intent = Intent(_mActivity, PayActivity::class.java).apply {
                            putExtra(
                                "pay_order_bean",
                                OrderData(
                                    orderId = item.orderId,
                                    count = item.num.toInt(),
                                    money = item.totalFee
                                )
                            )
                        }
                        startActivity(intent)
                    }
                }
                R.id.order_delete -> {
                    // For status "0" this button reads "修改订单", so it opens address selection
                    // instead of deleting. The result returns through onActivityResult with
                    // request code PAY_REQUEST_CODE.
                    if (item.status == "0") {
                        // Pick a new delivery address for the unpaid order
                        val intent = Intent(context, MineAddressActivity::class.java).apply {
                            putExtra(IS_FROM_PAY, true)
                        }
                        startActivityForResult(intent, PAY_REQUEST_CODE)
                    } else {
                        mViewModel.deleteOrder(item.orderId)
                    }
                }
            }
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            mViewModel.getOrderData(false)
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = mAdapter
    }

    override fun initData() {
        // autoRefresh fires the refresh listener, so the first load goes through
        // getOrderData(true).
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code PAY_RESULT_CODE is expected to carry PAY_ADDRESS. Any other result is ignored,
        // and the !! calls throw if the extra is absent.
        if (requestCode == PAY_REQUEST_CODE && resultCode == PAY_RESULT_CODE) {
            val address =
                data!!.getParcelableExtra<GetAddressDataResponseBean.ListBean>(PAY_ADDRESS)!!
            val item = mAdapter.getItem(selectedPosition)
            mViewModel.editOrder(item.orderId, address.addressId)
        }
    }

    override fun createObserver() {
        mViewModel.uiState.observe(this) {
            loadListData(
                mAdapter,
                it,
                requireView().findViewById(R.id.smartRefreshLayout)
            )
        }
        mViewModel.cancelState.observe(
            this
        ) { success ->
            if (success) {
                // The row is updated in place instead of refetched. Status "1" hides the pay and
                // cancel buttons and shows "删除订单".
                mAdapter.getItem(selectedPosition).status = "1"
                mAdapter.notifyDataSetChanged()
            }
        }
        mViewModel.deleteState.observe(this) {
            if (it) {
                // The deleted order is dropped locally without reloading the list.
                mAdapter.removeAt(selectedPosition)
            }
        }
        mViewModel.saveCartState.observe(this) {
            shortToast("添加购物车成功", _mActivity)
            // Announces the cart change over the CART_CHANGE event before opening the cart.
            LiveEventBus.get(CART_CHANGE, Boolean::class.java).post(true)
            val intent = Intent(_mActivity, CartActivity::class.java)
            startActivity(intent)
        }
        // A PAY_SUCCESS event reloads the order list so paid orders show their new status.
        LiveEventBus.get(
            PAY_SUCCESS,
            Boolean::class.java
        ).observe(this) {
            if (this::mAdapter.isInitialized) {
                initData()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_mine_order

}
