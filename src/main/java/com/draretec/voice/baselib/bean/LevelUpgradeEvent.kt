/*
 * Carries the new level, zero unless given, under a default type code.
 */
package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constants.EventCodes

class LevelUpgradeEvent(type: Int = EventCodes.levelUpgradeCode(),
                        val nowLevel: Int = 0) : EventMessage(type)
