package com.draretec.voice.share.view

import android.content.pm.PackageInfo
import android.support.v4.app.FragmentActivity
import android.view.View
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.share.R
import com.draretec.voice.share.util.SyShareUtilsTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SyScollerShareViewTest : AppTest() {

    @Test
    fun tappingQqInTheStripSharesTheRoomAndReportsTheOutcome() {
        signIn()
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val strip = SyScollerShareView(activity)
        activity.setContentView(strip)
        val outcome = SyShareUtilsTest.Outcome()
        strip.setShareData(activity, "http://localhost/room/1001", "一起聊聊天", "来聊天",
            "android.resource://${activity.packageName}/${R.drawable.base_default_image}", "1001", outcome)

        // Without the layout attributes the friend and moment entries stay hidden.
        assertEquals(View.GONE, strip.findViewById<View>(R.id.share_friend).visibility)
        assertEquals(View.GONE, strip.findViewById<View>(R.id.share_moment).visibility)
        strip.findViewById<View>(R.id.share_qq).performClick()

        waitFor { outcome.calls.isNotEmpty() }
        assertEquals(listOf("cancel"), outcome.calls)
        waitFor { server.state.requests.contains("/ucenter/task/report") }
    }
}
