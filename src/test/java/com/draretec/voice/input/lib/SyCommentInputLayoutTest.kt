package com.draretec.voice.input.lib

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import com.draretec.voice.baselib.bean.MomentLikeUpdateEvent
import com.draretec.voice.baselib.bean.SyMomentBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.testsupport.AppTest
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SyCommentInputLayoutTest : AppTest() {

    private val calls = mutableListOf<String>()

    private fun bar(): SyCommentInputLayout {
        SyCommentInputLayout.install()
        // As on a phone: the user types by touch, so a cleared input does not take focus back.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = SyCommentInputLayout(activity)
        activity.setContentView(bar)
        bar.setCallback(object : SyCommentInputLayout.Callback {
            override fun onHide() {
                calls.add("hide")
            }

            override fun onLikeClick() {
                calls.add("like")
            }

            override fun onMessageSend(message: String) {
                calls.add("send $message")
            }
        })
        return bar
    }

    private val SyCommentInputLayout.input get() = getEditTextView()
    private val SyCommentInputLayout.like get() = findViewById<View>(R.id.input_layout_btn_like)
    private val SyCommentInputLayout.send get() = findViewById<View>(R.id.input_layout_btn_send)
    private val SyCommentInputLayout.spacer get() = findViewById<View>(R.id.keyboard)

    @Test
    fun typingSwapsLikeForSendAndLeavingTheInputSwapsBack() {
        val bar = bar()
        assertEquals(View.VISIBLE, bar.like.visibility)
        assertEquals(View.GONE, bar.send.visibility)
        bar.like.performClick()

        bar.input.requestFocus()
        assertEquals(View.GONE, bar.like.visibility)
        assertEquals(View.VISIBLE, bar.send.visibility)
        assertFalse(bar.send.isEnabled)
        bar.input.setText("好看")
        assertTrue(bar.send.isEnabled)
        bar.send.performClick()

        bar.input.clearFocus()
        assertEquals(View.VISIBLE, bar.like.visibility)
        assertEquals(View.GONE, bar.send.visibility)
        assertEquals(listOf("like", "send 好看", "hide"), calls)
    }

    @Test
    fun inputIsCutTo150CharactersCountedWithoutOuterSpaces() {
        val bar = bar()

        bar.input.setText("  " + "字".repeat(150) + "  ")
        assertEquals(154, bar.input.text.length)
        assertFalse(ShadowToast.showedToast("您最多能输入150个字"))

        bar.input.setText("字".repeat(151))
        assertEquals("字".repeat(150), bar.input.text.toString())
        assertEquals(150, bar.input.selectionEnd)
        assertEquals("您最多能输入150个字", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun keyboardSpacerFollowsTheKeyboardWhileTypingAndItsHeightIsKept() {
        val bar = bar()
        bar.input.requestFocus()

        bar.onKeyboardHeightChanged(800, Configuration.ORIENTATION_PORTRAIT)
        assertEquals(View.VISIBLE, bar.spacer.visibility)
        assertEquals(800, bar.spacer.layoutParams.height)
        assertEquals(800, SPManager.getSoftWareHeight())

        bar.onKeyboardHeightChanged(0, Configuration.ORIENTATION_PORTRAIT)
        assertEquals(View.GONE, bar.spacer.visibility)
        assertFalse(bar.input.hasFocus())
        assertEquals(View.VISIBLE, bar.like.visibility)

        // A later bar opens the spacer at the kept height as soon as the input is focused.
        val next = bar()
        next.input.requestFocus()
        assertEquals(View.VISIBLE, next.spacer.visibility)
        assertEquals(800, next.spacer.layoutParams.height)
    }

    @Test
    fun likeEventMarksTheLikeButton() {
        val bar = bar()

        EventBus.getDefault().post(MomentLikeUpdateEvent(bean = SyMomentBean().apply { like = true }))

        assertTrue(bar.like.isSelected)
    }
}
