/*
 * Event that carries a list of chosen users, with its type code from
 * EventCodes.selectFriendShare().
 */
package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constants.EventCodes

class SelectFriendShareEvent(type: Int = EventCodes.selectFriendShare(), val user: List<SyUserBean>) :
    EventMessage(type)
