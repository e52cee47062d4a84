/*
 * Carries no data; only its type code, from EventCodes by default, identifies it.
 */
package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constants.EventCodes

class DailyTaskRefreshEvent(type: Int = EventCodes.dailyTaskRefreshCode()) : EventMessage(type)
