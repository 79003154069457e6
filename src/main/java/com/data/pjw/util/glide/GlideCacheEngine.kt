package com.data.pjw.util.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.CacheResourcesEngine

/** PictureSelector's cache lookup: the local file Glide keeps for a URL (downloaded if needed). */
class GlideCacheEngine private constructor() : CacheResourcesEngine {

    /** Blocks while downloading, so PictureSelector calls it off the main thread. */
    override fun onCachePath(context: Context, url: String): String =
        Glide.with(context).downloadOnly().load(url).submit().get().absolutePath

    companion object {
        private val instance by lazy { GlideCacheEngine() }

        fun createCacheEngine() = instance
    }
}
