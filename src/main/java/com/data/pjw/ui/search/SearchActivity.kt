/*
 * Hosts the search screen: toActivity passes an optional hint as the SEARCH_HINT extra, and
 * initView reads it back and places a SearchFragment built from it in content_frame.
 */
package com.data.pjw.ui.search

import android.content.Context
import android.content.Intent

import com.data.pjw.R
import com.data.pjw.base.activity.BaseActivity

const val SEARCH_HINT = "search_hint"

class SearchActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun initView() {
        setImmerseLayout()
        val hint = intent.getStringExtra(SEARCH_HINT)
        supportFragmentManager.beginTransaction().run {
            // commitNow attaches the fragment before initView returns.
            replace(R.id.content_frame, SearchFragment.newInstance(hint))
        }.commitNow()
    }

    companion object {
        fun toActivity(context: Context, hint: String? = null) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra(SEARCH_HINT, hint)
            context.startActivity(intent)
        }
    }

}
