package com.draretec.voice.im.utils

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.IMSendMessageServcie
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.im.bean.IMFilmBean
import com.draretec.voice.im.bean.IMOrderBean
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMTextMessageBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IMSendMessageStaticTest : AppTest() {

    @After
    fun signOutOfIm() = IMUtils.closeSession()

    @Test
    fun textOrderFilmAndMusicMessagesCarryTheirAttributes() {
        val me = SyUserBean(userid = signIn().userid, username = "tester", em_username = "em-tester")
        SPManager.setCurrentUserInfo(me)
        SPManager.setEMUserName("em-tester")
        IMUtils.initIM()
        val peer = server.state.addUser("阿杰").em_username

        val service = ARouter.getInstance().build("/im/SendMessageStatic").navigation() as IMSendMessageServcie
        service.sendMessage("连麦时长:01:30", peer)
        service.sendOrderMessage(peer, "9001", 0, "a.png", "阿杰", "10豆", "20豆")
        service.sendFilmMessage(peer, "星际穿越", "film.png", "1002")
        service.sendMusicMessage(peer, "晴天", "music.png", "1003")

        val sent = EMClient.getInstance().chatManager().getConversation(peer)!!.allMessages
        assertEquals(listOf("连麦时长:01:30", "收到新的陪玩订单", "收到新的观影邀请", "收到新的音乐邀请"), sent.map { (it.body as EMTextMessageBody).message })
        sent.forEach { assertEquals(me, GsonUtils.json2Bean(it.getStringAttribute("syUserInfo", ""), SyUserBean::class.java)) }
        assertEquals("", sent[0].getStringAttribute("syOrder", ""))

        val order = GsonUtils.json2Bean(sent[1].getStringAttribute("syOrder", ""), IMOrderBean::class.java)!!
        assertEquals(listOf("9001", "a.png", "阿杰", "10豆", "20豆"), listOf(order.orderId, order.avatar, order.username, order.unitprice, order.dealprice))
        assertEquals(0, order.state)
        val film = GsonUtils.json2Bean(sent[2].getStringAttribute("syFilm", ""), IMFilmBean::class.java)!!
        assertEquals(listOf("film.png", "星际穿越", "1002"), listOf(film.pic, film.name, film.roomId))
        val music = GsonUtils.json2Bean(sent[3].getStringAttribute("syMusic", ""), IMFilmBean::class.java)!!
        assertEquals(listOf("music.png", "晴天", "1003"), listOf(music.pic, music.name, music.roomId))
        assertEquals("", sent[3].getStringAttribute("syFilm", ""))
    }
}
