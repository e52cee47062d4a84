package com.draretec.voice.common.widget

import android.Manifest
import android.app.Application
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.im.view.IMVoiceRecorderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The two hold-to-talk recorders: the room/identity one and the IM one behave alike. */
@RunWith(RobolectricTestRunner::class)
class VoiceRecorderViewTest : AppTest() {

    /** Holds the button for 2 s through [touch]; returns the length handed to the callback, if any. */
    private fun record(touch: (View, MotionEvent, (Int) -> Unit) -> Unit): Int? {
        var length: Int? = null
        val button = View(context)
        val now = SystemClock.uptimeMillis()
        touch(button, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0)) { length = it }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        touch(button, MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 0f, 0f, 0)) { length = it }
        return length
    }

    /** Without the mic permission the toast shows and nothing is sent; with it the length is reported. */
    private fun checkPermissionBranch(touch: (View, MotionEvent, (Int) -> Unit) -> Unit) {
        assertNull(record(touch))
        assertEquals("录音失败，请开启录音权限", ShadowToast.getTextOfLatestToast())

        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        assertEquals(2, record(touch))
    }

    @Test
    fun aRecordingWithoutTheMicPermissionIsReportedNotSent() {
        val view = VoiceRecorderView(context)
        checkPermissionBranch { button, event, done ->
            view.onPressToSpeakBtnTouch(button, event, object : VoiceRecorderView.IMVoiceRecorderCallback {
                override fun onVoiceRecordComplete(voiceFilePath: String, voiceTimeLength: Int) = done(voiceTimeLength)
            })
        }
    }

    @Test
    fun anImRecordingWithoutTheMicPermissionIsReportedNotSent() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val view = IMVoiceRecorderView(context)
        checkPermissionBranch { button, event, done ->
            view.onPressToSpeakBtnTouch(button, event, object : IMVoiceRecorderView.IMVoiceRecorderCallback {
                override fun onVoiceRecordComplete(voiceFilePath: String, voiceTimeLength: Int) = done(voiceTimeLength)
            })
        }
    }
}
