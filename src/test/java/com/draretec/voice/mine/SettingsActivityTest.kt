package com.draretec.voice.mine

import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.draretec.voice.baselib.base.BaseResultFragmentActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.client.testsupport.RouteRecorder
import com.draretec.voice.im.utils.IMUtils
import com.draretec.voice.loginlib.login.LoginActivity
import com.draretec.voice.mine.MineScreens.clickInDialog
import com.draretec.voice.mine.MineScreens.next
import com.draretec.voice.mine.view.activity.AboutActivity
import com.draretec.voice.mine.view.fragment.StreamerIdentyFragment
import com.draretec.voice.server.ServerState
import com.hyphenate.chat.EMClient
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest : AppTest() {

    private var uid = 0

    /** Signs a user in, stored as the mine tab stores it, and opens the settings screen. */
    private fun open(authModel: Int = 0, streamer: Int? = null): SettingsActivity {
        uid = signIn().userid
        streamer?.let { server.state.mine.streamers[uid] = it }
        SPManager.setCurrentUserInfo(SyUserBean(userid = uid, username = "tester", auth_model = authModel))
        return Robolectric.buildActivity(SettingsActivity::class.java).setup().get().also { settle() }
    }

    private fun SettingsActivity.tap(id: Int) = findViewById<View>(id).performClick()

    private fun SettingsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun signingOutClearsTheSessionAndOpensSignInWhereANewUserSignsIn() {
        val settings = open()
        SPManager.setEMUserName(server.state.users.getValue(uid).em_username)
        IMUtils.initIM()
        assertEquals(SPManager.getEMUserName(), EMClient.getInstance().currentUser)
        settings.tap(R.id.btn_logout)
        clickInDialog("确定")
        waitFor { settings.isFinishing }
        assertEquals("", SPManager.getAccessToken())
        assertNull(SPManager.getCurrentUserInfo())
        assertNull(EMClient.getInstance().currentUser)
        assertEquals(2, server.state.mine.onlineStatus[uid])

        val login = next(LoginActivity::class.java)
        login.findViewById<View>(R.id.login_submit).performClick()
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        login.findViewById<EditText>(R.id.login_phone).setText("13900001234")
        login.findViewById<View>(R.id.login_submit).performClick()
        waitFor { login.isFinishing }
        val user = server.state.users.getValue(server.state.tokens.getValue(SPManager.getAccessToken()))
        assertEquals("用户1234", user.username)
        assertEquals(user.em_username, SPManager.getEMUserName())
        assertEquals(user.em_username, EMClient.getInstance().currentUser)
    }

    @Test
    fun rowsShowTheCacheAndVersionAndOpenTheirPages() {
        File(context.cacheDir, "pictures").writeBytes(ByteArray(2048))
        server.state.update = ServerState.UpdateInfo(1, 1, "2.0", "http://localhost/app.apk", "修复问题")
        val settings = open()
        assertEquals("2.00KB", settings.text(R.id.setting_cleanCacheSize))
        settings.tap(R.id.setting_cleanCache)
        clickInDialog("确定")
        assertEquals("0.0Byte", settings.text(R.id.setting_cleanCacheSize))
        assertFalse(File(context.cacheDir, "pictures").exists())

        settings.tap(R.id.setting_aboutus)
        assertEquals("V${AppConfig.version}", next(AboutActivity::class.java).findViewById<TextView>(R.id.about_version).text.toString())
        val routes = RouteRecorder.start()
        listOf(R.id.setting_layout_licence, R.id.setting_layout_privacy, R.id.setting_layout_live_rules, R.id.setting_feedback, R.id.setting_modify_pwd)
            .forEach { settings.tap(it) }
        assertEquals(listOf("/base/SyWebActivity", "/base/SyWebActivity", "/base/SyWebActivity", "/feedback/load", "/login/LoginActivity"), routes)

        settings.tap(R.id.setting_update)
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog && routes.contains("/checkverson/init") }
        // No new version: no dialog
        val shown = ShadowDialog.getLatestDialog()
        server.state.update = ServerState.UpdateInfo(0, 1, "", "", "")
        settings.tap(R.id.setting_update)
        waitFor { routes.count { it == "/checkverson/init" } == 2 }
        assertTrue(ShadowDialog.getLatestDialog() === shown)
    }

    @Test
    fun realNameRowOpensTheScanUntilVerified() {
        val routes = RouteRecorder.start()
        open().tap(R.id.setting_vertityId_text)
        assertEquals(listOf("/identify/scan"), routes)

        val verified = open(authModel = 2)
        verified.tap(R.id.setting_vertityId_text)
        assertEquals("已认证", verified.text(R.id.setting_vertityId_result))
        assertEquals("已认证", ShadowToast.getTextOfLatestToast())
        assertEquals(1, routes.size)
    }

    @Test
    fun streamerRowFollowsTheVerificationState() {
        open(authModel = 2, streamer = 2501).tap(R.id.setting_vertityStreamer_text)
        assertEquals("已认证", ShadowToast.getTextOfLatestToast())
        val inReview = open(authModel = 2, streamer = 2502)
        inReview.tap(R.id.setting_vertityStreamer_text)
        assertEquals("审核中", inReview.text(R.id.setting_vertityStreamer_result))
        assertEquals("审核中，请稍等", ShadowToast.getTextOfLatestToast())

        open(authModel = 2).tap(R.id.setting_vertityStreamer_text)
        val form = next(BaseResultFragmentActivity::class.java)
        assertTrue(form.supportFragmentManager.fragments.single() is StreamerIdentyFragment)

        open().tap(R.id.setting_vertityStreamer_text)
        assertTrue(MineScreens.views(ShadowDialog.getLatestDialog().window!!.decorView).any { it is TextView && it.text == "尚未完成实名认证" })
        val routes = RouteRecorder.start()
        clickInDialog("去认证")
        assertEquals(listOf("/identify/scan"), routes)
    }

    @Test
    fun deletingTheAccountIsRefusedWhileItHoldsCoins() {
        val settings = open()
        server.state.coins[uid] = 5
        settings.tap(R.id.btn_logoff)
        clickInDialog("注销")
        waitFor { ShadowToast.getTextOfLatestToast() == "账号中还有蜜豆，不予注销" }
        assertTrue(server.state.users.containsKey(uid))

        server.state.coins.remove(uid)
        settings.tap(R.id.btn_logoff)
        clickInDialog("注销")
        waitFor { settings.isFinishing }
        assertFalse(server.state.users.containsKey(uid))
        assertEquals("", SPManager.getAccessToken())
    }

    @Test
    fun aVisitorGetsNoAccountRows() {
        SPManager.setCurrentUserInfo(SyUserBean(userid = 1000000000))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        listOf(R.id.btn_logout, R.id.btn_logoff, R.id.setting_vertityId, R.id.setting_layout_feedback)
            .forEach { assertEquals(View.GONE, settings.findViewById<View>(it).visibility) }
    }
}
