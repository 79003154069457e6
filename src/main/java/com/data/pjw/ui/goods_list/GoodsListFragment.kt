/*
 * Shows the paged goods list in a refreshable RecyclerView, with detail, edit and delete actions
 * on each row. A pull-to-refresh calls getData(true), a load-more calls getData(false), and each
 * uiState result goes to loadListData with the refresh layout. isChange makes onResume trigger one
 * auto-refresh. It is set here on edit or by the hosting activity. deleteState returns the goodsId
 * to drop from the adapter.
 */
package com.data.pjw.ui.goods_list

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.data.response.GetAdmGoodsResponseBean
import com.data.pjw.ext.loadListData
import com.data.pjw.ui.add_goods.AddGoodsActivity
import com.data.pjw.ui.add_goods.GOODS_ID
import com.data.pjw.ui.goods_detail.GOODS_TICKET
import com.data.pjw.ui.goods_detail.GoodsDetailActivity
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

import kotlinx.android.synthetic.main.fragment_goods_list.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class GoodsListFragment : BaseFragment() {
    /**
     * Set before leaving for a screen that may change goods. onResume consumes it by refreshing
     * once and clearing it.
     */
    var isChange = false
    private val mViewModel: GoodsListViewModel by viewModel()
    private lateinit var mAdapter: GoodsListAdapter
    override fun getViewModel(): BaseViewModel {
        return mViewModel
    }

    companion object {
        fun newInstance() = GoodsListFragment()
    }

    override fun onResume() {
        super.onResume()
        if (isChange) {//在下一个页面回来的时候，判断是否有数据变更，如果有，就重新刷新列表
            smartRefreshLayout.autoRefresh()
            // Cleared so that later resumes with no new change do not refresh again.
            isChange = false
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_goods_list
    override fun initView() {
        smartRefreshLayout.setOnRefreshListener {
            mViewModel.getData(true)
        }
        mAdapter = GoodsListAdapter()
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            mViewModel.getData(false)
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(_mActivity, GoodsDetailActivity::class.java)
            // The detail screen gets the row's ticket under GOODS_TICKET, not its goodsId.
            intent.putExtra(GOODS_TICKET, mAdapter.getItem(position).ticket)
            startActivity(intent)
        }
        // Only these two child views fire the child click listener below.
        mAdapter.addChildClickViewIds(R.id.goods_edit,R.id.goods_delete)
        // The tapped item is stored in listBean before acting. The deleteState observer removes the
        // item whose goodsId the delete answered for, whatever was tapped since.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            listBean = mAdapter.getItem(position)
            when (view.id) {
                R.id.goods_edit -> {
                    val intent = Intent(_mActivity, AddGoodsActivity::class.java)
                    intent.putExtra(GOODS_ID,listBean.goodsId)
                    startActivity(intent)
                    // The flag is set before this fragment resumes, so returning from the edit
                    // screen refreshes the list.
                    isChange = true
                }
                R.id.goods_delete -> {
                    mViewModel.deleteGoods(listBean.goodsId)
                }
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(_mActivity)
        recyclerView.adapter = mAdapter
    }


    /**
     * autoRefresh calls the same refresh listener as a pull, so the first load is a page-one
     * request.
     */
    override fun initData() {
        //自动刷新
        smartRefreshLayout.autoRefresh()
    }

    private lateinit var listBean: GetAdmGoodsResponseBean.ListBean

    override fun createObserver() {
        mViewModel.uiState.observe(this) {
            mAdapter.loadListData(it, smartRefreshLayout)
        }

        // Matching by goodsId rather than by position removes the right row even if the list
        // shifted between the tap and the reply. An id no longer present removes nothing.
        mViewModel.deleteState.observe(this){ goodsId ->
            mAdapter.data.find { it.goodsId == goodsId }?.let { mAdapter.remove(it) }
            mAdapter.notifyDataSetChanged()
        }
    }

}
