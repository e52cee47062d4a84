package com.draretec.voice.client.message.lib

import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the global socket messages of one type, parsed into T, to its callbacks (deliver). It
 * listens on MessageClient while it has callbacks.
 */
internal class GlobalMessageRelay<C, T>(
    private val type: GlobalMsgType,
    private val clazz: Class<T>,
    private val deliver: (C, T) -> Unit
) {

    private val callbacks = CopyOnWriteArrayList<C>()

    private val listener = object : SyMessageCallbackAdapter() {
        override fun onGlobalMessageReceived(type: GlobalMsgType, fuid: Int, msg: String?) {
            if (type != this@GlobalMessageRelay.type || msg == null) {
                return
            }
            val message = GsonUtils.json2Bean(msg, clazz) ?: return
            callbacks.forEach { deliver(it, message) }
        }
    }

    @Synchronized
    fun add(callback: C) {
        callbacks.addIfAbsent(callback)
        MessageClient.addCallback(listener)
    }

    @Synchronized
    fun remove(callback: C) {
        callbacks.remove(callback)
        if (callbacks.isEmpty()) {
            MessageClient.removeCallback(listener)
        }
    }
}
