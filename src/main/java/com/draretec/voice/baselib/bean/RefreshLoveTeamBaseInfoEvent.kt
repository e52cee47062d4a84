/*
 * Event with no fields, whose type code comes from EventCodes.refreshLoveTeamBaseInfo().
 */
package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constants.EventCodes

class RefreshLoveTeamBaseInfoEvent(type: Int = EventCodes.refreshLoveTeamBaseInfo()) :
    EventMessage(type)
