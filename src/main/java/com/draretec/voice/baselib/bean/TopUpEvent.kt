/*
 * Event with no fields, whose type code comes from EventCodes.topUp().
 */
package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constants.EventCodes

class TopUpEvent(type: Int = EventCodes.topUp()) : EventMessage(type)
