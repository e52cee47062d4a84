package com.draretec.video.lib.ui.view

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.draretec.android.watch.lib.player.CustomJzvdStd
import com.draretec.video.lib.R
import com.draretec.video.lib.ui.adapter.GameRoomMessageAdapter
import com.draretec.video.lib.ui.adapter.GameRoomOnlineUserAdapter
import com.draretec.voice.baselib.bean.ClickMsgJumpToOtherEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.client.testsupport.VoiceRoomTest
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.server.RoutesVideo.video
import com.draretec.voice.server.ServerState
import com.draretec.voice.share.ui.SharedDialog
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.utils.MessageHelper
import com.melvetro.android.gameLib.dialog.BeeGameDialog
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class VideoRoomsTest : VoiceRoomTest() {

    private val gameRoom: ServerState.Room get() = server.state.rooms.values.first { it.type == 10 }

    /** As a room of the room tab is entered: the room entry, then the room's own screen. */
    private fun <T : Activity> enter(room: ServerState.Room, cls: Class<T>, beforeRoom: () -> Unit = {}): T {
        ChatRoomActivity.enterRoom(room.id, "list")
        follow(ChatRoomActivity::class.java)
        beforeRoom()
        return follow(cls)
    }

    private fun openGameRoom(room: ServerState.Room = gameRoom, beforeRoom: () -> Unit = {}): GameRoomActivity =
        enter(room, GameRoomActivity::class.java, beforeRoom).also { waitFor { it.presenter.getRoomInfo() != null } }

    private fun GameRoomActivity.chat() = supportFragmentManager.fragments.first { it is GameRoomChatFragment } as GameRoomChatFragment

    private fun GameRoomActivity.chatTexts() =
        (chat().view!!.findViewById<RecyclerView>(R.id.game_room_recyclerview_messages).adapter as GameRoomMessageAdapter).data.mapNotNull { it.msg?.msg }

    private fun GameRoomActivity.onlineList() = chat().view!!.findViewById<RecyclerView>(R.id.game_room_review_online)

    /** Lays the list out as a frame would: its rows, and the load-more footer after them, bind. */
    private fun RecyclerView.laidOut() = apply {
        measure(0, 0)
        layout(0, 0, 1000, 100)
    }

    private fun RecyclerView.users() = (adapter as GameRoomOnlineUserAdapter).data

    private fun RecyclerView.avatar(userid: Int) = findViewHolderForAdapterPosition(users().indexOfFirst { it.userid == userid })!!
        .itemView.findViewById<View>(R.id.item_watchroom_online_user_avatar)

    private fun GameRoomActivity.say(text: String) {
        findViewById<EditText>(R.id.game_room_input).setText(text)
        findViewById<View>(R.id.game_room_send).performClick()
    }

    private fun pick(item: String) {
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val items = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        list.performItemClick(null, items.indexOf(item), 0)
    }

    @Test
    fun aGamePlayRoomJoinsPlaysItsBestStreamListsWhoIsOnlineFollowsTheOwnerAndLeaves() {
        server.state.video.streams[gameRoom.id] = mapOf("ld" to "http://stream/ld", "sd" to "http://stream/sd")
        val activity = openGameRoom()
        assertTrue(me.userid in gameRoom.online)
        assertEquals(gameRoom.name, activity.findViewById<TextView>(R.id.game_room_name).text.toString())
        val player = activity.findViewById<CustomJzvdStd>(R.id.game_room_player)
        waitFor { player.jzDataSource != null }
        assertEquals("http://stream/sd", player.jzDataSource.currentUrl.toString())
        waitFor { activity.onlineList().users().size == 1 }

        activity.findViewById<View>(R.id.game_room_name).performClick()
        pick("关注")
        waitFor { server.state.follows[me.userid]?.contains(gameRoom.userInfo.userid) == true }

        activity.findViewById<View>(R.id.game_room_leave).performClick()
        assertTrue(activity.isFinishing)
        waitFor { me.userid !in gameRoom.online }
    }

    @Test
    fun aGamePlayRoomsFloatItemOpensTheBeeGame() {
        val floats = openGameRoom().findViewById<LinearLayout>(R.id.game_room_float)
        waitFor { floats.childCount == 1 }
        floats.getChildAt(0).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is BeeGameDialog)
    }

    @Test
    fun aChatLineIsFilteredShownAndSentToTheRoom() {
        val peer = OtherUser("听众", gameRoom)
        val activity = openGameRoom()
        activity.say("一起赌博吧")
        activity.say("你真笨蛋")
        waitFor { "你真**" in activity.chatTexts() }
        waitFor { peer.messages().any { it.msg?.msg == "你真**" } }
        assertTrue("一起赌博吧" !in activity.chatTexts())
    }

    @Test
    fun theOwnerSilencesAndSendsOutAListenerFromTheOnlineList() {
        val room = server.state.addRoom("我的游戏房", 10, me)
        val guest = OtherUser("观众", room)
        val owner = openGameRoom(room)
        val online = owner.onlineList()
        waitFor { online.users().size == 2 }
        online.laidOut().avatar(guest.user.userid).performClick()
        pick("禁言")
        waitFor { guest.user.userid in room.silenced }
        online.laidOut().avatar(guest.user.userid).performClick()
        pick("踢出房间")
        waitFor { guest.user.userid in room.kicked }
    }

    @Test
    fun theChatPanelShowsHistoryWelcomesANewcomerAtsUsersLoadsMoreOnlineUsersAndSharesTheRoom() {
        val newcomer = SyUserBean(userid = 42, username = "新人")
        repeat(12) { gameRoom.online.add(server.state.addUser("路人$it").userid) }
        // the room's history, kept as the room's messages arrived
        val activity = openGameRoom { MessageHelper.saveMessage(gameRoom.id, MessageBean(MessageActionIds.ACTION_1V1_CONCERN, newcomer, MsgBean(7, "新人 来了"))) }
        assertTrue("新人 来了" in activity.chatTexts())

        // the "欢迎TA" span of a join notice
        EventBus.getDefault().post(ClickMsgJumpToOtherEvent(user = newcomer, itemType = 3, action = MessageActionIds.ACTION_1V1_CONCERN, msgId = 7))
        waitFor { "@新人 热烈鼓掌欢迎(╹▽╹)" in activity.chatTexts() }
        assertTrue("新人 来了" !in activity.chatTexts() && MessageHelper.getMessages(gameRoom.id).none { it.msg?.id == 7L })

        // the first page of 10; the footer after it asks for more
        val online = activity.onlineList()
        waitFor { online.users().size == 10 }
        online.laidOut().avatar(online.users()[0].userid).performLongClick()
        assertEquals("@路人0 ", activity.findViewById<EditText>(R.id.game_room_input).text.toString())
        waitFor { online.users().size == 13 }
        assertTrue(me.userid in online.users().map { it.userid })

        activity.chat().view!!.findViewById<View>(R.id.invite).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is SharedDialog)
    }

    @Test
    fun theChatListKeepsItsLast201RowsPast1000() {
        val chat = openGameRoom().chat()
        repeat(1000) { chat.addChatMessage(MessageBean(msg = MsgBean(it.toLong(), "第${it}条"))) }
        val rows = (chat.view!!.findViewById<RecyclerView>(R.id.game_room_recyclerview_messages).adapter as GameRoomMessageAdapter).data
        assertEquals(201, rows.size)
        assertEquals("第800条", rows.first().msg?.msg)
        assertEquals("第999条", rows[199].msg?.msg)
    }

    @Test
    fun aVideoPlayRoomPlaysItsStreamAndLeaves() {
        val room = server.state.addRoom("午夜放映厅", 2, server.state.addUser("放映员"))
        server.state.video.streams[room.id] = mapOf("hd" to "http://stream/hd")
        val activity = enter(room, SyVideoPlayActivity::class.java)
        waitFor { activity.presenter.getRoomInfo() != null }
        assertTrue(me.userid in room.online)
        val player = activity.findViewById<CustomJzvdStd>(R.id.video_play_player)
        waitFor { player.jzDataSource != null }
        assertEquals("http://stream/hd", player.jzDataSource.currentUrl.toString())

        activity.findViewById<View>(R.id.video_play_leave).performClick()
        assertTrue(activity.isFinishing)
        waitFor { me.userid !in room.online }

        // a video room (type 9): the room entry hands it to /watch/watch, which opens the same screen
        val video = server.state.addRoom("陪看房", 9, server.state.addUser("主播"))
        val videoRoom = enter(video, SyVideoPlayActivity::class.java)
        waitFor { videoRoom.presenter.getRoomInfo()?.id == video.id }
    }
}
