package com.draretec.voice.didlib

import android.app.Application
import android.content.Context

/**
 * 设备广告标识（OAID）。OAID 由手机厂商的系统服务提供，本机没有该服务，回调得到空字符串。
 */
object DidHelper {

    fun init(application: Application, channel: String) {}

    fun getOaid(context: Context?, callback: (String) -> Unit) {
        callback.invoke("")
    }
}
