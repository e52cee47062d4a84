package com.draretec.voice.im.view

import android.Manifest
import android.app.Application
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.draretec.voice.client.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IMVoiceRecorderViewTest : AppTest() {

    /** Holds the button for 2 s; returns the length handed to the callback, if any. */
    private fun record(view: IMVoiceRecorderView): Int? {
        var length: Int? = null
        val callback = object : IMVoiceRecorderView.IMVoiceRecorderCallback {
            override fun onVoiceRecordComplete(voiceFilePath: String, voiceTimeLength: Int) {
                length = voiceTimeLength
            }
        }
        val button = View(context)
        val now = SystemClock.uptimeMillis()
        view.onPressToSpeakBtnTouch(button, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0), callback)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        view.onPressToSpeakBtnTouch(button, MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 0f, 0f, 0), callback)
        return length
    }

    @Test
    fun aRecordingWithoutTheMicPermissionIsReportedNotSent() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val view = IMVoiceRecorderView(context)
        assertNull(record(view))
        assertEquals("录音失败，请开启录音权限", ShadowToast.getTextOfLatestToast())

        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        assertEquals(2, record(view))
    }
}
