package com.draretec.voice.jsbridge

import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.network.base.BaseApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsBridgeApiServiceTest : AppTest() {

    private object JsBridgeApi : BaseApi<JsBridgeApiService>(clazz = JsBridgeApiService::class.java)

    @Test
    fun eventCoinsInvitationAndWithdrawReachTheServer() {
        val inviter = signIn("邀请人")
        val api = JsBridgeApi.apiService
        assertEquals(0, api.getCoin().blockingFirst().code)
        assertEquals(1005, api.getCoin().blockingFirst().code)
        assertEquals(50, server.state.coins[inviter.userid])

        val invited = signIn("新人")
        assertEquals(0, api.bindUser(inviter.userid.toString()).blockingFirst().code)
        assertEquals(inviter.userid, server.state.invitedBy[invited.userid])
        assertEquals(1004, api.bindUser(inviter.userid.toString()).blockingFirst().code)

        SPManager.setAccessToken(inviter.token)
        assertEquals(0, api.withDraw().blockingFirst().code)
        assertEquals(150, server.state.coins[inviter.userid])
        assertEquals(1002, api.withDraw().blockingFirst().code)
    }
}
