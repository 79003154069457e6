/*
 * Shows a fixed list of contact entries for either the about view or the customer-service view.
 * newInstance sets isAbout before the fragment is attached, and initView then builds the adapter
 * from that flag. Rows come from hard-coded MineAboutBean pairs, a header layout sits above them,
 * and tapping a row copies its value. The footer opens a privacy page in WebViewActivity. The view
 * model is injected by Koin and holds no data, and no observers or data loading run here.
 */
package com.data.pjw.ui.mine_about

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.ui.web.WebViewActivity
import com.data.pjw.util.SocialUtils
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class MineAboutFragment : BaseFragment() {

    private val mViewModel by viewModel<MineAboutViewModel>()

    /**
     * Picks the entry set in getAdapter; it must be set through newInstance before initView runs.
     */
    private var isAbout = true

    override fun getLayoutId() = R.layout.fragment_mine_about

    override fun getViewModel(): BaseViewModel {
        return mViewModel
    }

    override fun createObserver() {

    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(_mActivity)
            adapter = this@MineAboutFragment.getAdapter()
        }
        // Opens the privacy page in an in-app web view.
        requireView().findViewById<TextView>(R.id.main_footer).setOnClickListener { WebViewActivity.toActivity(_mActivity,"https://www.parts-shop.example/privacy.html") }
    }

    override fun initData() {

    }

    /**
     * Builds a fresh adapter holding four entries chosen by isAbout, with the click handler and
     * the header attached.
     */
    fun getAdapter() : MineAboutAdapter {
        val list = arrayListOf<MineAboutBean>()
        if (isAbout) {
            list.add(MineAboutBean(title = "联系我们", value = "ad@parts-shop.example"))
            list.add(MineAboutBean(title = "加盟入住", value = "admin@parts-shop.example"))
            list.add(MineAboutBean(title = "商务合作", value = "business@parts-shop.example"))
            list.add(MineAboutBean(title = "其他合作", value = "other@parts-shop.example"))
        } else {
            list.add(MineAboutBean(title = "电话", value = "000-0000000"))
            list.add(MineAboutBean(title = "微信", value = "100001"))
            list.add(MineAboutBean(title = "QQ", value = "100002"))
            list.add(MineAboutBean(title = "邮箱", value = "admin@parts-shop.example"))
        }
        return MineAboutAdapter().apply {
            // A tap passes the row's value and a success message to copyText.
            setOnItemClickListener { _, _, position ->
                SocialUtils.getSocialUtils().copyText(getItem(position).value,"复制成功")
            }
            setNewInstance(list)
            // Inflated with no parent, so the header's root layout parameters are not applied.
            setHeaderView(getHeaderView())
        }
    }

    companion object {
        fun newInstance(isAbout: Boolean): MineAboutFragment {
            val fragment = MineAboutFragment()
                fragment.isAbout = isAbout
            return fragment
        }
    }

    private fun getHeaderView(): View {
        return LayoutInflater.from(_mActivity).inflate(R.layout.mine_about_header, null)
    }


}
