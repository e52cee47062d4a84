package com.draretec.voice.baselib.util

import android.content.Context
import java.io.File
import java.util.Locale

/**
 * 缓存大小与清理：应用的内部与外部缓存目录
 */
object CacheManager {

    /** The size of both cache folders, e.g. "0.0Byte", "12.50KB", "3.20MB". */
    fun getTotalCacheSize(context: Context): String {
        val size = cacheDirs(context).sumOf { sizeOf(it) }.toDouble()
        return when {
            size < 1024 -> "${size}Byte"
            size < 1024 * 1024 -> String.format(Locale.US, "%.2fKB", size / 1024)
            size < 1024 * 1024 * 1024 -> String.format(Locale.US, "%.2fMB", size / 1024 / 1024)
            else -> String.format(Locale.US, "%.2fGB", size / 1024 / 1024 / 1024)
        }
    }

    /** Deletes what both cache folders hold; the folders stay. */
    fun clearAllCache(context: Context) {
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun sizeOf(file: File): Long = file.walkTopDown().filter { it.isFile }.sumOf { it.length() }
}
