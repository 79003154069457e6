/*
 * Hosts a SortListFragment under a header whose back button finishes the screen and whose title
 * comes from the SORT_TITLE extra; missing ticket extras reach the fragment as null.
 */
package com.data.pjw.ui.sort_list

import android.widget.ImageView
import com.data.pjw.R
import com.data.pjw.base.activity.BaseActivity
import com.data.pjw.view.CustomTextView

const val SORT_TITLE="sort_title"

const val SORT_BR_TICKET="sort_br_ticket"

const val SORT_CA_TICKET="sort_ca_ticket"

class SortListActivity : BaseActivity() {
    override fun getLayoutId(): Int {
       return R.layout.activity_sort_list
    }

    override fun initView() {
        setImmerseLayout()
        findViewById<ImageView>(R.id.include_header_back).setOnClickListener {
            finish()
        }
        val title = intent.getStringExtra(SORT_TITLE)
        findViewById<CustomTextView>(R.id.include_header_title).text = title
        val brTicket = intent.getStringExtra(SORT_BR_TICKET)
        val caTicket = intent.getStringExtra(SORT_CA_TICKET)
        // The tickets are passed by name order caTicket then brTicket, matching newInstance's
        // parameters, and commitNow attaches the fragment before initView returns.
        supportFragmentManager.beginTransaction().replace(R.id.content_frame, SortListFragment.newInstance(caTicket, brTicket))
            .commitNow()
    }

}
