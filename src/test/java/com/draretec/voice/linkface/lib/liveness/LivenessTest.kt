package com.draretec.voice.linkface.lib.liveness

import com.draretec.voice.client.testsupport.AppTest
import com.linkface.sdk.bean.LivenessFrame
import com.linkface.ui.LFLivenessBuilder
import com.linkface.ui.enums.LFLivenessComplexity
import com.linkface.ui.enums.LFLivenessMotion
import com.linkface.ui.enums.LFLivenessOutputType
import com.linkface.ui.enums.VideoType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers.getField

@RunWith(RobolectricTestRunner::class)
class LivenessTest : AppTest() {

    private fun <T> LFLivenessBuilder.setting(name: String): T = getField(this, name)

    @Test
    fun theBuilderTakesTheSettingsSavedInThePrefs() {
        var builder = LivenessBuilderFactory.buildLivenessBuilder(context, "http://localhost/verify", "t1")
        assertEquals(listOf(LFLivenessMotion.BLINK, LFLivenessMotion.OPEN_MOUTH, LFLivenessMotion.NOD_HEAD), builder.setting<List<*>>("motionList"))
        assertEquals(VideoType.NO, builder.setting<VideoType>("videoType"))
        assertEquals(0, LivenessPrefs.getVideoType(context))

        LivenessPrefs.setActionSequence(context, "NOD YAW NOD")
        LivenessPrefs.setDetectComplexity(context, "hard")
        LivenessPrefs.setOutputType(context, "multiImg")
        LivenessPrefs.setVideoType(context, 2)
        builder = LivenessBuilderFactory.buildLivenessBuilder(context, "http://localhost/verify", "t2")

        assertEquals(listOf(LFLivenessMotion.NOD_HEAD, LFLivenessMotion.SHAKE_HEAD, LFLivenessMotion.NOD_HEAD), builder.setting<List<*>>("motionList"))
        assertEquals(LFLivenessComplexity.HARD, builder.setting<LFLivenessComplexity>("complexity"))
        assertEquals(LFLivenessOutputType.MULTI_IMAGE, builder.setting<LFLivenessOutputType>("outputType"))
        assertEquals(VideoType.HIGH, builder.setting<VideoType>("videoType"))
        assertEquals(15000, builder.setting<Int>("verifyTimeOut"))
    }

    @Test
    fun savedFramesLoadBackAndASmallerSaveReplacesALargerOne() {
        LivenessFrameStorage.saveFrames(arrayListOf(LivenessFrame(), LivenessFrame(), LivenessFrame()))
        assertEquals(3, LivenessFrameStorage.loadFrames()!!.size)

        LivenessFrameStorage.saveFrames(arrayListOf(LivenessFrame()))
        assertEquals(1, LivenessFrameStorage.loadFrames()!!.size)
    }
}
