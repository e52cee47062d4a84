package com.draretec.voice.client.message.lib

import com.draretec.voice.client.message.lib.callback.SyMessageCallback

/**
 * The room side of the message socket: a room's channel is joined and left through here, and
 * listeners get the socket events (same as MessageClient's callbacks).
 */
object ClientMessage {

    fun addListener(listener: SyMessageCallback) {
        MessageClient.addCallback(listener)
    }

    fun removeListener(listener: SyMessageCallback) {
        MessageClient.removeCallback(listener)
    }

    fun joinRoom(roomId: String) {
        MessageClient.joinChannel(roomId)
    }

    fun leaveRoom(roomId: String) {
        MessageClient.leaveChannel(roomId)
    }
}
