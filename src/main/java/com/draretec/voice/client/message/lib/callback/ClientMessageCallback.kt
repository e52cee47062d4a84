package com.draretec.voice.client.message.lib.callback

/**
 * 房间消息连接的状态回调
 */
interface ClientMessageCallback {
    /** 连接（重连）并登录成功 */
    fun onConnected()
}
