package com.draretec.voice.voice.lib.service

import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType

/**
 * 房间 socket 事件：加入频道成功后显示前台通知，让服务在后台保持房间
 */
class WsCallbackImpl(private val service: ChatRoomService) : SyMessageCallback {

    override fun onConnectionOpened() {}

    override fun onConnectionFailed() {
        LogUtils.e("ChatRoomService", "socket connection failed")
    }

    override fun onConnectionClosed() {}

    override fun onConnectionClosing() {}

    override fun onError(action: String, code: Int, msg: String) {
        LogUtils.e("ChatRoomService", action, code, msg)
    }

    override fun onLogined(success: Boolean, error: String?) {}

    override fun onUserMessageSend(success: Boolean, error: String?) {}

    override fun onUserMessageReceived(fuid: Int, tuid: Int, msg: String?) {}

    override fun onChannelMessageSend(success: Boolean, error: String?) {}

    override fun onChannelMessageReceived(fuid: Int, trid: Int, msg: String?) {}

    override fun onGlobalMessageSend(type: GlobalMsgType, success: Boolean, error: String?) {}

    override fun onGlobalMessageReceived(type: GlobalMsgType, fuid: Int, msg: String?) {}

    override fun onChannelJoined(channel: String, success: Boolean, error: String?) {
        if (success) {
            service.showForegroundNotification()
        }
    }

    override fun onChannelLeved(channel: String, success: Boolean, error: String?) {}
}
