package com.draretec.voice.client.message.lib

import com.draretec.voice.client.message.lib.callback.SocketCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.message.center.lib.bean.MessageBean

/**
 * Hands the GLOBAL_USER socket messages, parsed into MessageBean, to its callbacks (a room shows
 * them on its public screen). It listens on MessageClient while it has callbacks.
 */
object SocketClient {

    private val relay = GlobalMessageRelay<SocketCallback, MessageBean>(GlobalMsgType.GLOBAL_USER, MessageBean::class.java) { callback, message ->
        callback.onMessageReceived(message)
    }

    fun addCallback(callback: SocketCallback) = relay.add(callback)

    fun removeCallback(callback: SocketCallback) = relay.remove(callback)
}
