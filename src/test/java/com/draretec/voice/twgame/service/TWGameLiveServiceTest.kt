package com.draretec.voice.twgame.service

import android.app.Application
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.LoginChangeEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.client.testsupport.RouteRecorder
import com.draretec.voice.sdk.SyMainActivity
import com.draretec.voice.twgame.TWGameUtils
import com.google.gson.JsonParser
import com.jeremyliao.liveeventbus.LiveEventBus
import com.nextjoy.h5sdk.model.NJEventMessage
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TWGameLiveServiceTest : AppTest() {

    /** Paths the game's event leads to (observers of earlier tests' services may add repeats). */
    private fun routesOf(tag: String): List<String> {
        val routes = RouteRecorder.start()
        LiveEventBus.get("njGame_eventBusKey", NJEventMessage::class.java).post(NJEventMessage(tag))
        idle()
        return routes.distinct()
    }

    @Test
    fun gameEventsRouteToLoginAndPay() {
        // The main screen starts the service
        Robolectric.buildActivity(SyMainActivity::class.java).setup()
        val app = shadowOf(context as Application)
        val started = generateSequence { app.nextStartedService }.first { it.component?.className == TWGameLiveService::class.java.name }
        app.clearNextStartedActivities()
        val service = Robolectric.buildService(TWGameLiveService::class.java, started).create()

        assertEquals(listOf("/login/LoginActivity"), routesOf("logout_event"))
        assertEquals(listOf("/login/LoginActivity"), routesOf("openpage_login_event"))
        assertEquals(listOf("/pay/SyTopUpFragment"), routesOf("openview_pay_event"))
        assertEquals(listOf("/pay/SyTopUpFragment"), routesOf("openpage_pay_event"))
        assertEquals(emptyList<String>(), routesOf("share_event"))
        // Paying opens the top-up page.
        assertEquals(BaseFragmentActivity::class.java.name, shadowOf(context as Application).nextStartedActivity.component?.className)
        service.destroy()
    }

    @Test
    fun loginChangeGivesTheGameTheUserAndLogoutClearsIt() {
        val service = Robolectric.buildService(TWGameLiveService::class.java).create()
        SPManager.setCurrentUserInfo(SyUserBean(userid = 100123, avatar_imgurl = "http://img/a.png"))

        EventBus.getDefault().post(LoginChangeEvent(true))
        val user = JsonParser().parse(TWGameUtils.userBean).asJsonObject
        assertEquals("100123", user.get("uid").asString)
        assertEquals("http://img/a.png", user.get("avatar").asString)

        EventBus.getDefault().post(LoginChangeEvent(false))
        assertTrue(TWGameUtils.userBean.isEmpty())
        service.destroy()
    }
}
