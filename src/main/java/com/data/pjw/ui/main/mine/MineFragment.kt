/*
 * Shows the "mine" tab: a header that reflects the login state, and a list of entry rows that open
 * other screens. initView fills the header from cached SpSetting values and subscribes to
 * login_state events. initData builds the row list and requests member data. createObserver reacts
 * to memData by refreshing the header, caching the name and icon in SpSetting, and adding or
 * removing a trailing "新增商品" row. Becoming visible again also re-requests member data.
 */
package com.data.pjw.ui.main.mine

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.data.SpSetting
import com.data.pjw.ui.goods_list.GoodsListActivity
import com.data.pjw.ui.main.MainActivity
import com.data.pjw.ui.mine_about.IS_ABOUT
import com.data.pjw.ui.mine_about.MineAboutActivity
import com.data.pjw.ui.mine_address.MineAddressActivity
import com.data.pjw.ui.mine_order.MineOrderActivity
import com.data.pjw.ui.mine_setting.MineSettingActivity
import com.data.pjw.util.GlideUtils
import com.data.pjw.util.LoginUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import kotlinx.android.synthetic.main.fragment_mine.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class MineFragment : BaseFragment() {

    /**
     * Resolved lazily through Koin; getMemData fills its memData, which createObserver watches.
     */
    private val mViewModel: MineViewModel by viewModel()

    /**
     * Replaced on every initData call, so each login_state event resets the list to the five fixed
     * rows until memData arrives again.
     */
    private lateinit var adapter: MineAdapter

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun initView() {
        // A non-blank stored uid counts as logged in; the header shows the cached name and icon
        // until fresh member data replaces them.
        if (SpSetting.uid.isNotBlank()) {
            GlideUtils.loadCircleImage(_mActivity, SpSetting.icon, mine_header_logo)
            mine_header_title.text = SpSetting.name
            mine_header_content.text = "欢迎来到配件网～"
            mine_header_arrow.visibility = View.GONE
        } else {
            mine_header_logo.setImageResource(R.mipmap.mine_default)
            mine_header_title.text = "点击登录"
            mine_header_content.text = "1秒登录，体验更多功能"
            mine_header_arrow.visibility = View.VISIBLE
        }

        // observeSticky also delivers the last posted value when it registers, so initData runs at
        // that point and again on each later event; the Boolean payload is ignored.
        LiveEventBus.get("login_state", Boolean::class.java)
            .observeSticky(this, Observer { initData() })

        mine_header.setOnClickListener {
            // A header tap opens settings only when isLogin returns true.
            if (LoginUtils.isLogin(_mActivity)) MineSettingActivity.toActivity(_mActivity)
        }

        LiveEventBus.get("login_state", Boolean::class.java)
            .observeSticky(this, Observer { initData() })
    }

    override fun initData() {
        recyclerView.layoutManager = LinearLayoutManager(_mActivity)
        initAdapter()
        recyclerView.adapter = adapter
        //调用用户数据接口
        mViewModel.getMemData()
    }

    private fun initAdapter() {
        adapter = MineAdapter()
        // The code below compares the last row's title, so "新增商品" must only ever be appended after
        // these five rows.
        val list = mutableListOf<MineBean>()
        list.add(MineBean(R.mipmap.mine_order, "我的订单", object : MineBean.MethodRunnable {
            override fun run() { toMineOrder() }
        }, "查看全部订单"))
        list.add(MineBean(R.mipmap.mine_address, "收货地址", object : MineBean.MethodRunnable {
            override fun run() { toAddress() }
        }))
        list.add(MineBean(R.mipmap.mine_setting, "账户设置", object : MineBean.MethodRunnable {
            override fun run() { toAccountSetting() }
        }))
        list.add(MineBean(R.mipmap.mine_customer, "在线客服", object : MineBean.MethodRunnable {
            override fun run() { toCustomService() }
        }))
        list.add(MineBean(R.mipmap.mine_about, "关于配件网", object : MineBean.MethodRunnable {
            override fun run() { toAbout() }
        }))

        // Each row carries its own MethodRunnable, so the listener looks up the row by position
        // and runs it with no per-row branching; taps are ignored unless isLogin returns true.
        adapter.setOnItemClickListener { _, _, position ->
            //未登录时无法点击入口
            if (LoginUtils.isLogin(_mActivity)) {
                val item = adapter.getItem(position)
                item.runnable.run()
            }
        }
        adapter.setNewInstance(list)
    }

    /**
     * The adapter check skips this request before initData has attached the list, because initData
     * makes the first request itself.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        //recyclerView 已经加载好了当前的adapter
        if (recyclerView.adapter != null) {
            //调用用户数据接口
            mViewModel.getMemData()
        }
    }

    internal fun toNewProduct() {
        startActivity(Intent(_mActivity, GoodsListActivity::class.java))
    }

    private fun toAbout() {
        val intent = Intent(_mActivity, MineAboutActivity::class.java)
        intent.putExtra(IS_ABOUT, true)
        startActivity(intent)
    }

    /**
     * Opens the same screen as toAbout, but with IS_ABOUT set to false.
     */
    private fun toCustomService() {
        val intent =Intent(_mActivity, MineAboutActivity::class.java)
        intent.putExtra(IS_ABOUT, false)
        startActivity(intent)
    }

    private fun toAccountSetting() {
        MineSettingActivity.toActivity(_mActivity)
    }

    private fun toAddress() {
        startActivity(Intent(context, MineAddressActivity::class.java))
    }

    private fun toMineOrder() {
        startActivity(Intent(_mActivity, MineOrderActivity::class.java))
    }

    /**
     * Reads adapter.data, so it relies on initData having already built the adapter.
     */
    override fun createObserver() {
        mViewModel.memData.observe(this, Observer {
            // A null emission means no member is logged in.
            if (null != it) {
                SpSetting.name = it.nickname
                SpSetting.icon = it.icon
                GlideUtils.loadCircleImage(_mActivity, it.icon, mine_header_logo)
                mine_header_title.text = it.nickname
                mine_header_content.text = "欢迎来到配件网～"
                mine_header_arrow.visibility = View.GONE
                // Only these fixed uid values get the extra row. The check on the last row's title
                // stops repeated emissions from appending it twice: for example, five rows grow to
                // six once and stay at six.
                if (it.uid == "14f73469254a89f24974423b04184640" ||
                    it.uid == "0a6c5eefb86dd68d312a4ca61d2774ea" ||
                    it.uid == "017fc27a1d1ffb306fd7ae9b0c389a12" ||
                    it.uid == "0974e23d35dad8bb0f5f48f579f4edb7" ||
                    it.uid == "ccb440748a9cce1159a0d9ec33306b29"
                ) {
                    //如果入口列表没有新增商品，则增加，有的话则跳过
                if (adapter.data[adapter.data.size - 1].title != "新增商品") {
                        adapter.addData(MineBean(R.mipmap.new_add, "新增商品", object : MineBean.MethodRunnable {
                            override fun run() { toNewProduct() }
                        }))
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    // For any other user, a "新增商品" row left over from an earlier login is removed.
                    if (adapter.data[adapter.data.size - 1].title == "新增商品") {
                        adapter.removeAt(adapter.data.size - 1)
                        adapter.notifyDataSetChanged()
                    }
                }
            } else {
                //未登录
                mine_header_logo.setImageResource(R.mipmap.mine_default)
                mine_header_title.text = "点击登录"
                mine_header_content.text = "1秒登录，体验更多功能"
                // Reset here so that the MainActivity.showCount call, which runs after either
                // branch, reflects the logged-out state.
                SpSetting.cartCount = 0
                mine_header_arrow.visibility = View.VISIBLE
                if (adapter.data[adapter.data.size - 1].title == "新增商品") {
                    adapter.removeAt(adapter.data.size - 1)
                    adapter.notifyDataSetChanged()
            }
            }
            (_mActivity as MainActivity).showCount()
        })
    }

    override fun getViewModel(): BaseViewModel? {
        return mViewModel
    }

    companion object {
        /**
         * Takes no arguments; all of the fragment's state comes from SpSetting and the view model.
         */
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

}
