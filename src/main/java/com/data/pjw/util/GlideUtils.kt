/*
 * Thin Glide wrappers that load URLs into ImageViews with plain, rounded or circular cropping,
 * plus cache clearing. The cache methods return without doing anything when the context is null.
 */
package com.data.pjw.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

object GlideUtils {

    fun loadImage(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    fun loadImage(url: String?, imageView: ImageView) {
        // Binds the request to the ImageView itself rather than to a passed context.
        Glide.with(imageView).load(url).into(imageView)
    }

    /** Centre-cropped with corners of [radius] dp (0: square corners). */
    fun loadCornerImage(context: Context, url: String?, imageView: ImageView, radius: Int) {
        val request = Glide.with(context).load(url)
        if (radius > 0) {
            // Crops first, then rounds, so the corners are cut on the cropped image. For example,
            // radius 8 on a density-2 screen gives 16 px corners.
            request.transform(CenterCrop(), RoundedCorners(DensityUtils.dip2px(context, radius.toFloat()).toInt()))
        } else {
            request.centerCrop()
        }.into(imageView)
    }

    fun loadCircleImage(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).circleCrop().into(imageView)
    }

    /** Clears Glide's disk cache (off the main thread, as Glide requires). */
    fun clearDiskCache(context: Context?) {
        val glide = Glide.get(context ?: return)
        Thread { glide.clearDiskCache() }.start()
    }

    fun clearMemoryCache(context: Context?) {
        // Glide requires clearMemory on the main thread, unlike clearDiskCache.
        Glide.get(context ?: return).clearMemory()
    }
}
