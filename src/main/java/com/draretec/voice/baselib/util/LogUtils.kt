package com.draretec.voice.baselib.util

import android.util.Log

/**
 * 日志工具：一个参数时为内容，多个参数时第一个为 tag
 */
object LogUtils {

    private const val TAG = "SyVoice"

    fun e(vararg msg: Any?) = write(Log.ERROR, msg)

    fun error(vararg msg: Any?) = write(Log.ERROR, msg)

    fun d(vararg msg: Any?) = write(Log.DEBUG, msg)

    fun debug(vararg msg: Any?) = write(Log.DEBUG, msg)

    fun debugWithTag(vararg msg: Any?) = write(Log.DEBUG, msg)

    fun i(vararg msg: Any?) = write(Log.INFO, msg)

    fun info(vararg msg: Any?) = write(Log.INFO, msg)

    fun log(vararg msg: Any?) = write(Log.INFO, msg)

    fun logTag(vararg msg: Any?) = write(Log.INFO, msg)

    fun print(vararg msg: Any?) = write(Log.INFO, msg)

    private fun write(priority: Int, msg: Array<out Any?>) {
        val tag = if (msg.size > 1) msg[0].toString() else TAG
        val parts = if (msg.size > 1) msg.drop(1) else msg.toList()
        val text = parts.joinToString(" ") { if (it is Throwable) Log.getStackTraceString(it) else it.toString() }
        Log.println(priority, tag, text)
    }
}
