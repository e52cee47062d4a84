package com.draretec.voice.baselib.bean

/**
 * EventBus 事件，type 取自 EventCodes
 */
open class EventMessage(val type: Int = 0)
