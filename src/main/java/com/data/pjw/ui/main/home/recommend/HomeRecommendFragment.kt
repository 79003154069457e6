/*
 * Builds the recommend section of the home screen: a banner, a category strip and a brand strip
 * that each scroll horizontally in two rows, and a four-page pager switched by four tab views.
 * initView sets up the layouts, the scroll tracking, both adapters and the pager, and initData
 * asks the view model for banner, category and brand data. createObserver then pushes each result
 * into its view. The adapters are lateinit fields, so initView must have run before any observed
 * value arrives. Tab clicks and page changes both go through onClick, which keeps the highlighted
 * tab and the current page matched.
 */
package com.data.pjw.ui.main.home.recommend

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.data.pjw.ui.goods_detail.GOODS_TICKET
import com.data.pjw.ui.sort_list.SORT_BR_TICKET
import com.data.pjw.ui.sort_list.SORT_CA_TICKET
import com.data.pjw.ui.sort_list.SORT_TITLE
import com.noober.background.drawable.DrawableCreator
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import com.data.pjw.R
import com.data.pjw.adapter.ViewPagerFragmentAdapter
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.data.response.GetBannerDataResponseBean
import com.data.pjw.ui.goods_detail.GoodsDetailActivity
import com.data.pjw.ui.main.MainActivity
import com.data.pjw.ui.main.home.child.HomeChildFragment
import com.data.pjw.ui.main.home.recommend.child.RecommendChildFragment
import com.data.pjw.ui.sort_list.SortListActivity
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeRecommendFragment : BaseFragment(), View.OnClickListener {

    // 属于当前类的伴生对象，可以使用他们的名字，类似于Java中的静态成员的调用
    companion object {
        /**
         * Returns a new fragment each call and passes no arguments, so every instance starts the
         * same.
         */
        fun newInstance(): HomeRecommendFragment {
            return HomeRecommendFragment()
        }
    }

    /**
     * Set in initCenterAdapter and read by the brand observer and the brand click handler;
     * touching it before initView throws UninitializedPropertyAccessException.
     */
    private lateinit var centerAdapter: BrandListAdapter

    /**
     * Set in initTopAdapter, with the same lateinit rule as centerAdapter.
     */
    private lateinit var topAdapter: CategoryAdapter

    /**
     * Resolved lazily through Koin on first access and also handed to the base class through
     * getViewModel.
     */
    private val mViewModel: HomeRecommendViewModel by viewModel()

    override fun initView() {
        // With HORIZONTAL orientation the span count of 2 means two rows that scroll sideways, not
        // two columns.
        requireView().findViewById<RecyclerView>(R.id.topRv).layoutManager = StaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.HORIZONTAL
        )
        requireView().findViewById<RecyclerView>(R.id.centerRv).layoutManager = StaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.HORIZONTAL
        )
        // Moves the indicator line in proportion to the horizontal scroll position
        requireView().findViewById<RecyclerView>(R.id.topRv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val extent = recyclerView.computeHorizontalScrollExtent()
                val range = recyclerView.computeHorizontalScrollRange()
                val offset = recyclerView.computeHorizontalScrollOffset()
                // Fraction of the scrollable distance already travelled, from 0 at the start to 1
                // at the end. Example: extent 1000, range 3000, offset 500 gives 500 / 2000 =
                // 0.25.
                // With nothing to scroll (range equal to extent) the fraction is 0.
                val fraction: Float = if (range > extent) offset.toFloat() / (range - extent) else 0f
                val track = requireView().findViewById<RelativeLayout>(R.id.parent_layout).width - requireView().findViewById<View>(R.id.main_line).width
                requireView().findViewById<View>(R.id.main_line).translationX = track * fraction
            }
        })
        // Both adapters are attached here, before initData runs, so the observers always find them
        // set.
        initTopAdapter()
        initCenterAdapter()
        requireView().findViewById<LinearLayout>(R.id.main_feeds_tab1).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.main_feeds_tab2).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.main_feeds_tab3).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.main_feeds_tab4).setOnClickListener(this)
    }

    private fun initTopAdapter() {
        topAdapter = CategoryAdapter()
        // The position comes from the click, and getItem reads the adapter's current list, so the
        // ticket matches the tapped cell.
        topAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(_mActivity, SortListActivity::class.java)
            // Category items send their ticket under SORT_CA_TICKET. Brand items use
            // SORT_BR_TICKET, and both send SORT_TITLE.
            intent.putExtra(SORT_CA_TICKET, topAdapter.getItem(position).ticket)
            intent.putExtra(SORT_TITLE, topAdapter.getItem(position).name)
            startActivity(intent)
        }

        requireView().findViewById<RecyclerView>(R.id.topRv).adapter = topAdapter
    }

    private fun initCenterAdapter() {
        centerAdapter = BrandListAdapter()
        // The adapter and view parameters are not used; only the position selects the brand.
        centerAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(_mActivity, SortListActivity::class.java)
            intent.putExtra(SORT_BR_TICKET, centerAdapter.getItem(position).ticket)
            intent.putExtra(SORT_TITLE, centerAdapter.getItem(position).brand)
            startActivity(intent)
        }

        requireView().findViewById<RecyclerView>(R.id.centerRv).adapter = centerAdapter
        // The click only has an effect when the host activity is a MainActivity; in any other host
        // it does nothing.
        requireView().findViewById<ImageView>(R.id.center_right).setOnClickListener {
            if (_mActivity is MainActivity) {
                (_mActivity as MainActivity).showTab(2)
            }
        }

        // The order of this list fixes the page indexes 0 to 3 that onPageSelected and onClick map
        // to the four tabs. Adding a page needs a matching tab and branches in both methods.
        val list = arrayListOf<Fragment>()
        list.add(RecommendChildFragment.newInstance())
        list.add(HomeChildFragment.newInstance("bc1638d6c4aec01151b945724057b81d"))
        list.add(HomeChildFragment.newInstance("aeb92cb15205ae9169c3f326bc75a215"))
        list.add(HomeChildFragment.newInstance("184a86ed8ccc4a9c511f761da1c75f31"))
        // Child pages are owned by childFragmentManager, so they live and die with this fragment
        // rather than with the activity.
        val adapter = ViewPagerFragmentAdapter(childFragmentManager, list)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // A swipe reaches onClick through callOnClick, which restyles the tabs and sets
            // currentItem to the page already shown. ViewPager only reports onPageSelected when
            // the page changes, so the two cannot loop. Positions above 3 are ignored.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        requireView().findViewById<LinearLayout>(R.id.main_feeds_tab1).callOnClick()
                    }
                    1 -> {
                        requireView().findViewById<LinearLayout>(R.id.main_feeds_tab2).callOnClick()
                    }
                    2 -> {
                        requireView().findViewById<LinearLayout>(R.id.main_feeds_tab3).callOnClick()
                    }
                    3 -> {
                        requireView().findViewById<LinearLayout>(R.id.main_feeds_tab4).callOnClick()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    /**
     * Only starts the three requests; the results come back through the state observers registered
     * in createObserver.
     */
    override fun initData() {
        mViewModel.getBannerData()
        mViewModel.getCategoryList()
        mViewModel.getBrandList()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_recommend
    }

    override fun getViewModel(): BaseViewModel {
        return mViewModel
    }

    override fun createObserver() {
        // Each emission replaces the whole list, and loadMoreEnd marks the list as complete, so no
        // further page is requested.
        mViewModel.getCategoryState().observe(this) {
            topAdapter.setList(it)
            topAdapter.loadMoreModule.loadMoreEnd()
        }
        mViewModel.getBrandState().observe(this) {
            centerAdapter.setList(it)
            centerAdapter.loadMoreModule.loadMoreEnd()
        }
        // Each emission builds a new adapter and re-registers the lifecycle observer, the
        // indicator and the click listener, so the banner always reflects the latest list.
        mViewModel.getBannerState().observe(this) {
            requireView().findViewById<Banner<GetBannerDataResponseBean.GetBannerDataResponseBeanItem, BannerImageAdapter<GetBannerDataResponseBean.GetBannerDataResponseBeanItem>>>(R.id.banner).setAdapter(object :
                BannerImageAdapter<GetBannerDataResponseBean.GetBannerDataResponseBeanItem>(it) {
                override fun onBindView(
                    holder: BannerImageHolder?,
                    data: GetBannerDataResponseBean.GetBannerDataResponseBeanItem?,
                    position: Int,
                    size: Int
                ) {
                    // A null holder is skipped. A null item passes a null image to Glide, and the
                    // corners are rounded with a radius of 30 px.
                    holder?.itemView?.let { itemView ->
                        Glide.with(itemView)
                            .load(data?.image)
                            .apply(RequestOptions.bitmapTransform(RoundedCorners(30)))
                            .into(holder.imageView)
                    }
                }
            })
            // The lifecycle observer ties the banner to this fragment, so the banner follows the
            // fragment's start and stop.
            requireView().findViewById<Banner<*, *>>(R.id.banner).addBannerLifecycleObserver(this)
                .setIndicator(CircleIndicator(_mActivity)).setOnBannerListener(object :
                    OnBannerListener<Any> {
                    override fun OnBannerClick(data: Any?, position: Int) {
                        val intent = Intent(_mActivity, GoodsDetailActivity::class.java)
                        // Reads the ticket from the list captured in this emission, not from data,
                        // so the position indexes the same list the banner shows.
                        intent.putExtra(GOODS_TICKET, it[position].ticket)
                        startActivity(intent)
                    }
                })
        }
    }

    /**
     * First resets all four tabs to grey text with no background, then styles only the clicked
     * one. An id not in the when branch leaves every tab reset and the page unchanged.
     */
    override fun onClick(v: View) {
        requireView().findViewById<TextView>(R.id.main_feeds_tab1_bottom).setTextColor(ContextCompat.getColor(_mActivity, R.color.text_color_9))
        requireView().findViewById<TextView>(R.id.main_feeds_tab2_bottom).setTextColor(ContextCompat.getColor(_mActivity, R.color.text_color_9))
        requireView().findViewById<TextView>(R.id.main_feeds_tab3_bottom).setTextColor(ContextCompat.getColor(_mActivity, R.color.text_color_9))
        requireView().findViewById<TextView>(R.id.main_feeds_tab4_bottom).setTextColor(ContextCompat.getColor(_mActivity, R.color.text_color_9))
        requireView().findViewById<TextView>(R.id.main_feeds_tab1_bottom).background = null
        requireView().findViewById<TextView>(R.id.main_feeds_tab2_bottom).background = null
        requireView().findViewById<TextView>(R.id.main_feeds_tab3_bottom).background = null
        requireView().findViewById<TextView>(R.id.main_feeds_tab4_bottom).background = null
        // A new rounded drawable with a 40 px radius and the theme colour is built on every click
        // and used only by the selected tab.
        val selectedBackground = DrawableCreator.Builder()
            .setCornersRadius(40f)
            .setSolidColor(ContextCompat.getColor(_mActivity, R.color.theme_color))
            .build()
        // Setting currentItem on a tap fires onPageSelected, which calls back into this method
        // once more for the same tab. The second pass gives the same styling and the same page.
        when (v.id) {
            R.id.main_feeds_tab1 -> {
                requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 0
                requireView().findViewById<TextView>(R.id.main_feeds_tab1_bottom).setTextColor(ContextCompat.getColor(_mActivity, R.color.white))
                requireView().findViewById<TextView>(R.id.main_feeds_tab1_bottom).background = selectedBackground
            }
            R.id.main_feeds_tab2 -> {
                requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
                requireView().findViewById<TextView>(R.id.main_feeds_tab2_bottom).setTextColor(ContextCompat.getColor(_mActivity, R.color.white))
                requireView().findViewById<TextView>(R.id.main_feeds_tab2_bottom).background = selectedBackground
            }
            R.id.main_feeds_tab3 -> {
                requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 2
                requireView().findViewById<TextView>(R.id.main_feeds_tab3_bottom).setTextColor(ContextCompat.getColor(_mActivity, R.color.white))
                requireView().findViewById<TextView>(R.id.main_feeds_tab3_bottom).background = selectedBackground
            }
            R.id.main_feeds_tab4 -> {
                requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 3
                requireView().findViewById<TextView>(R.id.main_feeds_tab4_bottom).setTextColor(ContextCompat.getColor(_mActivity, R.color.white))
                requireView().findViewById<TextView>(R.id.main_feeds_tab4_bottom).background = selectedBackground
            }
        }
    }
}
