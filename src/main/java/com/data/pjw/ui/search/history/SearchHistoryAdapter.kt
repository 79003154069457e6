/*
 * Lists search history strings, binding each one as the text of its row.
 */
package com.data.pjw.ui.search.history

import android.widget.TextView
import com.data.pjw.R
import com.data.pjw.view.CommonBaseAdapter
import com.data.pjw.view.CommonViewHolder

/**
 * Shows String items with the search_hot_item layout.
 */
class SearchHistoryAdapter : CommonBaseAdapter<String>(R.layout.search_hot_item) {
    /**
     * Casts the row's root view to TextView, so the root of search_hot_item must be a TextView or
     * binding throws.
     */
    override fun convert(holder: CommonViewHolder, item: String) {
        (holder.itemView as TextView).text = item
    }
}
