package com.draretec.voice.client.message.lib

import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.client.message.lib.callback.SocketCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.message.center.lib.bean.MessageBean
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the GLOBAL_USER socket messages, parsed into MessageBean, to its callbacks (a room shows
 * them on its public screen). It listens on MessageClient while it has callbacks.
 */
object SocketClient {

    private val callbacks = CopyOnWriteArrayList<SocketCallback>()

    private val listener = object : SyMessageCallbackAdapter() {
        override fun onGlobalMessageReceived(type: GlobalMsgType, fuid: Int, msg: String?) {
            if (type != GlobalMsgType.GLOBAL_USER || msg == null) {
                return
            }
            val message = GsonUtils.json2Bean(msg, MessageBean::class.java) ?: return
            callbacks.forEach { it.onMessageReceived(message) }
        }
    }

    @Synchronized
    fun addCallback(callback: SocketCallback) {
        callbacks.addIfAbsent(callback)
        MessageClient.addCallback(listener)
    }

    @Synchronized
    fun removeCallback(callback: SocketCallback) {
        callbacks.remove(callback)
        if (callbacks.isEmpty()) {
            MessageClient.removeCallback(listener)
        }
    }
}
