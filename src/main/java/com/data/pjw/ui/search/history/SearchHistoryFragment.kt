/*
 * Shows search history as rows of rounded tag TextViews built from the JSON string list in
 * SpSetting.history, next to a two-column staggered list filled with a fixed list of strings.
 * initView sets the layout manager, then initAdapter creates the adapter and calls refreshView,
 * which calls refreshHistory. createObserver fills that adapter, so it relies on initAdapter
 * having run first. refreshHistory packs the tags into rows, and each row is stretched to the
 * available width. Tapping a tag passes its text to the parent SearchFragment. The clear button
 * empties the stored history and redraws.
 */
package com.data.pjw.ui.search.history

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.Pair
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.data.SpSetting
import com.data.pjw.ui.search.SearchFragment
import com.data.pjw.util.DensityUtils
import com.google.gson.reflect.TypeToken
import com.noober.background.drawable.DrawableCreator
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import com.wukangjie.baselib.util.GsonUtils

import kotlinx.android.synthetic.main.fragment_search_history.view.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchHistoryFragment : BaseFragment() {

    companion object {
        fun newInstance(): SearchHistoryFragment {
            return SearchHistoryFragment()
        }
    }

    /**
     * Resolved through Koin's viewModel delegate and returned from getViewModel.
     */
    private val mViewModel by viewModel<SearchHistoryViewModel>()

    /**
     * Assigned in initAdapter; createObserver throws if it runs before this is set.
     */
    private lateinit var mAdapter: SearchHistoryAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_history
    }

    override fun initData() {
    }

    override fun getViewModel(): BaseViewModel? {
        return mViewModel
    }

    override fun initView() {
        //创建一个两列的网格布局管理器
        view!!.recyclerView.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        initAdapter()
    }

    private fun initAdapter() {
        mAdapter = SearchHistoryAdapter()

        mAdapter.setOnItemClickListener { _, _, _ ->

        }

        view!!.recyclerView.adapter = mAdapter

        refreshView()
    }

    /**
     * 历史记录
     */
    private fun refreshHistory() {
        // A blank string means there is no history, so the header and the tag container are both
        // hidden.
        if (SpSetting.history.isBlank()) {
            view!!.history_flex_ll.visibility = View.GONE
            view!!.history_flex.visibility = View.GONE
        } else {
            view!!.history_flex_ll.visibility = View.VISIBLE
            view!!.history_flex.visibility = View.VISIBLE
            // The stored value must be a JSON array of strings.
            val history = GsonUtils.jsonToBean<List<String>>(
                SpSetting.history,
                object : TypeToken<List<String?>?>() {}.type
            )
            tagRequestLayout(history)
        }


        /**
         * 清空历史
         */
        view!!.flex_del.setOnClickListener {
            // After clearing, the recursive call takes the blank branch and hides both views; the
            // listener is set again on every refresh.
            SpSetting.history = ""
            refreshHistory()
        }
    }

    /**
     * 历史记录 条目
     * @param datas List<String>
     */
    private fun tagRequestLayout(datas: List<String>) {
        // Cleared first so that repeated refreshes do not stack duplicate tags.
        view!!.history_flex.removeAllViews()
        //key: Float 是每个条目文字的宽度 ；value：是该条目的要显示的内容
        val dataList: MutableList<List<Pair<Float, String>>> = ArrayList()
        val defaultMarginList: MutableList<Float> = ArrayList() //对齐时的补偿量
        val size = datas.size
        //可以显示的控件的总宽度
        val widthTotal: Float = (DensityUtils.getWidth(_mActivity) - DensityUtils.dip2px(_mActivity, 16F))
        // Uses the same 11dp text size as the tags, so the measured widths match the rendered
        // text.
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = DensityUtils.dip2px(_mActivity, 11F)
        var tempTotalWidth = 0F
        var dataItemList: MutableList<Pair<Float, String>> = ArrayList()
        val padding = DensityUtils.dip2px(_mActivity, 6F)
        val margin = DensityUtils.dip2px(_mActivity, 10F)
        // Greedy row packing: a row closes when the next item would not fit, and its unused width
        // is stored for stretching. Example: widthTotal 344 and three items of 100 each give 300;
        // adding a fourth item of 100 would exceed 344, so 44 is stored and a new row starts.
        for (index in 0 until size) {
            val positionText = datas[index]
            //每个控件的宽度 等于文字的宽度 加上左右内间距  加上 两个item之间的间距
            val itemWidth: Float = (paint.measureText(positionText) + 2 * padding + margin)
            tempTotalWidth += itemWidth
            //添加每个条目文字的宽度和要显示的内容
            dataItemList.add(Pair(paint.measureText(positionText), positionText))
            if (index + 1 < size) {
                //+1 下移一个 判断该控件是否能够放到当前条目中
                if (tempTotalWidth + (paint.measureText(datas[index + 1]) + 2 * padding + margin) > widthTotal) {
                    //证明不能显示，换行
                    defaultMarginList.add(widthTotal - tempTotalWidth)
                    dataList.add(dataItemList)
                    dataItemList = ArrayList()
                    tempTotalWidth = 0f
                }
            } else {
                // The final row gets 0 leftover, so it keeps its natural widths.
                defaultMarginList.add(0f)
                dataList.add(dataItemList)
            }
        }
        val addSize: Int = dataList.size
        for (addIndex in 0 until addSize) {
            val defaultMargin = defaultMarginList[addIndex]
            val tempList = dataList[addIndex]
            val displaySize = tempList.size
            var itemIndex = 0f
            // Each item gets leftover/count/2 of extra padding per side. With 44 leftover and 3
            // items, that is about 7.33 per side.
            for (displayIndex in 0 until displaySize) {
                val model = tempList[displayIndex]
                //如果需要补位的控件，在这里做处理
                var widthController: Float = defaultMargin / displaySize / 2
                //这里是设置自定义控件
                //设置背景
                val item = TextView(_mActivity)
                item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11F)
                val text = model.second
                item.text = text
                val background: Drawable = DrawableCreator.Builder()
                    .setCornersRadius(DensityUtils.dip2px(_mActivity, 25F))
                    .setSolidColor(
                        ContextCompat.getColor(
                            _mActivity,
                            R.color.color_f5
                        )
                    )
                    .build()
                item.setTextColor(
                    ContextCompat.getColor(
                        _mActivity,
                        R.color.text_color_6
                    )
                )
                item.background = background
                // The parent must be a SearchFragment, or the cast throws.
                item.setOnClickListener {
                    (parentFragment as SearchFragment).updateTitle(text)
                }

                // The last item takes whatever leftover the earlier items did not use. Example:
                // after two items use 29.33 of 44, it gets (44−29.33)/2 ≈ 7.33 per side.
                if (displayIndex == displaySize - 1 && defaultMargin > itemIndex) {
                    widthController = (defaultMargin - itemIndex) / 2
                }
                // toInt truncates, so a row can end up a few pixels short of widthTotal.
                val contentPadding = (padding + widthController).toInt()
                item.gravity = Gravity.CENTER

                //item    填充宽度    内间距                             文字        外间距
                val lp = ViewGroup.MarginLayoutParams(
                    (model.first + contentPadding * 2).toInt(),
                    DensityUtils.dip2px(_mActivity, 20F).toInt()
                )
                // The margin is split evenly between the left and right sides, matching the single
                // margin counted in itemWidth.
                lp.rightMargin = (margin / 2).toInt()
                lp.leftMargin = lp.rightMargin
                lp.bottomMargin = DensityUtils.dip2px(_mActivity, 10F).toInt()
                item.layoutParams = lp
                view!!.history_flex.addView(item)
                // Keeps a running total of the extra width handed out, which the last item uses to
                // compute its share.
                itemIndex += widthController * 2
            }
        }
    }

    override fun createObserver() {
        // Fixed list of six strings, shown in the grid as given, duplicates included.
        val list = arrayListOf(
            "多能呢切片机",
            "塑料粉碎机",
            "气焊/气割",
            "多能呢切片机",
            "塑料粉碎机",
            "气焊/气割"
        )
        mAdapter.setNewInstance(list)
    }

    /**
     * Public, so callers can redraw the history tags after the stored value changes.
     */
    fun refreshView() {
        //刷新历史
        refreshHistory()
    }

}
