package com.draretec.android.watch.lib.view

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.player.CustomJzvdStd
import com.draretec.android.watch.lib.widget.WatchSeatView
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.message.lib.MessageClient
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.sdk.SyClient
import com.draretec.voice.server.RoutesWatch
import com.draretec.voice.server.RoutesWatch.watch
import com.draretec.voice.server.ServerState
import com.draretec.voice.voice.lib.service.ChatRoomService
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.google.gson.JsonObject
import com.melvetro.android.gameLib.dialog.BeeGameDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class WatchRoomActivityTest : AppTest() {

    /** The rooms /watch/watch hosts here are game rooms: the room entry opens film rooms on the voice room screen. */
    private val gameRoom: ServerState.Room get() = server.state.rooms.values.first { it.type == 7 }

    /** Signs user in as the app's login leaves it: token, stored user, message center user. */
    private fun enterAs(user: ServerState.User): SyUserBean {
        SPManager.setAccessToken(server.state.tokenFor(user))
        val me = SyUserBean(userid = user.userid, username = user.username)
        SPManager.setCurrentUserInfo(me)
        MessageCenter.UserCenter.init(context, me)
        return me
    }

    private fun listener() = enterAs(server.state.addUser("观众"))

    /** Opens the room the way the room tab does: the room entry hands it to /watch/watch. */
    private fun open(room: ServerState.Room = gameRoom): WatchRoomActivity {
        val app = context as Application
        ChatRoomActivity.enterRoom(room.id, "list")
        Robolectric.buildActivity(ChatRoomActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == WatchRoomActivity::class.java.name }
        val activity = Robolectric.buildActivity(WatchRoomActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { activity.presenter.getRoomInfo() != null }
        return activity
    }

    private fun WatchRoomActivity.player() = findViewById<CustomJzvdStd>(R.id.watch_room_player)

    private fun WatchRoomActivity.chatTexts() =
        (supportFragmentManager.fragments.first { it is WatchRoomChatFragment } as WatchRoomChatFragment).getMessages().map { it.msg?.msg }

    /** The playing list, opened, its row at position. */
    private fun WatchRoomActivity.playingRow(position: Int): View {
        findViewById<View>(R.id.watch_room_list).performClick()
        val list = findViewById<RecyclerView>(R.id.playing_list_view)
        waitFor { (list.adapter?.itemCount ?: 0) > position }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun confirmDialog() {
        fun find(view: View): Button? = when (view) {
            is Button -> view.takeIf { it.text == "确定" }
            is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
        idle()
    }

    /** A game room plays its list's current film from the start (the position comes from the room's other users). */
    @Test
    fun theRoomsCurrentFilmPlays() {
        listener()
        server.state.watch.playlists[gameRoom.id] = mutableListOf(2001, 2002)
        server.state.watch.playing[gameRoom.id] = RoutesWatch.Playing(2002, System.currentTimeMillis() - 30_000)
        val player = open().player()
        waitFor { player.jzDataSource != null }
        assertTrue(player.jzDataSource.currentUrl.toString().endsWith("film/2002.mp4"))
        assertEquals(0L, player.seekToInAdvance)
    }

    /** The room's operation (float items): the bee game's, which opens the game. */
    @Test
    fun theRoomsFloatItemOpensTheBeeGame() {
        listener()
        val floats = open().findViewById<LinearLayout>(R.id.watch_room_float)
        waitFor { floats.childCount == 1 }
        floats.getChildAt(0).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is BeeGameDialog)
    }

    @Test
    fun aListenerRequestsTheMicAndTakesAnEmptySeat() {
        val me = listener()
        val activity = open()
        activity.findViewById<View>(R.id.watch_room_mic).performClick()
        waitFor { me.userid in server.state.rooms[gameRoom.id]!!.waiting }

        activity.findViewById<WatchSeatView>(R.id.watch_room_seats).getChildAt(2).performClick()
        waitFor { server.state.rooms[gameRoom.id]!!.seats[2].user == me.userid }
        activity.refreshSeats()
        waitFor { activity.presenter.isOnSeat() }
    }

    @Test
    fun chatLinesAreShownAndSentUnlessTheFilterRefusesThem() {
        listener()
        val activity = open()
        val input = activity.findViewById<EditText>(R.id.watch_chat_input)
        input.setText("今晚看什么")
        activity.findViewById<View>(R.id.watch_chat_send).performClick()
        waitFor { "今晚看什么" in activity.chatTexts() }

        input.setText("一起赌博吧")
        activity.findViewById<View>(R.id.watch_chat_send).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(com.draretec.voice.voice.lib.R.string.base_text_sensitive_word_toast) }
        assertTrue("一起赌博吧" !in activity.chatTexts())
    }

    @Test
    fun aSecondUsersMessageReachesTheFirstThroughTheSocket() {
        listener()
        // as after the privacy agreement: the SDK is set up, then the room service runs
        SyClient.initSDK(context as Application, AppSettings.getAppKey(), true)
        Robolectric.setupService(ChatRoomService::class.java)
        MessageClient.connect()
        val activity = open()
        val peer = server.state.addUser("小明")
        val socket = OkHttpClient().newWebSocket(Request.Builder().url(System.getProperty("base_url")!! + "ws").build(),
            object : WebSocketListener() {})
        socket.send(JsonObject().apply { addProperty("cmd", "login"); addProperty("token", server.state.tokenFor(peer)) }.toString())
        socket.send(JsonObject().apply { addProperty("cmd", "join"); addProperty("channel", gameRoom.id) }.toString())
        val message = MessageBean(user = SyUserBean(userid = peer.userid, username = peer.username), msg = MsgBean(0, "快进到高潮"))
        // the socket join of the first user goes through the room service; resend until it has joined
        waitFor(10_000) {
            socket.send(JsonObject().apply { addProperty("cmd", "channel_msg"); addProperty("channel", gameRoom.id); addProperty("msg", message.toString()) }.toString())
            Thread.sleep(100)
            "快进到高潮" in activity.chatTexts()
        }
        socket.close(1000, null)
    }

    @Test
    fun onlyTheOwnerSwitchesTheFilmAndTheListWrapsToTheFirst() {
        server.state.watch.playlists[gameRoom.id] = mutableListOf(2001, 2002)
        listener()
        val guest = open()
        waitFor { guest.playingInfo().second != null }
        guest.playingRow(1).performClick()
        assertEquals("只有房主可以切换视频哦～", ShadowToast.getTextOfLatestToast())
        guest.finish()

        enterAs(gameRoom.userInfo)
        val owner = open()
        waitFor { owner.playingInfo().second != null }
        owner.playingRow(1).performClick()
        waitFor { server.state.watch.playing[gameRoom.id]?.vid == 2002 }
        assertTrue(owner.player().jzDataSource.currentUrl.toString().endsWith("film/2002.mp4"))

        val list = owner.supportFragmentManager.fragments.first { it is PlayingListFragment } as PlayingListFragment
        assertEquals(2001, list.getNextVideo()!!.vid)
    }

    @Test
    fun aFilmEndingAfterThePlayingListEmptiedKeepsTheRoomOpen() {
        server.state.watch.playlists[gameRoom.id] = mutableListOf(2001, 2002)
        enterAs(gameRoom.userInfo)
        val owner = open()
        waitFor { owner.playingInfo().second != null }
        server.state.watch.playlists[gameRoom.id]!!.clear()
        owner.findViewById<View>(R.id.watch_room_list).performClick()
        owner.findViewById<SmartRefreshLayout>(R.id.playing_list_refreshLayout).autoRefresh()
        settle()
        owner.player().onAutoCompletion()
        idle()
        assertFalse(owner.isFinishing)
        assertTrue(owner.player().jzDataSource.currentUrl.toString().endsWith("film/2001.mp4"))
    }

    @Test
    fun seatsFollowTheRoomsMicConfig() {
        listener()
        gameRoom.micConfig = "1+8"
        val eight = open()
        assertNotNull(eight.presenter.getSeatInfo(7))
        assertNull(eight.presenter.getSeatInfo(8))
        eight.finish()

        gameRoom.micConfig = "1+0"
        val none = open()
        assertNull(none.presenter.getSeatInfo(0))
        assertEquals(View.GONE, none.findViewById<View>(R.id.watch_room_seats).visibility)
    }

    @Test
    fun theOwnersPlusPanelStartsAPkAndHidesFromTheLeaderboard() {
        val owner = enterAs(gameRoom.userInfo)
        SyClient.initSDK(context as Application, AppSettings.getAppKey(), true)
        MessageClient.connect()
        val activity = open()
        activity.findViewById<View>(R.id.watch_room_plus).performClick()
        idle()
        // clean: the room's other users get the owner's message (sent once the socket is open)
        val received = CopyOnWriteArrayList<String>()
        val peer = OkHttpClient().newWebSocket(Request.Builder().url(System.getProperty("base_url")!! + "ws").build(),
            object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) {
                    received.add(text)
                }
            })
        peer.send(JsonObject().apply { addProperty("cmd", "login"); addProperty("token", server.state.tokenFor(server.state.addUser("观众"))) }.toString())
        peer.send(JsonObject().apply { addProperty("cmd", "join"); addProperty("channel", gameRoom.id) }.toString())
        waitFor(10_000) {
            activity.findViewById<View>(R.id.plus_layout_clean).performClick()
            Thread.sleep(100)
            received.any { "\"fuid\":${owner.userid}" in it }
        }
        peer.close(1000, null)
        // the panel's view made anew (as on a return from the back stack) answers as before
        val panel = activity.supportFragmentManager.fragments.first { it is WatchRoomPlusFragment }
        activity.supportFragmentManager.beginTransaction().detach(panel).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(panel).commitNow()
        activity.findViewById<View>(R.id.plus_layout_pk).performClick()
        waitFor { activity.findViewById<TextView>(R.id.plus_tv_pk_status).text == "已开启" }

        activity.findViewById<View>(R.id.plus_layout_faker).performClick()
        waitFor { server.state.properties[owner.userid]?.get("toplist_invisible") == "1" }
        waitFor { activity.findViewById<TextView>(R.id.plus_text_faker).text == "榜单显示" }

        activity.findViewById<View>(R.id.plus_layout_task).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is com.draretec.voice.mine.view.fragment.TaskCenterFragment })

        // the share row: copying the room's invitation
        activity.findViewById<View>(R.id.share_copyurl).performClick()
        val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertTrue(clip.getItemAt(0).text.contains("邀请你一起看 [${gameRoom.name}]"))

        // the group red pack: the voice room's send-red-pack page
        activity.findViewById<View>(R.id.plus_layout_group_red).performClick()
        val redPack = shadowOf(context as Application).nextStartedActivity
        assertEquals(com.draretec.voice.voice.lib.ui.fragment.ChatRoomSendRedPackFragment::class.java.name, redPack.getStringExtra("fragment_name"))
        assertEquals(gameRoom.id, redPack.getStringExtra(com.draretec.voice.voice.lib.constants.AppConstant.roomId))
    }

    @Test
    fun leavingTheRoomClosesIt() {
        val me = listener()
        SyClient.initSDK(context as Application, AppSettings.getAppKey(), true)
        Robolectric.setupService(ChatRoomService::class.java)
        val activity = open()
        assertTrue(me.userid in gameRoom.online)
        activity.onBackPressed()
        confirmDialog()
        assertTrue(activity.isFinishing)
        waitFor { me.userid !in gameRoom.online }
    }
}
