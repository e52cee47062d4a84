/*
 * Event that carries a chat id and an optional user, with its type code from
 * EventCodes.openChatFragment().
 */
package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constants.EventCodes

class OpenChatFragmentEvent(type: Int = EventCodes.openChatFragment(), var emId: String, var syUserBean: SyUserBean?) :
    EventMessage(type)
