package com.draretec.voice.voice.lib.utils

import java.text.SimpleDateFormat
import java.util.Date

object TimeUtils {
    private val tag = TimeUtils::class.java.simpleName

    /**
     * 日期格式
     */
    private var formatType = "yyyy-MM-dd HH:mm:ss"


    /**
     * 根据时间字符串转换为对应Long类型的时间
     */
    fun stringToLong(strTime: String): Long {
        // Stays 0 when strTime doesn't match "yyyy-MM-dd HH:mm:ss".
        var date = 0L
        try {
            val date2 = stringToDate(strTime)
            date = dateToLong(date2)//把date类型的时间转换为long
        } catch (e: Exception) {
        }

        return date
    }

    /**
     * 字符串转日期
     */
    fun stringToDate(strTime: String): Date {
        // A new formatter per call, so threads never share a SimpleDateFormat. The default time
        // zone is used.
        SimpleDateFormat(formatType).let {
            return it.parse(strTime)
        }
    }

    /**
     * 日期转毫秒
     */
    fun dateToLong(date: Date): Long {
        return date.time
    }

    /**
     * 时间格式化
     */
    fun timeParse(duration: Long): String {
        // Duration is in ms. 125500 gives 2 minutes plus 5.5 s, which rounds to "02:06". Minutes
        // are not capped, so 3600000 gives "60:00". Rounding to whole seconds comes first, so
        // 119600 gives "02:00", not "01:60".
        val duration = Math.round(duration / 1000.0) * 1000
        val mill = 1000
        val minute = (mill * 60).toLong()
        var strTime = ""
        strTime += if (duration / minute < 10) {
            "0" + duration / minute
        } else {
            duration / minute
        }
        strTime += ":"
        strTime += if (Math.round((duration % minute).toFloat() / mill) < 10) {
            "0" + Math.round((duration % minute).toFloat() / mill)
        } else {
            Math.round((duration % minute).toFloat() / mill)
        }
        return strTime
    }

}
