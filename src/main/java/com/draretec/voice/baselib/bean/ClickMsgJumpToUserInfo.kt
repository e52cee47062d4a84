/*
 * Carries a nullable user; pass user by name to keep the default type.
 */
package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constants.EventCodes

class ClickMsgJumpToUserInfo(type: Int = EventCodes.clickMsgJumpToUserInfoCode(),
                             val user: SyUserBean?) : EventMessage(type)
