package com.draretec.voice.client.message.lib.callback

import com.draretec.voice.message.center.lib.bean.MessageBean

/**
 * Receives the GLOBAL_USER socket messages, already parsed (see SocketClient).
 */
interface SocketCallback {
    fun onMessageReceived(message: MessageBean)
}
