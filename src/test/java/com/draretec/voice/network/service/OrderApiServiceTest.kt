package com.draretec.voice.network.service

import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.server.ServerState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderApiServiceTest : AppTest() {

    private object OrderApi : BaseApi<OrderApiService>(clazz = OrderApiService::class.java)

    @Test
    fun anchorChangesTheOrderStatusOnTheServer() {
        val anchor = signIn("主播")
        val buyer = server.state.addUser("老板")
        server.state.playOrders["o1"] = ServerState.PlayOrder("o1", buyer.userid, anchor.userid)

        assertEquals(0, OrderApi.apiService.anchorTakeUserOrder("o1", "3").blockingFirst().code)
        assertEquals("3", server.state.playOrders["o1"]!!.status)
        assertEquals(1002, OrderApi.apiService.anchorTakeUserOrder("o2", "3").blockingFirst().code)
    }
}
