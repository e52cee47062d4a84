package com.draretec.voice.baselib.provider

import android.graphics.Rect
import android.graphics.Point
import android.view.Display
import com.draretec.voice.baselib.h5.WebActivity
import com.draretec.voice.client.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDisplay

@RunWith(RobolectricTestRunner::class)
class BaselibProvidersTest : AppTest() {

    /** The host's soft keyboard: it covers [imeHeight] px at the bottom of the windows' visible frame. */
    @Implements(Display::class)
    class ShadowImeDisplay : ShadowDisplay() {
        @RealObject
        lateinit var display: Display

        @Implementation
        fun getRectSize(outSize: Rect) {
            val size = Point()
            display.getSize(size)
            outSize.set(0, 0, size.x, size.y - imeHeight)
        }

        companion object {
            var imeHeight = 0
        }
    }

    @Test
    @Config(shadows = [ShadowImeDisplay::class])
    fun keyboardHeightIsReportedOnEachChange() {
        val activity = Robolectric.buildActivity(WebActivity::class.java).setup().get()
        val heights = mutableListOf<Int>()
        val provider = KeyboardHeightProvider(activity)
        provider.setKeyboardHeightObserver(object : KeyboardHeightObserver {
            override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
                heights.add(height)
            }
        })
        provider.start()
        idle()
        assertTrue(provider.isShowing)

        val layout = provider.contentView.viewTreeObserver
        ShadowImeDisplay.imeHeight = 780
        repeat(2) { layout.dispatchOnGlobalLayout() }
        ShadowImeDisplay.imeHeight = 0
        layout.dispatchOnGlobalLayout()
        assertEquals(listOf(0, 780, 0), heights)

        provider.close()
        layout.dispatchOnGlobalLayout()
        assertEquals(3, heights.size)
        assertFalse(provider.isShowing)
    }

    @Test
    fun routerCallbackWrapperStartsAndCompletesEveryCall() {
        val calls = mutableListOf<String>()
        val callback = object : RouterAsyncCallback {
            override fun onStart() { calls.add("start") }
            override fun onSuccess(result: Map<String, Any>?) { calls.add("success ${result?.get("id")}") }
            override fun onFailed(error: String) { calls.add("failed $error") }
            override fun onComplete() { calls.add("complete") }
        }
        val wrapper = RouterAsyncCallbackWrapper.newInstance(callback)
        wrapper.onSuccess(mapOf("id" to 7))
        wrapper.onFailed("网络错误")
        assertEquals(listOf("start", "success 7", "complete", "failed 网络错误", "complete"), calls)
        RouterAsyncCallbackWrapper.newInstance(null).onSuccess(null)
    }
}
