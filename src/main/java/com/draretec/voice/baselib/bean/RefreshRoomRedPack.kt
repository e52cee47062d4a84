/*
 * Event with no fields, whose type code comes from EventCodes.refreshRoomRedPack().
 */
package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constants.EventCodes

class RefreshRoomRedPack(type: Int = EventCodes.refreshRoomRedPack()) :
    EventMessage(type)
