package com.draretec.voice.voice.lib.service

import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.client.message.lib.SyMessageCallbackAdapter

/**
 * 房间 socket 事件：加入频道成功后显示前台通知，让服务在后台保持房间
 */
class WsCallbackImpl(private val service: ChatRoomService) : SyMessageCallbackAdapter() {

    override fun onConnectionFailed() {
        LogUtils.e("ChatRoomService", "socket connection failed")
    }

    override fun onError(action: String, code: Int, msg: String) {
        LogUtils.e("ChatRoomService", action, code, msg)
    }

    override fun onChannelJoined(channel: String, success: Boolean, error: String?) {
        if (success) {
            service.showForegroundNotification()
        }
    }
}
