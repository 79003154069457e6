/*
 * Hosts five tab fragments in content_frame and switches between them through bottomBar. On a
 * fresh start it creates and loads all five; after restoration initView only looks them up again.
 * A MAIN_SHOW_POSITION extra in a new Intent selects a tab, and the fourth tab's badge follows
 * SpSetting.cartCount, refreshed whenever MainViewModel's memState fires.
 */
package com.data.pjw.ui.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.view.get
import androidx.lifecycle.Observer
import com.data.pjw.R
import com.data.pjw.base.activity.BaseActivity
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.data.SpSetting
import com.data.pjw.ui.main.brand.BrandFragment
import com.data.pjw.ui.main.cart.CartFragment
import com.data.pjw.ui.main.home.HomeFragment
import com.data.pjw.ui.main.mine.MineFragment
import com.data.pjw.ui.main.sort.SortFragment
import com.data.pjw.view.BottomView
import kotlinx.android.synthetic.main.activity_main.*
import me.yokeyword.fragmentation.ISupportFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

const val MAIN_SHOW_POSITION = "main_show_position"

class MainActivity : BaseActivity() {

    /**
     * Indexed by the BOTTOM_TAB constants, so position i from bottomBar maps to fragment i; the
     * tab order and this array must stay in step.
     */
    private val mFragments = arrayOfNulls<BaseFragment>(5)

    private val mViewModel: MainViewModel by viewModel()

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        setImmerseLayout()

        // A non-null HomeFragment is taken as the sign that the fragments already exist after
        // restoration.
        val homeFragment = findFragment(HomeFragment::class.java)

        if (homeFragment == null) {
            mFragments[BOTTOM_TAB_FIRST] = HomeFragment.newInstance()
            mFragments[BOTTOM_TAB_SECOND] = SortFragment.newInstance()
            mFragments[BOTTOM_TAB_THIRD] = BrandFragment.newInstance()
            mFragments[BOTTOM_TAB_FOURTH] = CartFragment.newInstance()
            mFragments[BOTTOM_TAB_FIFTH] = MineFragment.newInstance()


            // Adds all five to content_frame at once and shows index BOTTOM_TAB_FIRST, so later
            // switches only change which one is visible.
            loadMultipleRootFragment(
                R.id.content_frame, BOTTOM_TAB_FIRST,
                mFragments[BOTTOM_TAB_FIRST],
                mFragments[BOTTOM_TAB_SECOND],
                mFragments[BOTTOM_TAB_THIRD],
                mFragments[BOTTOM_TAB_FOURTH],
                mFragments[BOTTOM_TAB_FIFTH]
            )
        } else {
            // 这里库已经做了Fragment恢复,所有不需要额外的处理了, 不会出现重叠问题

            // 这里我们需要拿到mFragments的引用
            mFragments[BOTTOM_TAB_FIRST] = homeFragment
            mFragments[BOTTOM_TAB_SECOND] = findFragment(SortFragment::class.java)
            mFragments[BOTTOM_TAB_THIRD] = findFragment(BrandFragment::class.java)
            mFragments[BOTTOM_TAB_FOURTH] = findFragment(CartFragment::class.java)
            mFragments[BOTTOM_TAB_FIFTH] = findFragment(MineFragment::class.java)
        }

        addClickChangeImage()

        bottomBar.setBottomClickListener(object : BottomView.OnBottomClickListener {
            override fun onItemUnselected(position: Int) {
            }

            override fun onItemReselected(position: Int) {
            }

            // Shows the fragment at position and hides the one at prePosition; for example,
            // tapping the cart from home shows index 3 and hides index 0.
            override fun onItemSelected(position: Int, prePosition: Int) {
                showHideFragment(mFragments[position], mFragments[prePosition])
            }
        })

        bottomBar.init()
        showCount()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // -1 marks a missing extra, and a null intent gives null; in both cases the current tab
        // stays as it is.
        val position = intent?.getIntExtra(MAIN_SHOW_POSITION, -1)
        if (position != null && position != -1) {
            showTab(position)
        }
    }

    private fun addClickChangeImage() {
        // The titles and the two drawable arrays below are read by position, so entry i belongs to
        // tab i.
        val title = arrayOf("首页", "分类", "品牌", "进货单", "我的")
        bottomBar.setTitle(title)

        bottomBar.setDrawableIds(
            intArrayOf(
                R.drawable.tab_home_nor,
                R.drawable.tab_flash_nor,
                R.drawable.tab_flash_nor,
                R.drawable.tab_discover_nor,
                R.drawable.tab_mine_nor
            ),
            intArrayOf(
                R.drawable.tab_home_sel,
                R.drawable.tab_flash_sel,
                R.drawable.tab_flash_sel,
                R.drawable.tab_discover_sel,
                R.drawable.tab_mine_sel
            )
        )

        bottomBar.setCurPosition(BOTTOM_TAB_FIRST)
    }

    override fun initData() {
        mViewModel.getMemData()
        mViewModel.memState.observe(this, Observer {
            showCount()
        })
    }

    /**
     * Reads the badge view inside the fourth tab: a cartCount of 0 hides it, and 3 shows "3". The
     * SortFragment check also skips the call when that slot holds no SortFragment.
     */
    fun showCount() {
        bottomBar[BOTTOM_TAB_FOURTH].apply {
            val view = this.findViewById<TextView>(R.id.main_count)
            view.text = SpSetting.cartCount.toString()
            view.visibility =
                if (SpSetting.cartCount == 0) View.GONE else View.VISIBLE
        }
        if (mFragments[BOTTOM_TAB_SECOND] is SortFragment) {
            (mFragments[BOTTOM_TAB_SECOND] as SortFragment).showCount()
        }
    }


    fun showTab(index: Int) {
        // Goes through the tab view's click handling instead of switching fragments directly;
        // index must be 0 to 4, or bottomBar[index] throws.
        bottomBar[index].callOnClick()
    }

    companion object {
        private const val BOTTOM_TAB_FIRST = 0
        private const val BOTTOM_TAB_SECOND = 1
        private const val BOTTOM_TAB_THIRD = 2
        private const val BOTTOM_TAB_FOURTH = 3
        private const val BOTTOM_TAB_FIFTH = 4
    }
}
