package com.data.pjw.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.data.pjw.ext.shortToast

/** Clipboard helper; [init] gives it the application context (the Application calls it). */
object SocialUtils {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun getSocialUtils() = this

    /** Copies [text] to the clipboard and toasts [msg]. */
    fun copyText(text: String, msg: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
        shortToast(msg, context)
    }
}
