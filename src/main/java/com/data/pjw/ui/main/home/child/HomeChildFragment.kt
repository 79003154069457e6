/*
 * Shows one ticket's goods in a two-column grid with pull-to-refresh and load-more. Pulling to
 * refresh calls the view model's getGoodsList with true, and load-more calls it with false. Each
 * list state the view model posts goes to loadListData together with the adapter and the refresh
 * layout. Tapping an item opens its detail screen.
 */
package com.data.pjw.ui.main.home.child

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.ext.loadListData
import com.data.pjw.ui.goods_detail.GOODS_TICKET
import com.data.pjw.ui.goods_detail.GoodsDetailActivity
import com.data.pjw.ui.main.home.recommend.child.RecommendChildAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeChildFragment : BaseFragment() {

    private val mViewModel: HomeChildViewModel by viewModel()
    /**
     * Created in initAdapter. createObserver reads it, so initAdapter has to have run before
     * uiState delivers its first value.
     */
    private lateinit var mAdapter: RecommendChildAdapter
    /**
     * Kept in the arguments by newInstance, so a fragment the system recreates still has it.
     */
    private val ticket:String get() = requireArguments().getString("ticket")!!

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            GridLayoutManager(_mActivity, 2)
        initAdapter()
 
        // A pull starts again from the first page, because getGoodsList(true, ...) resets the page
        // counter before it requests.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
                mViewModel.getGoodsList(true,ticket)
            }

    }

    private fun initAdapter() {
        mAdapter = RecommendChildAdapter()
     
        mAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(_mActivity, GoodsDetailActivity::class.java)
            // The detail screen gets the tapped item's ticket under GOODS_TICKET.
            intent.putExtra(GOODS_TICKET, mAdapter.getItem(position).ticket)
            startActivity(intent)
        }
        // Reaching the end of the list asks for the next page with the same ticket.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            mViewModel.getGoodsList(false,ticket)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }


    override fun initData() {
        // autoRefresh fires the refresh listener set in initView, so the first page loads without
        // a pull.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }


    override fun getViewModel(): BaseViewModel = mViewModel

    override fun getLayoutId(): Int =R.layout.fragment_home_child
    companion object {
        /**
         * Only this factory puts the ticket in the arguments. The ticket getter throws on a
         * fragment built any other way.
         */
        fun newInstance(ticket:String): HomeChildFragment {
            return HomeChildFragment().apply {
                arguments = Bundle().apply { putString("ticket", ticket) }
                }

        }

    }
    override fun createObserver() {
        mViewModel.uiState.observe(this, Observer {
            // Every posted state goes through loadListData, whether it reports success or failure.
            loadListData(mAdapter, it, requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout))
        })
        }


}
