/*
 * Carries a moment bean; pass bean by name to keep the default type.
 */
package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constants.EventCodes

class MomentLikeUpdateEvent(type: Int = EventCodes.momentLikeUpdateCode(),
                            val bean : SyMomentBean) : EventMessage(type)
