package com.draretec.voice.mine.view.fragment

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import com.draretec.voice.baselib.base.BaseResultFragmentActivity
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.mine.MineScreens.next
import com.draretec.voice.mine.MineScreens.pickPhoto
import com.draretec.voice.mine.R
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class StreamerIdentyFragmentTest : AppTest() {

    /** Holds the record button for [seconds]. */
    private fun record(screen: Activity, seconds: Long) {
        val button = screen.findViewById<View>(R.id.iv_streamer_identy_record_press)
        val now = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        button.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    @Test
    fun twoPhotosAVoiceOfFiveSecondsAndTheAgreementAreSubmitted() {
        val uid = signIn().userid
        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        BaseResultFragmentActivity.start(context, StreamerIdentyFragment::class.java.name, "主播认证")
        val screen = next(BaseResultFragmentActivity::class.java)
        pickPhoto(screen, R.id.layout_streamer_identy_front, "front.jpg")
        pickPhoto(screen, R.id.layout_streamer_identy_back, "back.jpg")
        screen.findViewById<View>(R.id.iv_streamer_identy_record).performClick()

        record(screen, 3)
        assertEquals("录音时长需超过5秒", ShadowToast.getTextOfLatestToast())
        record(screen, 6)
        // The recording's player and delete button show once the record panel closes
        assertTrue(screen.findViewById<View>(R.id.layout_streamer_identy_musicshow).isShown)
        assertTrue(screen.findViewById<View>(R.id.iv_streamer_identy_del).isShown)
        // The device's recorder writes the file; Robolectric's writes none.
        File(ReflectionHelpers.getField<String>(screen.supportFragmentManager.fragments.single(), "mVoicePath")).writeText("aac")

        screen.findViewById<View>(R.id.tv_stream_identy_commit).performClick()
        assertEquals("请查看并同意\"主播入驻协议\"", ShadowToast.getTextOfLatestToast())
        assertFalse(server.state.mine.streamers.containsKey(uid))
        screen.findViewById<CheckBox>(R.id.cbox_streamer_identy).isChecked = true
        screen.findViewById<View>(R.id.tv_stream_identy_commit).performClick()
        waitFor { screen.isFinishing }
        assertEquals(2502, server.state.mine.streamers[uid])
    }
}
