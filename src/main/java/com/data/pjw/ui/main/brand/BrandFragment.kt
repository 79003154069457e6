/*
 * Shows the brand list in a RecyclerView with a suspension header decoration and a side IndexBar,
 * and opens SortListActivity for a tapped brand. initView builds the adapter, the decoration and
 * the index bar. initData asks BrandViewModel to load the brands. createObserver sends each
 * uiState emission to all three views. mAdapter and mDecoration are lateinit, so that observer
 * must not fire before initView has assigned them.
 */
package com.data.pjw.ui.main.brand

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.ext.loadListData
import com.data.pjw.indexlib.IndexBar.widget.IndexBar
import com.data.pjw.indexlib.suspension.SuspensionDecoration
import com.data.pjw.ui.sort_list.SORT_BR_TICKET
import com.data.pjw.ui.sort_list.SORT_TITLE
import com.data.pjw.ui.sort_list.SortListActivity
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class BrandFragment : BaseFragment() {

    private val mViewModel: BrandViewModel by viewModel()
    private lateinit var mAdapter: BrandAdapter
    private lateinit var mDecoration: SuspensionDecoration

    companion object {
        fun newInstance() = BrandFragment()
    }

    override fun initView() {
        mAdapter = BrandAdapter().apply {

            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    val intent = Intent(_mActivity, SortListActivity::class.java)
                    // The tapped item's ticket and brand name go to SortListActivity under
                    // SORT_BR_TICKET and SORT_TITLE.
                    intent.putExtra(SORT_BR_TICKET,getItem(position).ticket)
                    intent.putExtra(SORT_TITLE,getItem(position).brand)
                    startActivity(intent)
                }
            })
        }
        // The IndexBar is given this same manager instance as the list.
        val listLayoutManager = LinearLayoutManager(_mActivity)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager =listLayoutManager
            adapter = mAdapter
        }

        // The decoration starts with no data; createObserver gives it the list with setmDatas.
        mDecoration = SuspensionDecoration(_mActivity, null).apply {
            requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(this)
        }
        requireView().findViewById<IndexBar>(R.id.indexBar).setmPressedShowTextView(requireView().findViewById(R.id.tvSideBarHint)).setNeedRealIndex(true)
            .setmLayoutManager(listLayoutManager)

    }

    override fun initData() {
        mViewModel.getData()
    }

    override fun getViewModel(): BaseViewModel? {
        return mViewModel
    }

    override fun createObserver() {
        // Every emission replaces the whole data set, so the adapter, the decoration and the index
        // bar always hold the same list.
        mViewModel.uiState.observe(this, Observer { state ->
            mAdapter.loadListData(state)
            mDecoration.apply {
                setmDatas(state.listData)
            }
            // invalidate redraws the bar after its source data is replaced.
            requireView().findViewById<IndexBar>(R.id.indexBar).setmSourceDatas(state.listData).invalidate()
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_brand
    }
}
