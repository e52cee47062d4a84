package com.draretec.voice.voice.lib.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class TimeUtilsTest {

    @Test
    fun timeParseRoundsToWholeSecondsBeforeSplittingMinutes() {
        assertEquals("01:59", TimeUtils.timeParse(119_400))
        assertEquals("02:00", TimeUtils.timeParse(119_600))
        assertEquals("02:06", TimeUtils.timeParse(125_500))
        assertEquals("00:00", TimeUtils.timeParse(400))
    }
}
