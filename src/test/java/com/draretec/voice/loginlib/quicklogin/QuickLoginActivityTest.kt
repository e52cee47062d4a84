package com.draretec.voice.loginlib.quicklogin

import android.view.View
import android.widget.EditText
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.client.testsupport.RouteRecorder
import com.draretec.voice.im.utils.IMUtils
import com.draretec.voice.loginlib.R
import com.draretec.voice.loginlib.login.LoginActivity
import com.draretec.voice.mine.MineScreens.next
import com.draretec.voice.server.ServerState
import com.hyphenate.chat.EMClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuickLoginActivityTest : AppTest() {

    /** Signs in with the platform token stored for the host app's user; the paths it navigated to. */
    private fun quickLogin(thirdToken: String): List<String> {
        SPManager.setThirdUserInfo(thirdToken)
        val routes = RouteRecorder.start()
        val activity = Robolectric.buildActivity(QuickLoginActivity::class.java).setup().get()
        waitFor { activity.isFinishing }
        return routes
    }

    @Test
    fun linkedAccountStoresTheTokensAndOpensProfileEditingOnFirstLogin() {
        val user = server.state.addUser("乐视用户")
        server.state.thirdAccounts["letv-1"] = ServerState.ThirdAccount(user, mobile = "13800000000")

        val routes = quickLogin("letv-1")

        assertEquals(user.userid, server.state.tokens[SPManager.getAccessToken()])
        assertEquals(user.em_username, SPManager.getEMUserName())
        assertEquals("em-${user.userid}", SPManager.getEMPwd())
        assertEquals(user.em_username, EMClient.getInstance().currentUser)
        IMUtils.closeSession()
        assertTrue(routes.contains("/mine/EditInfoActivity"))
        assertFalse(routes.contains("/login/LoginActivity"))
        assertFalse(SPManager.getIsFirstTimeLogin())
    }

    @Test
    fun accountWithoutMobileGoesToLoginWithoutStoringAToken() {
        server.state.thirdAccounts["letv-2"] = ServerState.ThirdAccount(server.state.addUser("新用户"))

        assertEquals(listOf("/login/LoginActivity"), quickLogin("letv-2"))
        assertEquals("", SPManager.getAccessToken())
    }

    @Test
    fun accountWithoutMobileIsSignedInOnceItsNumberIsBound() {
        val user = server.state.addUser("新用户")
        server.state.thirdAccounts["letv-3"] = ServerState.ThirdAccount(user)
        quickLogin("letv-3")

        val login = next(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.login_phone).setText("13900005678")
        login.findViewById<View>(R.id.login_submit).performClick()
        waitFor { login.isFinishing }
        assertEquals(user.userid, server.state.tokens[SPManager.getAccessToken()])
        assertEquals("13900005678", server.state.thirdAccounts.getValue("letv-3").mobile)
    }

    @Test
    fun tokenTheServerRefusesGoesToLogin() {
        assertEquals(listOf("/login/LoginActivity"), quickLogin("expired"))
        assertEquals("", SPManager.getAccessToken())
    }
}
