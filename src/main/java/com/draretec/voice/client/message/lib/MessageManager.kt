package com.draretec.voice.client.message.lib

import com.draretec.voice.client.message.lib.callback.MessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.message.center.lib.bean.MsgBean

/**
 * Hands the GLOBAL_NOTICE socket messages (home notice lists), parsed into MsgBean, to its
 * callbacks. It listens on MessageClient while it has callbacks.
 */
object MessageManager {

    private val relay = GlobalMessageRelay<MessageCallback, MsgBean>(GlobalMsgType.GLOBAL_NOTICE, MsgBean::class.java) { callback, bean ->
        callback.onMessage(bean)
    }

    fun registerCallback(callback: MessageCallback) = relay.add(callback)

    fun unregisterCallback(callback: MessageCallback) = relay.remove(callback)
}
