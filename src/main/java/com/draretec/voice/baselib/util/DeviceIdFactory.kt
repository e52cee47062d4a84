package com.draretec.voice.baselib.util

import android.content.Context
import java.util.UUID

/**
 * 无 IMEI 时的设备标识：首次生成随机 UUID 并保存
 */
object DeviceIdFactory {

    private const val FILE = "device"
    private const val KEY = "device_uuid"

    fun getDeviceId(context: Context): String {
        val prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        return prefs.getString(KEY, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY, it).apply()
        }
    }
}
