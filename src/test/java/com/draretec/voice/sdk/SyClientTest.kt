package com.draretec.voice.sdk

import android.app.Application
import android.webkit.WebView
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.im.utils.IMUtils
import com.draretec.voice.jsbridge.SyWebJsFragment
import com.hyphenate.chat.EMClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SyClientTest : AppTest() {

    @Test
    fun logoutSignsOutOfIm() {
        signIn()
        SPManager.setEMUserName("em-me")
        IMUtils.initIM()
        assertEquals("em-me", EMClient.getInstance().currentUser)

        SyClient.logout()

        assertNull(EMClient.getInstance().currentUser)
        assertEquals("", SPManager.getAccessToken())
    }

    @Test
    fun webActionOpensThePageWhoseBridgeTakesTheEventCoins() {
        val me = signIn()
        SyClient.doAction(context, SyClient.ACTION_OPEN_WEBVIEW, "http://localhost/event")
        val page = Robolectric.buildActivity(BaseFragmentActivity::class.java, shadowOf(context as Application).nextStartedActivity).setup().get()
        val web = page.findViewById<WebView>(R.id.jsbridge_web_view)
        assertEquals("http://localhost/event", shadowOf(web).lastLoadedUrl)

        (shadowOf(web).getJavascriptInterface("SyJsBridge") as SyWebJsFragment).getCoin()
        waitFor { server.state.coins[me.userid] == server.state.eventCoinReward }
    }
}
