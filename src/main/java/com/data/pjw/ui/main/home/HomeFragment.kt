/*
 * Fills home_frame with HomeRecommendFragment the first time the view is built. The fragment keeps
 * no data of its own, and its view model only satisfies getViewModel.
 */
package com.data.pjw.ui.main.home

import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.ui.main.home.recommend.HomeRecommendFragment
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The 首页 tab: a container that holds HomeRecommendFragment.
 */
class HomeFragment : BaseFragment() {

    private val mViewModel: HomeViewModel by viewModel()

    override fun getViewModel(): BaseViewModel = mViewModel

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initView() {
        // After a restore the child is already there.
        if (childFragmentManager.findFragmentById(R.id.home_frame) == null) {
            // The check above keeps a restored fragment from getting a second recommend child
            // stacked in the same frame.
            loadRootFragment(R.id.home_frame, HomeRecommendFragment.newInstance())
        }
    }

    override fun initData() {
    }

    override fun createObserver() {
    }

    companion object {
        fun newInstance() = HomeFragment()
    }
}
