package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constants.EventCodes

/**
 * 点击了消息中另一方的名字（如欢迎语）：消息的类型、动作与消息 id
 */
class ClickMsgJumpToOtherEvent(type: Int = EventCodes.clickMsgJumpToOtherCode(),
                               val user: SyUserBean? = null,
                               val itemType: Int = 0,
                               val action: String? = null,
                               val msgId: Long? = null) : EventMessage(type)
