/*
 * Event that carries the page index to select, with its type code from
 * EventCodes.roomHomePagerSwitch().
 */
package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constants.EventCodes

class RoomHomePagerSwitchEvent(
    type: Int = EventCodes.roomHomePagerSwitch(),
    val selectIndex: Int
) : EventMessage(type)
