package com.draretec.voice.client.message.lib

import android.os.Handler
import android.os.Looper
import com.draretec.voice.client.message.lib.callback.ClientMessageCallback
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 房间消息连接的状态：每次登录成功（含断线重连）后在主线程通知各回调
 */
object ClientMessageManager {

    private val callbacks = CopyOnWriteArrayList<ClientMessageCallback>()
    private val handler = Handler(Looper.getMainLooper())

    private val listener = object : SyMessageCallbackAdapter() {
        override fun onLogined(success: Boolean, error: String?) {
            if (success) {
                handler.post { callbacks.forEach { it.onConnected() } }
            }
        }
    }

    fun addCallback(callback: ClientMessageCallback) {
        callbacks.addIfAbsent(callback)
        MessageClient.addCallback(listener)
    }

    fun removeCallback(callback: ClientMessageCallback) {
        callbacks.remove(callback)
    }
}
