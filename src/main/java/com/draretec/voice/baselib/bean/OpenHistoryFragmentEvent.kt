/*
 * Event with no fields, whose type code comes from EventCodes.openHistoryFragment().
 */
package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constants.EventCodes

class OpenHistoryFragmentEvent(type: Int = EventCodes.openHistoryFragment()) :
    EventMessage(type)
