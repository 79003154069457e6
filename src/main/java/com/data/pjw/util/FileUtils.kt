/*
 * Measures and empties the app's internal and external cache folders. A null context measures as
 * "0K" and clears nothing.
 */
package com.data.pjw.util

import android.content.Context
import java.io.File
import java.math.BigDecimal

object FileUtils {

    /** The size of the app's internal and external cache folders, e.g. "0K" or "1.25MB". */
    fun getTotalCacheSize(context: Context?): String {
        if (context == null) return formatSize(0)
        return formatSize(folderSize(context.cacheDir) + folderSize(context.externalCacheDir))
    }

    /** Deletes everything in the app's cache folders. */
    fun clearAllCache(context: Context?) {
        context ?: return
        // Only the folders' contents are deleted; the folders themselves stay.
        listOf(context.cacheDir, context.externalCacheDir).forEach { dir ->
            dir?.listFiles()?.forEach { it.deleteRecursively() }
        }
    }

    /**
     * Sums the length of every file under the folder, including subfolders; a null folder, such as
     * an absent external cache, counts as 0.
     */
    private fun folderSize(file: File?): Long = file?.walkBottomUp()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L

    private fun formatSize(bytes: Long): String {
        val kb = bytes / 1024.0
        // Anything under 1024 bytes reports as "0K" rather than as a fraction.
        if (kb < 1) return "0K"
        val units = listOf("KB" to 1.0, "MB" to 1024.0, "GB" to 1024.0 * 1024, "TB" to 1024.0 * 1024 * 1024)
        // Picks the largest unit the size reaches: 1536 KB is at least 1024, so it becomes
        // "1.50MB"; 500 KB stays "500.00KB".
        val (unit, div) = units.last { kb >= it.second }
        return BigDecimal(kb / div).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + unit
    }
}
