package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constants.EventCodes

/**
 * The action argument has no default and follows the defaulted type, so pass it by name.
 */
class ClickMsgJumpToGameEvent(type: Int = EventCodes.clickMsgJumpToGameCode(),
                              val action: String) : EventMessage(type)
