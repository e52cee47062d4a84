package com.draretec.voice.client.ui

import android.view.View
import android.widget.ImageView
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.R
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.sdk.SyMainActivity
import com.draretec.voice.server.ServerState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : AppTest() {

    private fun clickPrivacyButton(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    }

    @Test
    fun agreeStoresConsentAndOpensTheMainScreen() {
        enableAccessibility()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertFalse(SPManager.getIsAgreePrivacy())

        clickPrivacyButton(R.id.privacy_protocol_rightbutton)

        assertTrue(SPManager.getIsAgreePrivacy())
        val next = shadowOf(context as android.app.Application).nextStartedActivity
        assertEquals(SyMainActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun declineClosesTheApp() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        clickPrivacyButton(R.id.privacy_protocol_leftbutton)

        assertTrue(splash.isFinishing)
        assertFalse(SPManager.getIsAgreePrivacy())
        assertNull(shadowOf(context as android.app.Application).nextStartedActivity)
    }

    @Test
    fun withoutTheAccessGateTheSplashOpensItsSettingsInstead() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        clickPrivacyButton(R.id.privacy_protocol_rightbutton)

        assertEquals(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(splash).nextStartedActivity.action)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun launchImageFromTheServerIsSetOnTheSplashView() {
        enableAccessibility()
        SPManager.setIsAgreePrivacy(true)
        server.state.launchView = ServerState.LaunchView("http://localhost/launch.png", 1, "http://localhost/ad")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val view = splash.findViewById<ImageView>(R.id.splash_launch_view)

        waitFor { view.drawable != null }
        assertTrue(server.state.requests.contains("/app/startup"))
    }

    @Test
    fun emptyLaunchImageLeavesTheSplashViewAlone() {
        enableAccessibility()
        SPManager.setIsAgreePrivacy(true)
        server.state.launchView = ServerState.LaunchView("", 1, "")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        waitFor { server.state.requests.contains("/app/startup") }
        settle()
        assertNull(splash.findViewById<ImageView>(R.id.splash_launch_view).drawable)
    }

    @Test
    fun adAttributionReportReachesTheServer() {
        enableAccessibility()
        SPManager.setIsAgreePrivacy(true)
        Robolectric.buildActivity(SplashActivity::class.java).setup()

        waitFor { server.state.adReports.isNotEmpty() }
        val report = server.state.adReports.single()
        assertEquals("1", report["event_type"])
        assertNotNull(report["mac"])
    }
}
