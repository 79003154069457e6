/*
 * Shows an order's count and total, lets the user pick a pay method and a delivery address, and
 * starts payment when the pay button is tapped. initData asks PayViewModel for pay methods and
 * addresses, and the observers in createObserver fill the adapter and preselect the first address.
 * A tap with no order id creates the order first; orderIdState then stores the new id and taps the
 * button again, so payment follows. wxState builds the WeChat request, and once it has run,
 * onResume queries the order on each return.
 */
package com.data.pjw.ui.pay

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.data.PAY_SUCCESS
import com.data.pjw.data.response.GetAddressDataResponseBean
import com.data.pjw.data.response.OrderWxPayResponseBean
import com.data.pjw.ext.shortToast
import com.data.pjw.ui.main.cart.OrderData
import com.data.pjw.ui.mine_address.IS_FROM_PAY
import com.data.pjw.ui.mine_address.MineAddressActivity
import com.data.pjw.util.WXPayBean
import com.data.pjw.util.WeChatUtils
import com.data.pjw.view.CustomTextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * onActivityResult reads the address only when both codes match; PAY_ADDRESS is the key of the
 * extra that carries the address.
 */
const val PAY_REQUEST_CODE = 20001
const val PAY_RESULT_CODE = 20002
const val PAY_ADDRESS = "pay_address"

class PayFragment : BaseFragment() {

    /**
     * Set only by newInstance, and initView reads it at once, so a fragment built another way
     * throws on first access.
     */
    private lateinit var orderData: OrderData
    private lateinit var mAdapter : PayAdapter
    private val mViewModel by viewModel<PayViewModel>()
    /**
     * Assigned only in the wxState observer; onResume uses isInitialized to tell whether WeChat
     * pay has been started.
     */
    lateinit var orderBean : OrderWxPayResponseBean
    /**
     * The chosen address, taken from the first loaded address or from the address screen's result;
     * the pay button checks isInitialized before it creates an order.
     */
    lateinit var data : GetAddressDataResponseBean.ListBean
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
        }
    }
    override fun getViewModel(): BaseViewModel = mViewModel
    override fun initView() {
        // The address list opens with IS_FROM_PAY set, and its result comes back through
        // onActivityResult under PAY_REQUEST_CODE.
        requireView().findViewById<LinearLayout>(R.id.pay_address).setOnClickListener {
            val intent = Intent(context, MineAddressActivity::class.java)
            intent.putExtra(IS_FROM_PAY, true)
            startActivityForResult(intent, PAY_REQUEST_CODE)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(_mActivity)
        initAdapter()

        requireView().findViewById<CustomTextView>(R.id.pay_count).text = "数量：${orderData.count}"
        // Only the price part is coloured: money 12.5 gives "总额：￥12.5" with just "￥12.5" in
        // order_state_color.
        val amountStr = SpannableStringBuilder().append("总额：").append("￥${orderData.money}", ForegroundColorSpan(ContextCompat.getColor(_mActivity, R.color.order_state_color)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<CustomTextView>(R.id.pay_money).text = amountStr
        requireView().findViewById<CustomTextView>(R.id.pay_apply).setOnClickListener {
            // Until the pay methods have arrived no method is chosen, and a tap does nothing.
            when (mAdapter.data.getOrNull(mAdapter.position)?.name) {
                "微信" -> {
                    // With no address, only a toast is shown; otherwise the order is created and
                    // this listener runs again through orderIdState, now taking the else branch.
                    if(orderData.orderId == null){
                        if(!this::data.isInitialized)
                            shortToast("请选择地址", _mActivity)
                        else
                            mViewModel.createOrder(orderData.data!!, orderData.money, data.addressId)
                    }else {
                        mViewModel.orderWxPay(orderData.orderId!!)
                        // The success event is posted as soon as the pay request is sent, before
                        // any result from WeChat.
                        LiveEventBus.get(PAY_SUCCESS, Boolean::class.java).post(true)
                    }
                }
                "支付宝" -> {

                }
                "货到付款" -> {
                    if(orderData.orderId == null){
                        if(!this::data.isInitialized)
                            shortToast("请选择地址", _mActivity)
                        else
                            mViewModel.createOrder(orderData.data!!, orderData.money, data.addressId)
                    }else{
                        mViewModel.orderWxPay(orderData.orderId!!)
                    }
                }
            }
        }
    }

    private fun initAdapter() {
        mAdapter = PayAdapter()
        // The tapped index is stored in position, which the pay button reads; notifyDataSetChanged
        // redraws every row so the selection shows.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.position = position
            mAdapter.notifyDataSetChanged()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    companion object {
        fun newInstance(orderData: OrderData) = PayFragment().apply {
            this.orderData = orderData
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A matching result without the PAY_ADDRESS extra throws, because both the intent and the
        // extra are forced non-null.
        if(requestCode == PAY_REQUEST_CODE && resultCode == PAY_RESULT_CODE){
            this.data = data!!.getParcelableExtra(PAY_ADDRESS)!!
            updateAddress()
        }
    }
    override fun getLayoutId(): Int = R.layout.fragment_pay

    override fun onResume() {
        super.onResume()
        // Back from WeChat pay (orderBean is set when it starts), the order is queried again.
        if(this::orderBean.isInitialized){
            // The query runs only once an order id exists.
            if(orderData.orderId != null){
                mViewModel.queryOrder(orderData.orderId!!)
            }
        }
    }

    override fun initData() {
        mViewModel.getPayMethod()
        mViewModel.getAddress()
    }

    override fun createObserver() {
        mViewModel.orderIdState.observe(this){
            orderData.orderId = it.orderId
            // callOnClick reruns the pay button listener with the new id, paying with whichever
            // method is selected then.
            requireView().findViewById<CustomTextView>(R.id.pay_apply).callOnClick()
        }
        mViewModel.uiState.observe(this){
            // An empty list leaves data unset, so the pay button asks for an address instead.
            if(it.list.isNotEmpty()) {
                data = it.list[0]
                updateAddress()
            }
        }
        mViewModel.wxState.observe(this){
            orderBean = it
            val payBean = WXPayBean()
            payBean.package_value = "Sign=WXPay"
            payBean.prepayid = it.prepayId
            // Seconds as text: 1234567 ms gives "1234".
            payBean.timestamp = "${System.currentTimeMillis() / 1000}"
            payBean.partnerid = "YOUR_WECHAT_PARTNER_ID"
            WeChatUtils.getWechatUtils().payToWeChat(mView!!.context, payBean)
        }
        mViewModel.closeState.observe(this){
            // Closing the host activity also ends this fragment.
            _mActivity.finish()
        }
        mViewModel.payState.observe(this){
            mAdapter.setNewInstance(it)
        }
    }

    private fun updateAddress() {
        // Region and address are joined with no separator.
        requireView().findViewById<CustomTextView>(R.id.address_name).text = "${data.region}${data.address}"
    }

    fun AliPay(activity: Activity, orderInfo: String) {

    }
}
