/*
 * Shows one product. initData asks the view model for details by ticket, and the uiState observer
 * fills the banner, header text, prices and specs, keeping the bean for later clicks. A WebView
 * loads a description page keyed by the same ticket, apart from the view model data. Adding to the
 * cart needs a login and a loaded bean. On a successful save the stored cart count rises once per
 * product and a CART_CHANGE event is posted. Bottom buttons open MainActivity, the about screen
 * and the brand's sort list.
 */
package com.data.pjw.ui.goods_detail

import android.annotation.SuppressLint
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.data.CART_CHANGE
import com.data.pjw.data.SpSetting
import com.data.pjw.data.response.GetGoodsDetailResponseBean
import com.data.pjw.ext.shortToast
import com.data.pjw.ui.main.MAIN_SHOW_POSITION
import com.data.pjw.ui.main.MainActivity
import com.data.pjw.ui.mine_about.IS_ABOUT
import com.data.pjw.ui.mine_about.MineAboutActivity
import com.data.pjw.ui.sort_list.SORT_BR_TICKET
import com.data.pjw.ui.sort_list.SORT_TITLE
import com.data.pjw.ui.sort_list.SortListActivity
import com.data.pjw.util.GlideUtils
import com.data.pjw.util.LoginUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import kotlinx.android.synthetic.main.fragment_goods_detail.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class GoodsDetailFragment : BaseFragment() {

    private val mViewModel: GoodsDetailViewModel by viewModel()
    override fun getViewModel(): BaseViewModel = mViewModel

    companion object {
        /**
         * newInstance is the only place ticket is assigned, and initView and initData both read
         * it, so building the fragment another way leaves it uninitialized.
         */
        fun newInstance(ticket: String): GoodsDetailFragment {
            val f = GoodsDetailFragment()
            f.ticket = ticket

            return f
        }
    }

    private lateinit var ticket: String
    private lateinit var data: GetGoodsDetailResponseBean

    override fun getLayoutId(): Int = R.layout.fragment_goods_detail

    override fun createObserver() {
        mViewModel.uiState.observe(this) {
            // Kept for the click handlers. Until the first emission it stays uninitialized, which
            // is why cart_apply and the brand button check isInitialized.
            data = it

            detail_banner.apply {
                (this as Banner<String, BannerImageAdapter<String>>).setAdapter(object : BannerImageAdapter<String>(it.image.split("|")) {
                    override fun onBindView(
                        holder: BannerImageHolder,
                        data: String,
                        position: Int,
                        size: Int
                    ) = GlideUtils.loadImage(data, holder.imageView)
                })
            }

            detail_header_desc.text = "起售数：${it.minCount}  销量：${it.salesCount}  品牌：${it.brand}"
            // Only the section's visibility follows desc; the WebView still loads its page either
            // way.
            detail_web_ll.visibility = if (it.desc.isNotBlank()) View.VISIBLE else View.GONE
            detail_price.text = it.price
            val sp = SpannableStringBuilder()
            sp.append("市场价 ¥")
            // The strikethrough span covers only the appended market price, so the prefix stays
            // plain.
            sp.append(it.marketPrice, StrikethroughSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            detail_market_price.text = sp
            detail_specs_value.text = it.specs
            detail_specs_ll.visibility = if (it.specs.isNotBlank()) View.VISIBLE else View.GONE
            detail_header_title.text = it.name
        }

        mViewModel.saveCartState.observe(this) {
            // A failed save (false) changes nothing: no toast, badge or event.
            if (!it) return@observe
            "添加购物车成功".shortToast(_mActivity)

            // cartGoods 0 means this product is not yet counted. Setting it to 1 stops repeat adds
            // from raising the count again, though each click still saves.
            if (data.cartGoods == 0) {
                SpSetting.cartCount += 1
                detail_bottom_cart_num.text = SpSetting.cartCount.toString()
                // Uses the same visibility rule as initView, so a zero count hides the badge.
                detail_bottom_cart_num.visibility = if (SpSetting.cartCount == 0) View.GONE else View.VISIBLE
                data.cartGoods = 1
            }
            // Posted on every successful save, even when the count was not raised.
            LiveEventBus.get(CART_CHANGE, Boolean::class.java).post(true)
        }
    }

    override fun initView() {
        cart_apply.setOnClickListener {
            // When LoginUtils.isLogin returns false, the click stops here.
            if (LoginUtils.isLogin(_mActivity).not()) return@setOnClickListener

            if (::data.isInitialized) {
                mViewModel.saveCartGoods(data.goodsId)
            }
        }

        detail_bottom_cart.setOnClickListener {
            startActivity(Intent(_mActivity, MainActivity::class.java).apply {
                putExtra(MAIN_SHOW_POSITION, 3)
            })
        }

        // The badge is set from the stored count at view creation, before any details arrive.
        detail_bottom_cart_num.text = SpSetting.cartCount.toString()
        detail_bottom_cart_num.visibility = if (SpSetting.cartCount == 0) View.GONE else View.VISIBLE

        detail_bottom_share.setOnClickListener {
            startActivity(Intent(_mActivity, MineAboutActivity::class.java).apply {
                putExtra(IS_ABOUT, false)
            })
        }

        detail_bottom_brand.setOnClickListener {
            if (!::data.isInitialized) return@setOnClickListener
            startActivity(Intent(_mActivity, SortListActivity::class.java).apply {
                // Both values come from the loaded bean, so this needs the isInitialized check
                // above.
                putExtra(SORT_BR_TICKET, this@GoodsDetailFragment.data.brTicket)
                putExtra(SORT_TITLE, this@GoodsDetailFragment.data.brand)
            })
        }

        initWebSetting()

        // Uses the same ticket as getDetail, but loads independently of the view model response.
        detail_web.loadUrl("https://www.shop.example/app/detail/$ticket?platform=android")
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebSetting() {
        // JavaScript, DOM storage and zoom are enabled; the single-column layout with overview
        // mode fits the page to the view width.
        detail_web.settings.apply {
            domStorageEnabled = true
            javaScriptEnabled = true
            setSupportZoom(true)
            javaScriptCanOpenWindowsAutomatically = true
            blockNetworkImage = false
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            loadWithOverviewMode = true
        }

        detail_web.webViewClient = object : WebViewClient() {
            // Only http(s) links are loaded in place; any other scheme is swallowed.
            override fun shouldOverrideUrlLoading(view: WebView, overUrl: String): Boolean {
                // Returning true in every case keeps the WebView from handling the URL itself, so
                // only the loadUrl call here navigates.
                if (overUrl.contains("http://") || overUrl.contains("https://")) {
                    view.loadUrl(overUrl)
                }
                return true
            }
        }
    }

    override fun initData() {
        // Starts the fetch whose result reaches the uiState observer registered in createObserver.
        mViewModel.getDetail(ticket)
    }

}
