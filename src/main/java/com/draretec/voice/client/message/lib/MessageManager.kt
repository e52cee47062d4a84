package com.draretec.voice.client.message.lib

import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.client.message.lib.callback.MessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.message.center.lib.bean.MsgBean
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the GLOBAL_NOTICE socket messages (home notice lists), parsed into MsgBean, to its
 * callbacks. It listens on MessageClient while it has callbacks.
 */
object MessageManager {

    private val callbacks = CopyOnWriteArrayList<MessageCallback>()

    private val listener = object : SyMessageCallbackAdapter() {
        override fun onGlobalMessageReceived(type: GlobalMsgType, fuid: Int, msg: String?) {
            if (type != GlobalMsgType.GLOBAL_NOTICE || msg == null) {
                return
            }
            val bean = GsonUtils.json2Bean(msg, MsgBean::class.java) ?: return
            callbacks.forEach { it.onMessage(bean) }
        }
    }

    @Synchronized
    fun registerCallback(callback: MessageCallback) {
        callbacks.addIfAbsent(callback)
        MessageClient.addCallback(listener)
    }

    @Synchronized
    fun unregisterCallback(callback: MessageCallback) {
        callbacks.remove(callback)
        if (callbacks.isEmpty()) {
            MessageClient.removeCallback(listener)
        }
    }
}
