package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constants.EventCodes

/**
 * The game argument has no default and follows the defaulted type, so pass it by name.
 */
class ClickMsgJumpToGameEvent(type: Int = EventCodes.clickMsgJumpToGameCode(),
                              val game: String) : EventMessage(type)
