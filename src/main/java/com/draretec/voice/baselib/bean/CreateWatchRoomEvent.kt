/*
 * Carries no data; only its type code, from EventCodes by default, identifies it.
 */
package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constants.EventCodes

class CreateWatchRoomEvent(type: Int = EventCodes.createWatchRoomCode()) : EventMessage(type)
