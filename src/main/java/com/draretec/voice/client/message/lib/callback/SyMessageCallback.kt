package com.draretec.voice.client.message.lib.callback

import com.draretec.voice.client.message.lib.event.GlobalMsgType

/**
 * Events of the room message socket (MessageClient). Every registered callback gets every event,
 * on the socket's thread.
 */
interface SyMessageCallback {

    fun onConnectionOpened()

    fun onConnectionFailed()

    fun onConnectionClosed()

    fun onConnectionClosing()

    fun onError(action: String, code: Int, msg: String)

    fun onLogined(success: Boolean, error: String?)

    fun onUserMessageSend(success: Boolean, error: String?)

    fun onUserMessageReceived(fuid: Int, tuid: Int, msg: String?)

    fun onChannelMessageSend(success: Boolean, error: String?)

    /**
     * trid is the channel id as a number (0 when the id is not numeric).
     */
    fun onChannelMessageReceived(fuid: Int, trid: Int, msg: String?)

    fun onGlobalMessageSend(type: GlobalMsgType, success: Boolean, error: String?)

    fun onGlobalMessageReceived(type: GlobalMsgType, fuid: Int, msg: String?)

    fun onChannelJoined(channel: String, success: Boolean, error: String?)

    fun onChannelLeved(channel: String, success: Boolean, error: String?)
}
