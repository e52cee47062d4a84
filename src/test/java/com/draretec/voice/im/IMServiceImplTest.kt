package com.draretec.voice.im

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.IMService
import com.draretec.voice.client.testsupport.AppTest
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMTextMessageBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The voice room's IM part: its chat room and group take messages only while the user is in them. */
@RunWith(RobolectricTestRunner::class)
class IMServiceImplTest : AppTest() {

    private val im get() = ARouter.getInstance().build("/im/app").navigation() as IMService

    private fun texts(id: String) =
            EMClient.getInstance().chatManager().getConversation(id)?.allMessages?.map { (it.body as EMTextMessageBody).message }

    @Test
    fun roomChatRoomAndGroupTakeMessagesOnlyWhileJoined() {
        SPManager.setEMUserName("em-me")
        im.loginEM()

        im.sendMessageInChatRoom("早", "room1")
        assertNull(texts("room1"))
        im.joinChatRoom("room1")
        im.sendMessageInChatRoom("大家好", "room1")
        im.leaveChatRoom("room1")
        im.sendMessageInChatRoom("再见", "room1")
        assertEquals(listOf("大家好"), texts("room1"))

        im.joinGroup("group1")
        im.sendMessageInGroup("1001", "group1")
        im.leaveGroup("group1")
        im.sendMessageInGroup("1002", "group1")
        assertEquals(listOf("1001"), texts("group1"))
        im.logoutEM()
    }
}
