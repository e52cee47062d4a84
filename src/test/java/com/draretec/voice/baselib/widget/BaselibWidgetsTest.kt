package com.draretec.voice.baselib.widget

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.h5.WebActivity
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.client.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BaselibWidgetsTest : AppTest() {

    @Test
    fun privacyDialogLinksOpenTheWebPages() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val content = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.privacy_protocol_content)
        val text = content.text as Spanned

        for ((term, url) in listOf("隐私政策" to R.string.url_user_privacy_agreement, "用户协议" to R.string.url_user_agreement)) {
            val at = text.indexOf(term)
            text.getSpans(at, at, ClickableSpan::class.java).single().onClick(content)
            val page = shadowOf(splash).nextStartedActivity
            assertEquals(WebActivity::class.java.name, page.component?.className)
            assertEquals(splash.getString(url), page.getStringExtra(WebActivity.KEY_URL))
        }
    }

    @Test
    fun iconSheetShowsRowsByFlagAndReportsEveryTapThroughOneCallback() {
        val tapped = mutableListOf<Int>()
        val sheet = IconSelectBottomSheet(Robolectric.buildActivity(WebActivity::class.java).setup().get(), hasVideo = true)
        sheet.setCallback(object : IconSelectBottomSheet.Callback {
            override fun onTVClick(view: View) {
                tapped.add(view.id)
            }
        })
        sheet.show()
        idle()

        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.item_video_container)!!.visibility)
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.item_audio_container)!!.visibility)
        for (id in listOf(R.id.icon_select_camera, R.id.icon_select_photo, R.id.icon_select_cancel)) {
            sheet.findViewById<View>(id)!!.performClick()
        }
        assertEquals(listOf(R.id.icon_select_camera, R.id.icon_select_photo, R.id.icon_select_cancel), tapped)
        assertTrue(sheet.isShowing)
    }
}
