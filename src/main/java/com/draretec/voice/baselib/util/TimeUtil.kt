package com.draretec.voice.baselib.util

/**
 * 时长显示
 */
object TimeUtil {

    /**
     * 秒数显示为 mm:ss，满一小时为 h:mm:ss
     */
    fun formatDuration(seconds: Long): String {
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
    }
}
