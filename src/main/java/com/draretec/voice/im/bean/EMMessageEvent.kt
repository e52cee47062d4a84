package com.draretec.voice.im.bean

import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.constants.EventCodes
import com.hyphenate.chat.EMMessage

/**
 * 收到一条 IM 消息
 */
class EMMessageEvent(val message: EMMessage) : EventMessage(EventCodes.messageReceived())
