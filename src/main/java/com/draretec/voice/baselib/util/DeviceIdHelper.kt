package com.draretec.voice.baselib.util

import android.util.Base64

/**
 * 设备标识编码后保存（Base64）
 */
object DeviceIdHelper {

    fun encode(deviceId: String?): String =
        Base64.encodeToString((deviceId ?: "").toByteArray(), Base64.NO_WRAP)
}
