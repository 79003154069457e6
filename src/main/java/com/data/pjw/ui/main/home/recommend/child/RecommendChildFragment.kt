/*
 * Shows recommended goods in a two-column grid, paged from RecommendChildViewModel. initData asks
 * for the first page, and reaching the end asks for the next one through the adapter's load-more
 * hook. Each uiState post is handed to loadListData together with the adapter. Tapping a cell
 * opens the goods detail screen with that item's ticket.
 */
package com.data.pjw.ui.main.home.recommend.child

import android.content.Intent

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.ext.loadListData
import com.data.pjw.ui.goods_detail.GOODS_TICKET
import com.data.pjw.ui.goods_detail.GoodsDetailActivity
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class RecommendChildFragment : BaseFragment() {

    companion object {
        fun newInstance() = RecommendChildFragment()
    }

    /**
     * Set in initAdapter, which initView calls; reading it before then throws.
     */
    private lateinit var mAdapter: RecommendChildAdapter
    private val mViewModel: RecommendChildViewModel by viewModel()

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = GridLayoutManager(_mActivity, 2)
        }
        initAdapter()
    }

    private fun initAdapter() {
        mAdapter = RecommendChildAdapter()
        // position indexes the adapter's current data, so getItem returns the tapped entry.
        mAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(_mActivity, GoodsDetailActivity::class.java)
            // The ticket is sent under GOODS_TICKET, the key the detail screen reads.
            intent.putExtra(GOODS_TICKET, mAdapter.getItem(position).ticket)
            startActivity(intent)
        }
        // false keeps the page counter, so the view model asks for the page after the last one it
        // loaded.
        mAdapter.loadMoreModule.setOnLoadMoreListener { mViewModel.getGoodsList(false) }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            adapter = mAdapter
        }
    }

    override fun getLayoutId() = R.layout.fragment_recommend_child

    override fun initData() {
        mViewModel.getGoodsList(true)
    }

    override fun getViewModel(): BaseViewModel = mViewModel

    override fun createObserver() {
        mViewModel.uiState.observe(this, Observer {
            loadListData(mAdapter, it)
        })
    }
}
