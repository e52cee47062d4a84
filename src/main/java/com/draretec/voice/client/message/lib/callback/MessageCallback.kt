package com.draretec.voice.client.message.lib.callback

/**
 * Receives the parsed global messages MessageManager hands out (a MsgBean for GLOBAL_NOTICE).
 */
interface MessageCallback {
    fun onMessage(o: Any?)
}
