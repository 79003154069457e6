/*
 * Shows goods in a two-column staggered grid, loaded page by page through SortListViewModel with
 * the current sortType, brTicket and caTicket. A SortView header picks the sort code, and when a
 * caTicket is present it also offers a filter that opens a popup brand list with a side index bar.
 * Picking a brand sets brTicket, and picking a sort clears it; either change triggers a refresh.
 * Observers send goods results to the grid adapter and brand results to the popup adapter,
 * decoration and index bar. The lateinit adapters, popup and decoration are assigned in initView,
 * so the observers and refresh calls rely on it having run first.
 */
package com.data.pjw.ui.sort_list

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.ext.loadListData
import com.data.pjw.indexlib.IndexBar.widget.IndexBar
import com.data.pjw.indexlib.suspension.SuspensionDecoration
import com.data.pjw.ui.goods_detail.GOODS_TICKET
import com.data.pjw.ui.goods_detail.GoodsDetailActivity
import com.data.pjw.ui.main.brand.BrandAdapter
import com.data.pjw.ui.main.home.recommend.child.RecommendChildAdapter
import com.data.pjw.util.DensityUtils
import com.data.pjw.view.SortView
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import kotlinx.android.synthetic.main.fragment_sort_list.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class SortListFragment : BaseFragment() {
    companion object{
        /**
         * Both tickets default to null and are set straight on the new instance's fields; a null
         * caTicket selects the four-title sort set in initView.
         */
        fun newInstance(caTicket:String?=null,brTicket:String?=null): SortListFragment {
            return SortListFragment().apply {
                this.brTicket=brTicket
                this.caTicket=caTicket
            }
        }
    }
    private val mViewModel: SortListViewModel by viewModel()
    override fun getViewModel(): BaseViewModel {
        return mViewModel
    }
    private lateinit var mAdapter: RecommendChildAdapter
    private var sortType: String? = null
    private var brTicket: String? = null
    private var caTicket: String? = null

    private lateinit var mPopWindow: PopupWindow
    private lateinit var mPopAdapter: BrandAdapter
    private lateinit var mDecoration: SuspensionDecoration
    private lateinit var popView: View
    private lateinit var popRecyclerView: RecyclerView
    private lateinit var indexBar: IndexBar
    private lateinit var tvSideBarHint: TextView

    override fun getLayoutId(): Int {
        return R.layout.fragment_sort_list
    }

    override fun initView() {
        requireView().recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mAdapter = RecommendChildAdapter()
        mAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(_mActivity, GoodsDetailActivity::class.java)
            intent.putExtra(GOODS_TICKET, mAdapter.getItem(position).ticket)
            startActivity(intent)
        }
        // Load-more passes false where the refresh listener below passes true; both read sortType,
        // brTicket and caTicket when called, so the latest sort or brand pick applies.
        mAdapter.loadMoreModule.setOnLoadMoreListener { mViewModel.getGoodsList(false, sortType, brTicket, caTicket) }
        requireView().recyclerView.adapter = mAdapter

        requireView().smartRefreshLayout.setOnRefreshListener { mViewModel.getGoodsList(true, sortType, brTicket, caTicket) }

        val titles = mutableListOf<String>()
        val sort: ArrayList<String>
        // sort holds one code for the first title and two for each later title (7 codes for 4
        // titles, 5 for 3). SortView's type index must range over sort, not titles.
        if (caTicket == null) {
            sort = arrayListOf("", "ACT", "DCT", "ASC", "DSC", "APE", "DPE")
            titles.add("全部")
            titles.add("新品")
            titles.add("销量")
            titles.add("价格")
        } else {
            sort = arrayListOf("", "ASC", "DSC", "APE", "DPE")
            titles.add("智能排序")
            titles.add("销量")
            titles.add("价格")
            requireView().sortView.showFilterView(true)
        }
        requireView().sortView.setList(titles)

        requireView().sortView.setSortClick(object : SortView.OnSortClick{
            override fun onSortClick(type: Int) {
                // With a caTicket the sort list has five codes, so a type of 3 picks "APE";
                // without one there are seven codes and the same type picks "ASC".
                sortType = sort[type]
                requireView().sortView.updateFilter(false)
                // Picking a sort clears the brand picked with 筛选 (offered only with a caTicket) to an
                // empty string, not null, and resets its indicator above; a brand list keeps its brand.
                if (caTicket != null) brTicket = ""
                // autoRefresh runs the refresh listener, which reloads from the first page with
                // the new sortType.
                requireView().smartRefreshLayout.autoRefresh()
            }

            override fun onFilterClick() {
                showPopWindow()
            }
        })


        //弹出框部分初始化
        popView = LayoutInflater.from(_mActivity).inflate(R.layout.sort_pop_view,null)
        popRecyclerView = popView.findViewById<RecyclerView>(R.id.recycler_view)
        indexBar = popView.findViewById<IndexBar>(R.id.indexBar)
        tvSideBarHint = popView.findViewById(R.id.tvSideBarHint)

        mPopAdapter = BrandAdapter()
        mPopAdapter.setOnItemClickListener { _, _, position ->
            brTicket = mPopAdapter.getItem(position).ticket
            mPopWindow.dismiss()
            // Marks the filter as active until the next sort pick clears it.
            requireView().sortView.updateFilter(true)
            requireView().smartRefreshLayout.autoRefresh()
        }
        val popLayoutManager = LinearLayoutManager(_mActivity)
        popRecyclerView.layoutManager = popLayoutManager
        popRecyclerView.adapter = mPopAdapter
        // The decoration starts with no data and gets the brand list from the brandState observer.
        mDecoration = SuspensionDecoration(_mActivity, null)
        popRecyclerView.addItemDecoration(mDecoration)

        //indexbar初始化
        indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
            .setNeedRealIndex(true)//设置需要真实的索引
            .setmLayoutManager(popLayoutManager)

        // The popup spans the screen width and wraps its content's height.
        val width = DensityUtils.getWidth(_mActivity)
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow = PopupWindow(popView, width, height)
    }

    override fun initData() {
        // The first goods page goes through the same refresh listener as a manual pull, so it uses
        // the same parameters.
        requireView().smartRefreshLayout.autoRefresh()
        mViewModel.getData()
    }

    override fun createObserver() {
        // Goods results go to the grid adapter together with the refresh layout; brand results
        // below are loaded without one.
        mViewModel.uiState.observe(this, Observer {
            loadListData(mAdapter, it, requireView().smartRefreshLayout)
        })
        mViewModel.brandState.observe(this, Observer {
            loadListData(mPopAdapter, it)
            // The same listData goes to the adapter, the decoration and the index bar, so all
            // three work from the same rows.
            mDecoration.setmDatas(it.listData)
            //indexBar刷新数据
            indexBar.setmSourceDatas(it.listData).invalidate()
        })
    }

    /**
     * Toggles, so a second tap on the filter closes the popup; it opens below sortView with no
     * offset.
     */
    fun showPopWindow() {
        if (mPopWindow.isShowing) {
            mPopWindow.dismiss()
        } else {
            mPopWindow.showAsDropDown(requireView().sortView, 0, 0, Gravity.CENTER_HORIZONTAL)
        }
    }

}
