package com.draretec.voice.network.service

import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppApiTest : AppTest() {

    @Test
    fun searchFindsUsersAndRoomsByKeywordAsTheSearchScreenAsks() {
        val token = SPManager.getAccessToken()
        val users = AppApi.requestSearchList("阿远", token, AppConfig.getPcode(), AppConfig.version).blockingFirst().data!!
        assertEquals(listOf("阿远"), users.map { it.username })

        val rooms = AppApi.requestSearchRoomList("电影", token, AppConfig.getPcode(), AppConfig.version).blockingFirst().data!!
        assertEquals(listOf("周末电影夜"), rooms.map { it.name })
    }
}
