/*
 * Event with no fields, whose type code comes from EventCodes.playingVoiceDisappeared().
 */
package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constants.EventCodes

class PlayingVoiceDisappered(type: Int = EventCodes.playingVoiceDisappeared()) :
    EventMessage(type)
