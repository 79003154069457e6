/*
 * Opens a web page from a URL passed in the intent and shows the page's title in the shared
 * header. toActivity is the entry point that packs the URL under the private extra key, and the
 * back arrow closes the activity.
 */
package com.data.pjw.ui.web

import android.content.Context
import android.content.Intent
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.data.pjw.R
import com.data.pjw.base.activity.BaseActivity
import com.data.pjw.view.CustomTextView
import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * Shows the page at the "url" extra; the header takes the page's title.
 */
class WebViewActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun initView() {
        setImmerseLayout()
        findViewById<ImageView>(R.id.include_header_back).setOnClickListener { finish() }
        web_view.settings.javaScriptEnabled = true
        // Links open inside this page instead of an outside browser.
        web_view.webViewClient = WebViewClient()
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                // Looks up the header title on every title callback; a null title leaves the
                // header empty.
                findViewById<CustomTextView>(R.id.include_header_title).text = title
            }
        }
        // A missing extra falls back to an empty string instead of passing null to loadUrl.
        web_view.loadUrl(intent.getStringExtra(URL) ?: "")
    }

    companion object {
        private const val URL = "url"

        fun toActivity(context: Context, url: String) {
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra(URL, url))
        }
    }
}
