/*
 * Shows search results in a two-column grid and pages through them with SearchResultViewModel.
 * searchGoods stores the keywords, shows the loading view and asks for a fresh first page.
 * Load-more asks for the next page of the same query. Each state the ViewModel posts reaches the
 * observer in createObserver, which hands it to the adapter and shows the content. Tapping an item
 * opens GoodsDetailActivity with the item's ticket, but only when LoginUtils.isLogin returns true.
 */
package com.data.pjw.ui.search.result

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.ext.loadListData
import com.data.pjw.ui.goods_detail.GOODS_TICKET
import com.data.pjw.ui.goods_detail.GoodsDetailActivity
import com.data.pjw.ui.main.home.recommend.child.RecommendChildAdapter
import com.data.pjw.util.LoginUtils
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import kotlinx.android.synthetic.main.fragment_search_result.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchResultFragment : BaseFragment(){

    /**
     * Set in initAdapter, which initView calls; both the uiState observer and the item click
     * listener read it.
     */
    private lateinit var mAdapter: RecommendChildAdapter

    private val mViewModel by viewModel<SearchResultViewModel>()

    /**
     * Holds the last query passed to searchGoods and starts empty.
     */
    private var keywords = ""

    override fun getViewModel(): BaseViewModel {
        return mViewModel
    }

    override fun createObserver() {
        // Failure also posts a state, so the loading view shown by searchGoods is replaced on
        // either outcome.
        mViewModel.uiState.observe(this,{
            mAdapter.loadListData(it)
            showContentView()
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_result
    }

    override fun initView() {

        // Two columns scroll vertically, and staggered layout lets items of unequal height sit
        // without lining up in rows.
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        initAdapter()

    }

    override fun initData() {

    }

    private fun initAdapter() {
        mAdapter = RecommendChildAdapter()
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val data = mAdapter.getItem(position)
            val intent = Intent(_mActivity, GoodsDetailActivity::class.java)
            intent.putExtra(GOODS_TICKET, data.ticket)
            // The activity starts here only when isLogin returns true; the same intent is also
            // passed to isLogin.
            if (LoginUtils.isLogin(_mActivity, intent))
                startActivity(intent)
        }

        // Uses the keywords kept by the last searchGoods call, so further pages continue the same
        // query.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            mViewModel.getGoodsList(false, keywords)
        }
        recyclerView.adapter = mAdapter
    }

    companion object {
        fun newInstance(): SearchResultFragment {
            return SearchResultFragment()
        }
    }

    fun searchGoods(keywords: String) {
        this.keywords = keywords
        // The loading view stays up until the observer receives a state.
        showLoadingView()
        // Passing true resets the ViewModel's page counter, so page 1 is fetched for the new
        // keywords.
        mViewModel.getGoodsList( true, keywords)
    }

}
