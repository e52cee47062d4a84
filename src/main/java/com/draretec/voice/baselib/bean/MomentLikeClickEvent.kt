/*
 * Carries a moment id; pass momentId by name to keep the default type.
 */
package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constants.EventCodes

class MomentLikeClickEvent(type: Int = EventCodes.momentLikeClickCode(),
                           val momentId : Int) : EventMessage(type)
