/*
 * Plugs Glide into PictureSelector as its image loader, and each override loads a URL into the
 * views the picker hands over. Folder and grid thumbnails decode at a fixed pixel size and are
 * centre-cropped, and GIFs load as animations. The preview path loads a bitmap and passes it to
 * showBitmap, which picks either the ordinary ImageView or the subsampling view for long pictures.
 * One shared instance comes from createGlideEngine.
 */
package com.data.pjw.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/** PictureSelector's image loading through Glide. */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /** Preview: a long picture goes to [longImageView], any other to [imageView]. */
    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        // Loads a Bitmap rather than a Drawable because showBitmap needs the pixel size to judge a
        // long picture. The callback's loading indicator shows when loading starts and hides on
        // both success and failure.
        Glide.with(context).asBitmap().load(url).into(object : CustomViewTarget<ImageView, Bitmap>(imageView) {
            override fun onResourceLoading(placeholder: Drawable?) {
                callback?.onShowLoading()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                callback?.onHideLoading()
            }

            // Required by CustomViewTarget; the views are left as they are when Glide clears the
            // request.
            override fun onResourceCleared(placeholder: Drawable?) {}

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback?.onHideLoading()
                showBitmap(resource, imageView, longImageView)
            }
        })
    }

    /**
     * The same preview load, without a loading callback.
     */
    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?
    ) = loadImage(context, url, imageView, longImageView, null)

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // Folder covers decode at 180×180 px and are centre-cropped, so a picture of any aspect
        // ratio fills the cover.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView)
    }

    override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).asGif().load(url).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        // Grid cells decode at 200×200 px, centre-cropped.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }

    private fun showBitmap(bitmap: Bitmap, imageView: ImageView, longImageView: SubsamplingScaleImageView?) {
        // A picture counts as long only when a long view was supplied and MediaUtils judges its
        // width and height long. Without a long view, every picture goes to imageView.
        val isLong = longImageView != null && MediaUtils.isLongImg(bitmap.width, bitmap.height)
        longImageView?.visibility = if (isLong) View.VISIBLE else View.GONE
        // Exactly one of the two views is visible after each load.
        imageView.visibility = if (isLong) View.GONE else View.VISIBLE
        if (isLong) {
            // The !! holds because isLong is true only when longImageView is non-null.
            longImageView!!.setQuickScaleEnabled(true)
            longImageView.setZoomEnabled(true)
            longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
            longImageView.setImage(ImageSource.cachedBitmap(bitmap))
        } else {
            imageView.setImageBitmap(bitmap)
        }
    }

    companion object {
        /**
         * Created on the first createGlideEngine call and reused after that; the private
         * constructor leaves this as the only way to get an instance.
         */
        private val instance by lazy { GlideEngine() }

        fun createGlideEngine() = instance
    }
}
