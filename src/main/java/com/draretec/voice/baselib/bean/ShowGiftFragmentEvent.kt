/*
 * Event that carries an optional user and two flags, which default to from-seat and not
 * select-all.
 */
package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constants.EventCodes

class ShowGiftFragmentEvent(
    type: Int = EventCodes.showGiftFragment(),
    var user: SyUserBean? = null,
    var isFromSeat: Boolean = true,
    var isSelectAll: Boolean = false
) :
    EventMessage(type)
