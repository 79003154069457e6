package com.data.pjw.view

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The view holder of every [CommonBaseAdapter].
 */
class CommonViewHolder(view: View) : BaseViewHolder(view)
