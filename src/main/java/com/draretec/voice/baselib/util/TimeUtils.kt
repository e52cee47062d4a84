package com.draretec.voice.baselib.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 聊天消息的时间显示
 */
object TimeUtils {

    /** 两条消息相隔不超过这么久时只显示前一条的时间 */
    private const val CLOSE_ENOUGH_MS = 5 * 60 * 1000L

    /**
     * 今天的时间显示为 HH:mm，更早的显示为 MM-dd HH:mm
     */
    fun getTimeString(timestamp: Long): String {
        val today = Calendar.getInstance()
        val time = Calendar.getInstance().apply { timeInMillis = timestamp }
        val sameDay = today.get(Calendar.YEAR) == time.get(Calendar.YEAR) &&
                today.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)
        return SimpleDateFormat(if (sameDay) "HH:mm" else "MM-dd HH:mm", Locale.getDefault()).format(Date(timestamp))
    }

    fun isCloseEnough(time: Long, lastTime: Long): Boolean = Math.abs(time - lastTime) <= CLOSE_ENOUGH_MS
}
