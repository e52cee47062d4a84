package com.draretec.voice.im

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.bean.LeaveChannelEvent
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.IMService
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.im.utils.IMUtils
import com.draretec.voice.sdk.SyClient
import com.draretec.voice.voice.lib.bean.JoinChannelEvent
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.service.ChatRoomService
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMTextMessageBody
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The voice room's IM part, as the room service joins it: the room's chat room takes messages only while the user is in the room. */
@RunWith(RobolectricTestRunner::class)
class IMServiceImplTest : AppTest() {

    private fun texts(id: String) =
            EMClient.getInstance().chatManager().getConversation(id)?.allMessages?.map { (it.body as EMTextMessageBody).message }

    @Test
    fun joiningARoomEntersItsChatRoomAndLeavingItLeaves() {
        val uid = signIn().userid
        SPManager.setEMUserName(server.state.users.getValue(uid).em_username)
        SyClient.initSDK(AppSettings.getApp(), AppSettings.getAppKey(), true)
        IMUtils.initIM()
        val roomService = Robolectric.buildService(ChatRoomService::class.java).create()
        val room = server.state.rooms.values.first { it.type == 1 }
        val roomBean = RoomBean(id = room.id, groupId = room.groupId)

        EventBus.getDefault().post(JoinChannelEvent(roomBean, JoinRoomResut(roomInfo = roomBean)))
        assertEquals(listOf(room.id), texts(room.groupId))
        EventBus.getDefault().post(LeaveChannelEvent(true, directLeave = true))
        (ARouter.getInstance().build("/im/app").navigation() as IMService).sendMessageInChatRoom("再见", room.groupId)
        assertEquals(listOf(room.id), texts(room.groupId))
        roomService.destroy()
    }
}
