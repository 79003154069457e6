package com.data.pjw.view

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * A one-layout list adapter with the load-more module; subclasses only bind rows in convert.
 */
abstract class CommonBaseAdapter<T>(layoutResId: Int) :
    BaseQuickAdapter<T, CommonViewHolder>(layoutResId), LoadMoreModule {

    override fun createBaseViewHolder(view: View): CommonViewHolder = CommonViewHolder(view)
}
