/*
 * Abstract router provider declaring chat room and group operations for the Hyphenate IM SDK, plus
 * login, logout and listener release. The chat room methods fall back to AppConfig.defaultRoomId()
 * when no room is given, and Kotlin does not let overriding implementations change these defaults.
 * Joining and leaving groups may throw HyphenateException, which callers must handle.
 */
package com.draretec.voice.baselib.provider.route

import com.hyphenate.exceptions.HyphenateException
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.RouterApplicationProvider

abstract class IMService : RouterApplicationProvider() {

    abstract fun joinChatRoom(roomID: String = AppConfig.defaultRoomId())

    abstract fun sendMessageInChatRoom(msg: String, roomID: String = AppConfig.defaultRoomId())

    abstract fun leaveChatRoom(roomID: String = AppConfig.defaultRoomId())

    abstract fun bindChatRoom(channel: String, emRoomID: String)

    @Throws(HyphenateException::class)
    abstract fun joinGroup(groupId: String)

    abstract fun sendMessageInGroup(msg: String, groupId: String)

    abstract fun joinGlobleChatRoom()

    @Throws(HyphenateException::class)
    abstract fun leaveGroup(groupId: String)

    abstract fun leaveGlobleChatRoom()

    abstract fun loginEM()
    abstract fun logoutEM()

    /** 释放 IM 的监听 */
    abstract fun release()
}
