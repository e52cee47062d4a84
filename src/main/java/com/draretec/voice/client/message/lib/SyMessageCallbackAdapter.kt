package com.draretec.voice.client.message.lib

import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType

/**
 * A SyMessageCallback that ignores every event; listeners override the ones
 * they use.
 */
open class SyMessageCallbackAdapter : SyMessageCallback {
    override fun onConnectionOpened() {}
    override fun onConnectionFailed() {}
    override fun onConnectionClosed() {}
    override fun onConnectionClosing() {}
    override fun onError(action: String, code: Int, msg: String) {}
    override fun onLogined(success: Boolean, error: String?) {}
    override fun onUserMessageSend(success: Boolean, error: String?) {}
    override fun onUserMessageReceived(fuid: Int, tuid: Int, msg: String?) {}
    override fun onChannelMessageSend(success: Boolean, error: String?) {}
    override fun onChannelMessageReceived(fuid: Int, trid: Int, msg: String?) {}
    override fun onGlobalMessageSend(type: GlobalMsgType, success: Boolean, error: String?) {}
    override fun onGlobalMessageReceived(type: GlobalMsgType, fuid: Int, msg: String?) {}
    override fun onChannelJoined(channel: String, success: Boolean, error: String?) {}
    override fun onChannelLeved(channel: String, success: Boolean, error: String?) {}
}
