/*
 * Shows a two-pane category browser, with top-level categories in a vertical list on the left and
 * their child categories in a three-column grid on the right. initData requests the parents, and
 * the uiState observer fills the left list and requests children of the first parent. Each tap on
 * the left list then reloads the right grid. Tapping a child, or the "all" row, opens
 * SortListActivity with a ticket and a title.
 */
package com.data.pjw.ui.main.sort

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.data.SpSetting
import com.data.pjw.ext.loadListData
import com.data.pjw.ui.main.MainActivity
import com.data.pjw.ui.search.SearchActivity
import com.data.pjw.ui.sort_list.SORT_CA_TICKET
import com.data.pjw.ui.sort_list.SORT_TITLE
import com.data.pjw.ui.sort_list.SortListActivity
import com.data.pjw.view.CustomTextView
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class SortFragment : BaseFragment() {

    private val mViewModel: SortViewModel by viewModel()

    /**
     * Both adapters are assigned in initLeftAdapter, and any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var leftAdapter: SortLeftAdapter
    private lateinit var rightAdapter: SortRightAdapter

    override fun initView() {
        initLeftAdapter()
        requireView().findViewById<LinearLayout>(R.id.sort_right_all).setOnClickListener {
            val intent = Intent(_mActivity, SortListActivity::class.java)
            // Uses leftAdapter.position, which each left-list tap sets, so the "all" row opens the
            // full list of the last tapped parent.
            intent.putExtra(SORT_CA_TICKET, leftAdapter.getItem(leftAdapter.position)?.ticket)
            intent.putExtra(SORT_TITLE, leftAdapter.getItem(leftAdapter.position)?.name)
            startActivity(intent)
        }
        requireView().findViewById<ImageView>(R.id.sort_car_iv).setOnClickListener {
            // Switches MainActivity to tab index 3; under any other host activity the click does
            // nothing.
            if (_mActivity is MainActivity) {
                (_mActivity as MainActivity).showTab(3)
            }
        }
        requireView().findViewById<ImageView>(R.id.sort_search_iv).setOnClickListener {
            SearchActivity.toActivity(_mActivity)
        }
        showCount()
    }

    /**
     * Reads the cached SpSetting.cartCount rather than querying, so the badge is only as fresh as
     * the last write there. For example, 0 hides it, and 2 shows "2".
     */
    fun showCount(){
        requireView().findViewById<TextView>(R.id.sort_cart_num)?.run {
            text = SpSetting.cartCount.toString()
            visibility = if (SpSetting.cartCount == 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    /**
     * 初始化左边菜单栏
     */
    private fun initLeftAdapter() {
        requireView().findViewById<RecyclerView>(R.id.recyclerViewLeft).layoutManager = LinearLayoutManager(_mActivity)
        leftAdapter = SortLeftAdapter(0)
        // A tap stores the row index, redraws the whole list so the highlight moves, sets the
        // right-pane title and reloads that parent's child categories.
        leftAdapter.setOnItemClickListener { _, _, position ->
            leftAdapter.position = position
            leftAdapter.notifyDataSetChanged()
            requireView().findViewById<CustomTextView>(R.id.sort_right_name).text = leftAdapter.getItem(position)?.name
            mViewModel.getChildDataList(leftAdapter.getItem(position).categoryId.toInt(), true)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewLeft).adapter = leftAdapter
        rightAdapter = SortRightAdapter()
        rightAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(_mActivity, SortListActivity::class.java)
            intent.putExtra(SORT_CA_TICKET, rightAdapter.getItem(position)?.ticket)
            intent.putExtra(SORT_TITLE, rightAdapter.getItem(position)?.name)
            startActivity(intent)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewRight).layoutManager = GridLayoutManager(_mActivity, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewRight).adapter = rightAdapter
    }

    override fun initData() {
        mViewModel.getDataList(true)
    }

    override fun getViewModel(): BaseViewModel {
        return mViewModel
    }

    override fun createObserver() {
        mViewModel.uiState.observe(this, Observer {
            // An empty parent list leaves both panes unchanged.
            if (!it.isEmpty){
                leftAdapter.loadListData(it)
                // All parents arrive in one response, so load-more ends at once; the true argument
                // hides the end-of-list footer.
                leftAdapter.loadMoreModule.loadMoreEnd(true)
                requireView().findViewById<CustomTextView>(R.id.sort_right_name).text = leftAdapter.getItem(0)?.name
                // Fills the right pane with the first parent's children without a tap.
                mViewModel.getChildDataList(leftAdapter.getItem(0).categoryId.toInt(), true)
            }
        })
        mViewModel.uiChildState.observe(this, Observer {
            // Unlike the left observer, this passes every child result, empty or not, to
            // loadListData.
            rightAdapter.loadListData(it)
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sort
    }

    companion object {
        fun newInstance(): SortFragment {
            return SortFragment()
        }
    }


}
