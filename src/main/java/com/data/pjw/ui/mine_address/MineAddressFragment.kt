/*
 * Lists the user's addresses with paging, lets each row be edited, and, when created for the pay
 * flow, hands a tapped address back to the calling activity as its result. The view model's
 * uiState feeds the adapter. The first page is requested on start and on every change event, and
 * the next page is requested through the load-more callback. The flag is set only through
 * newInstance, so a fragment built any other way keeps it false.
 */
package com.data.pjw.ui.mine_address

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.data.ADDRESS_CHANGE
import com.data.pjw.ext.loadListData
import com.data.pjw.ui.new_address.ADDRESS_BEAN
import com.data.pjw.ui.new_address.NewAddressActivity
import com.data.pjw.ui.pay.PAY_ADDRESS
import com.data.pjw.ui.pay.PAY_RESULT_CODE
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class MineAddressFragment : BaseFragment() {
    private val mViewModel: MineAddressViewModel by viewModel();

    override fun getViewModel(): BaseViewModel = mViewModel

    override fun getLayoutId(): Int = R.layout.fragment_mine_address


    private lateinit var mAdapter: MineAddressAdapter
    /**
     * newInstance sets this on the instance itself, not through fragment arguments.
     */
    private var isFromPay = false
    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(_mActivity)
        mAdapter =
            MineAddressAdapter().apply {
                addChildClickViewIds( R.id.address_edit)
                // The edit icon opens the editor with the tapped bean passed as ADDRESS_BEAN.
                setOnItemChildClickListener { adapter, view, position ->
                    val intent =

                        Intent(_mActivity, NewAddressActivity::class.java).apply {
                            putExtra(ADDRESS_BEAN,
                                mAdapter.getItem(position)
                            )
                        }
                    startActivity(intent)
                }
                setOnItemClickListener { adapter, view, position ->
                    run {
                        // An address is selectable only when opened from the pay flow. It is
                        // returned under PAY_ADDRESS with result code PAY_RESULT_CODE, and the activity
                        // closes.
                        if (!isFromPay) {
                            return@setOnItemClickListener
                        } else {
                            val item = mAdapter.getItem(position)
                            val result = Intent()
                            result.putExtra(PAY_ADDRESS, item);

                            // 设置结果，并进行传送
                            _mActivity.setResult(PAY_RESULT_CODE, result)
                            _mActivity.finish()
                        }
                    }

                }
                loadMoreModule.setOnLoadMoreListener {
                    // Passing false keeps the page counter, so the view model asks for the page
                    // after the last one loaded.
                    mViewModel.getAddress(false)
                }

            }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // The bottom button opens the editor with no bean, so it creates a new address rather than
        // editing one.
        requireView().findViewById<TextView>(R.id.address_bottom).setOnClickListener {
            val intent =
                Intent(_mActivity, NewAddressActivity::class.java)
            startActivity(intent)
        }

    }

    /**
     * A refresh resets paging, so the list is reloaded from page 1.
     */
    override fun initData() {
        mViewModel.getAddress(true)
    }

    override fun createObserver() {
        mViewModel.uiState.observe(this) {
            // mAdapter is lateinit, so this observer relies on initView having assigned it before
            // any state arrives.
            mAdapter.loadListData(it)
        }
        // Any ADDRESS_CHANGE event triggers a full reload, whatever its boolean value.
        LiveEventBus.get(ADDRESS_CHANGE, Boolean::class.java).observe(this) {
            initData()
        }
    }

    companion object {
        /**
         * The flag is assigned right after construction, before the fragment is attached or its
         * views are created.
         */
        fun newInstance(fromPay: Boolean): MineAddressFragment {
            return MineAddressFragment().apply { isFromPay = fromPay }
        }
    }
}
