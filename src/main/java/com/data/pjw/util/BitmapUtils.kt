package com.data.pjw.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File

object BitmapUtils {

    /** Longest side, in pixels, of the compressed copy. */
    private const val MAX_SIDE = 1280

    /**
     * Writes a JPEG copy of the picture at [path], scaled down to at most [MAX_SIDE] pixels a
     * side and re-encoded at falling quality until it is at most [maxKb] KB (or quality 10).
     * Returns the copy's path (in the app's cache folder).
     */
    fun compressImage(path: String, maxKb: Float): String {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
        val out = ByteArrayOutputStream()
        var quality = 90
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        while (out.size() / 1024f > maxKb && quality > 10) {
            out.reset()
            quality -= 10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        }
        bitmap.recycle()
        val file = File.createTempFile("compress_", ".jpg")
        file.writeBytes(out.toByteArray())
        return file.absolutePath
    }
}
