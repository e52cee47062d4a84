package com.draretec.voice.voice.lib.ui

import android.app.Notification
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.draretec.android.watch.lib.view.WatchFilmHomeFragment
import com.draretec.android.watch.lib.view.WatchFilmPageFragment
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.testsupport.RouteRecorder
import com.draretec.voice.client.testsupport.VoiceRoomTest
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.sdk.SyClient
import com.draretec.voice.server.ServerState
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.ChatRoomMessageAdapter
import com.draretec.voice.voice.lib.adapter.RankUserAdapter
import com.draretec.voice.voice.lib.dialog.PasswordDialog
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomDetailFragment
import com.draretec.voice.voice.lib.ui.fragment.HomeHotBlockFragment
import com.draretec.voice.voice.lib.ui.fragment.RoomHomeFragment
import com.draretec.voice.voice.lib.widget.ChatRoomBoardLayout
import com.draretec.voice.voice.lib.widget.FloatBallLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatRoomDetailActivityTest : VoiceRoomTest() {

    private fun <T : Fragment> find(fm: FragmentManager, cls: Class<T>): T? =
        fm.fragments.firstNotNullOfOrNull { if (cls.isInstance(it)) cls.cast(it) else find(it.childFragmentManager, cls) }

    private fun seats(room: ChatRoomDetailFragment) = room.view!!.findViewById<RecyclerView>(R.id.chat_room_seats)

    private fun text(room: ChatRoomDetailFragment, id: Int) = room.view!!.findViewById<TextView>(id).text.toString()

    private fun row(list: RecyclerView, position: Int): View {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun aRoomOnTheHotTabOpensTheVoiceRoomWithItsSeats() {
        val room = server.state.rooms.values.first { it.type == 1 }
        val hot = find(main.supportFragmentManager, HomeHotBlockFragment::class.java)!!
        val blocks = hot.view!!.findViewById<RecyclerView>(R.id.room_list_recyclerview)
        waitFor { blocks.adapter?.itemCount ?: 0 > 1 }
        val block = (0 until blocks.adapter!!.itemCount).map { row(blocks, it) }
            .first { it.findViewById<TextView>(R.id.item_room_block_yuliao_tv_title)?.text == "观影" }
        block.findViewById<View>(R.id.item_room_block_yuliao_1).performClick()

        val screen = toRoomScreen()
        assertEquals(room.name, text(screen, R.id.chat_room_name))
        assertEquals(room.greeting, text(screen, R.id.chat_room_notice))
        assertEquals(8, seats(screen).adapter!!.itemCount)
        assertTrue(me.userid in room.online)
        // the room service joined the room's voice and socket channel, and shows the room in its notification
        waitFor { shadowOf(roomService.get()).lastForegroundNotification?.extras?.getString(Notification.EXTRA_TITLE) == room.name }
        assertEquals(room.id, MessageCenter.getCurrentRoomId())
    }

    @Test
    fun aLockedRoomOfTheRoomListAsksForItsPasswordAndRefusesAWrongOne() {
        val room = server.state.rooms.values.first { it.type == 1 }
        room.lock = 1
        room.password = "2468"
        val pager = find(main.supportFragmentManager, RoomHomeFragment::class.java)!!.view!!.findViewById<ViewPager>(R.id.home_v2_viewpager)
        waitFor { pager.adapter?.count ?: 0 > 0 }
        pager.currentItem = (0 until pager.adapter!!.count).first { pager.adapter!!.getPageTitle(it) == "观影" }
        idle()
        val page = main.supportFragmentManager.fragments.asSequence().flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<WatchFilmHomeFragment>().first().childFragmentManager.fragments
            .first { it is WatchFilmPageFragment && it.userVisibleHint }
        val list = page.view!!.findViewById<RecyclerView>(R.id.room_list_recyclerview)

        fun tryPassword(password: String): ChatRoomDetailActivity {
            waitFor { list.adapter?.itemCount ?: 0 > 0 }
            row(list, 0).findViewById<View>(com.draretec.android.watch.lib.R.id.item_room_root).performClick()
            follow(ChatRoomActivity::class.java)
            waitFor { ShadowDialog.getLatestDialog() is PasswordDialog }
            val dialog = ShadowDialog.getLatestDialog()
            dialog.window!!.decorView.first(EditText::class.java).setText(password)
            dialog.window!!.decorView.first(Button::class.java).performClick()
            ShadowDialog.reset()
            return follow(ChatRoomDetailActivity::class.java)
        }

        val refused = tryPassword("1357")
        waitFor { refused.isFinishing }
        assertEquals("房间密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(me.userid in room.online)

        val screen = tryPassword("2468")
        waitFor { me.userid in room.online }
        assertFalse(screen.isFinishing)
    }

    @Test
    fun roomsOpenTheScreenOfTheirType() {
        val routes = RouteRecorder.start()
        ChatRoomActivity.enterRoom(server.state.rooms.values.first { it.type == 10 }.id, "list")
        follow(ChatRoomActivity::class.java)
        waitFor { "/video/gameplay" in routes }
        assertEquals(com.draretec.video.lib.ui.view.GameRoomActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        ChatRoomActivity.enterRoom(server.state.rooms.values.first { it.type == 1 }.id, "list")
        follow(ChatRoomActivity::class.java)
        follow(ChatRoomDetailActivity::class.java)
    }

    @Test
    fun joinRefusalsShowTheirReason() {
        val room = server.state.rooms.values.first { it.type == 1 }
        fun refusal(): String? {
            ChatRoomActivity.enterRoom(room.id, "list")
            follow(ChatRoomActivity::class.java)
            val screen = follow(ChatRoomDetailActivity::class.java)
            waitFor { screen.isFinishing }
            return ShadowToast.getTextOfLatestToast()
        }

        room.status = 1
        assertEquals("房间已关闭", refusal())
        assertNull(ChatRoomActivity.getLastChannelID())
        room.status = 0
        room.people_limit = room.online.size
        assertEquals("进入房间失败", refusal())
        room.people_limit = 100
        room.kicked.add(me.userid)
        assertEquals("禁止进入房间", refusal())

        // gone between the room entry's look-up and the room screen
        ChatRoomActivity.enterRoom(room.id, "list")
        follow(ChatRoomActivity::class.java)
        server.state.rooms.remove(room.id)
        val screen = follow(ChatRoomDetailActivity::class.java)
        waitFor { screen.isFinishing }
        assertEquals("房间不存在", ShadowToast.getTextOfLatestToast())
        assertNull(ChatRoomActivity.getLastChannelID())

        // a room screen with no room in its bundle
        assertTrue(Robolectric.buildActivity(ChatRoomDetailActivity::class.java).also { screens.add(it) }.setup().get().isFinishing)
        assertEquals("房间信息有误", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theSeatsAreTheRoomsMicConfig() {
        val six = server.state.addRoom("六麦房", 1, server.state.addUser("房主")).apply { micConfig = "1+6" }
        assertEquals(6, seats(enter(six)).adapter!!.itemCount)
        val four = server.state.addRoom("四麦房", 1, server.state.addUser("房主")).apply { micConfig = "1+0" }
        assertEquals(4, seats(enter(four)).adapter!!.itemCount)
    }

    @Test
    fun aListenerTakesASeatTurnsTheMicOffAndOnAndLeavesTheSeat() {
        val room = server.state.rooms.values.first { it.type == 1 }
        val screen = enter(room)
        row(seats(screen), 0).performClick()
        waitFor { seatName(screen, 0) == me.username }
        assertEquals(me.userid, room.seats[0].user)

        val mic = screen.view!!.findViewById<TextView>(R.id.chat_room_btn_mic)
        assertEquals("闭麦", mic.text.toString())
        mic.performClick()
        waitFor { mic.text.toString() == "开麦" }
        assertEquals(1, room.seats[0].status)
        mic.performClick()
        waitFor { mic.text.toString() == "闭麦" }
        assertEquals(0, room.seats[0].status)

        val request = screen.view!!.findViewById<TextView>(R.id.chat_room_btn_request)
        assertEquals("下麦", request.text.toString())
        request.performClick()
        waitFor { seatName(screen, 0) == "1号麦" }
        assertNull(room.seats[0].user)
        assertEquals(View.GONE, mic.visibility)
    }

    @Test
    fun aListenerRequestsTheMicAndTakesTheRequestBack() {
        val room = server.state.rooms.values.first { it.type == 1 }
        val request = enter(room).view!!.findViewById<TextView>(R.id.chat_room_btn_request)
        request.performClick()
        waitFor { request.text.toString() == "取消排麦" }
        assertEquals(setOf(me.userid), room.waiting)
        request.performClick()
        waitFor { request.text.toString() == "排麦" }
        assertTrue(room.waiting.isEmpty())
    }

    @Test
    fun theOwnerSilencesAndSendsOutAUserClosesAndOpensTheRoom() {
        val room = server.state.addRoom("小明的房间", 1, me)
        val screen = enter(room)
        screen.view!!.findViewById<View>(R.id.chat_room_director).performClick()
        waitFor { text(screen, R.id.chat_room_director) == me.username }
        assertEquals(me.userid, room.director.user)
        val other = OtherUser("小红", room)
        other.call("/room/room/mic?rid=${room.id}&uid=${other.user.userid}&action=23&position=1")
        waitFor { seatName(screen, 1) == "小红" }

        fun onSeat1(action: String) {
            row(seats(screen), 1).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            val items = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
            assertEquals(listOf("关注", "抱下麦", "禁言", "踢出房间"), items)
            dialog.listView.performItemClick(null, items.indexOf(action), 0)
        }
        onSeat1("禁言")
        waitFor { other.user.userid in room.silenced }
        onSeat1("踢出房间")
        waitFor { seatName(screen, 1) == "2号麦" }
        assertTrue(other.user.userid in room.kicked)
        assertFalse(other.user.userid in room.online)

        screen.presenter.closeChannel()
        waitFor { room.status == 1 }
        screen.presenter.openChannel()
        waitFor { room.status == 0 }
    }

    @Test
    fun aChatLineIsSentFilteredAndADanmakuCostsCoins() {
        SPManager.setKeyValue(SPManager.KEY_BOOT_CONFIG_DANMU, "1")
        server.state.coins[me.userid] = 5
        val room = server.state.rooms.values.first { it.type == 1 }
        val screen = enter(room)
        val other = OtherUser("小红", room)

        say(screen, "你真是个笨蛋")
        waitFor { "你真是个**" in lines(screen) }
        waitFor { other.messages().any { it.msg?.msg == "你真是个**" } }
        say(screen, "一起去赌博吗")
        waitFor { ShadowToast.getTextOfLatestToast() == "内容包含敏感词，请修改后再发送" }

        screen.view!!.findViewById<View>(com.draretec.voice.input.lib.R.id.input_toggle_btn).performClick()
        say(screen, "晚上好")
        waitFor { server.state.coins[me.userid] == 4 }
        waitFor { "晚上好" in lines(screen) }
        assertEquals("小明：晚上好", text(screen, R.id.chat_room_danmaku))
        waitFor { other.messages().any { it.msg?.msg == "晚上好" && it.msg?.type == 11 } }
    }

    @Test
    fun aSecondUsersJoinChatAndSeatArriveThroughTheSocket() {
        // the cooldowns of egg/honey lines would hold these lines back: the hidden action ids are all alike
        SPManager.setKeyValue(SPManager.KEY_BOOT_CONFIG_EGG_MESSAGE_TIME, "0")
        SPManager.setKeyValue(SPManager.KEY_BOOT_CONFIG_ROOM_HONEY_KEY, "0")
        val room = server.state.rooms.values.first { it.type == 1 }
        val screen = enter(room)
        val other = OtherUser("小红", room)
        other.say(MessageBean(MessageActionIds.ACTION_USER_JOIN_CHANNEL, other.bean(), MsgBean(msg = "小红 进入房间")))
        other.say(MessageBean(MessageActionIds.ACTION_CHAT_MESSAGE, other.bean(), MsgBean(msg = "大家好")))
        other.call("/room/room/mic?rid=${room.id}&uid=${other.user.userid}&action=23&position=3")
        other.say(MessageBean(MessageActionIds.ACTION_UP_MIC, other.bean(), position = 3))

        waitFor { lines(screen).containsAll(listOf("小红 进入房间", "大家好")) }
        waitFor { seatName(screen, 3) == "小红" }
        waitFor { text(screen, R.id.chat_room_online) == "在线 2" }

        screen.view!!.findViewById<View>(R.id.chat_room_online).performClick()
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        val online = (ShadowDialog.getLatestDialog() as AlertDialog).listView.adapter
        assertEquals(listOf("小明", "小红"), (0 until online.count).map { online.getItem(it).toString() })
    }

    /** One seat poll the server refuses (the room gone for a moment): the seats are polled on and show who sits down after. */
    @Test
    fun aRefusedSeatPollKeepsTheSeatsPolled() {
        val room = server.state.rooms.values.first { it.type == 1 }
        val screen = enter(room)
        fun polls() = synchronized(server) { server.state.requests.count { it == "/room/room/role-list" } }
        val before = polls()
        server.state.rooms.remove(room.id)
        waitFor { polls() > before }
        server.state.rooms[room.id] = room
        room.seats[2].user = server.state.addUser("小红").userid
        waitFor { seatName(screen, 2) == "小红" }
    }

    /** The room's top spenders: its top three (the board opens the room's rank list) and its boss, again on coming back. */
    @Test
    fun theRoomShowsItsTopThreeAndItsBoss() {
        val room = server.state.rooms.values.first { it.type == 1 }
        val (fan, rich) = listOf("铁粉", "阿强").map { server.state.addUser(it) }
        server.state.giftsSent.add(ServerState.GiftSent(fan.userid, room.userInfo.userid, room.id, 2, 1))
        server.state.giftsSent.add(ServerState.GiftSent(rich.userid, room.userInfo.userid, room.id, 3, 1))
        val screen = enter(room)
        val board = screen.view!!.findViewById<ChatRoomBoardLayout>(R.id.chat_room_board)
        waitFor { board.getChildAt(2).visibility == View.GONE }
        assertEquals(View.VISIBLE, board.getChildAt(1).visibility)
        waitFor { text(screen, R.id.chat_room_boss) == "阿强\n500蜜豆" }

        server.state.giftsSent.add(ServerState.GiftSent(me.userid, room.userInfo.userid, room.id, 3, 2))
        screens.last().pause().resume()
        waitFor { text(screen, R.id.chat_room_boss) == "小明\n1000蜜豆" }

        board.findViewById<View>(R.id.chatroom_board_more).performClick()
        val rank = follow(RankListActivity::class.java)
        waitFor { (rank.findViewById<RecyclerView>(R.id.rank_list).adapter as RankUserAdapter).data.map { it.username } == listOf("小明", "阿强", "铁粉") }
    }

    @Test
    fun theListenerFollowsTheRoomsOwner() {
        val room = server.state.rooms.values.first { it.type == 1 }
        val screen = enter(room)
        screen.view!!.findViewById<View>(R.id.chat_room_name).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("关注", dialog.listView.adapter.getItem(0).toString())
        dialog.listView.performItemClick(null, 0, 0)
        waitFor { server.state.follows[me.userid]?.contains(room.userInfo.userid) == true }
        waitFor { ShadowToast.getTextOfLatestToast() == "关注成功" }
    }

    @Test
    fun thePublicScreenKeepsTheLast50Lines() {
        SPManager.setKeyValue(SPManager.KEY_BOOT_CONFIG_EGG_MESSAGE_TIME, "0")
        SPManager.setKeyValue(SPManager.KEY_BOOT_CONFIG_ROOM_HONEY_KEY, "0")
        val room = server.state.rooms.values.first { it.type == 1 }
        val screen = enter(room)
        val other = OtherUser("小红", room)
        // once a first line shows, the screen's socket is in the room
        other.say(MessageBean(MessageActionIds.ACTION_CHAT_MESSAGE, other.bean(), MsgBean(msg = "第0条")))
        waitFor { lines(screen).lastOrNull() == "第0条" }
        repeat(60) { other.say(MessageBean(MessageActionIds.ACTION_CHAT_MESSAGE, other.bean(), MsgBean(msg = "第${it + 1}条"))) }
        waitFor(20000) { lines(screen).lastOrNull() == "第60条" }
        assertEquals((11..60).map { "第${it}条" }, lines(screen))
    }

    /** The first line of a room opens its screen's line stream unchecked; from then on each kind waits out its cooldown. */
    @Test
    fun eggAndHoneyLinesWaitOutTheirCooldowns() {
        SPManager.setKeyValue(SPManager.KEY_BOOT_CONFIG_ROOM_HONEY_KEY, "0")
        val eggs = enter(server.state.rooms.values.first { it.type == 1 })
        repeat(3) { eggs.presenter.sendBreakEggOnScreen(MessageBean(MessageActionIds.ACTION_BREAK_EGG, msg = MsgBean(msg = "砸蛋$it"))) }
        settle()
        assertEquals(listOf("砸蛋0", "砸蛋1"), lines(eggs))

        SPManager.setKeyValue(SPManager.KEY_BOOT_CONFIG_EGG_MESSAGE_TIME, "0")
        SPManager.setKeyValue(SPManager.KEY_BOOT_CONFIG_ROOM_HONEY_KEY, "60")
        val honey = enter(server.state.addRoom("采蜜房", 1, server.state.addUser("房主")))
        repeat(3) { honey.presenter.sendHoneyCollectOnScreen(MessageBean(MessageActionIds.ACTION_HONEY_COLLECT, msg = MsgBean(msg = "采蜜$it"))) }
        settle()
        assertEquals(listOf("采蜜0", "采蜜1"), lines(honey))
    }

    @Test
    fun leavingTheScreenShowsTheFloatBallWhichReturnsAndLeavingTheRoomHidesIt() {
        val room = server.state.rooms.values.first { it.type == 1 }
        val screen = enter(room)
        screen.activity!!.onBackPressed()
        assertTrue(screen.activity!!.isFinishing)
        mainScreen.pause().resume()
        val ball = ball()!!
        assertTrue(me.userid in room.online)

        ball.performClick()
        val roomScreen = toRoomScreen()
        assertNull(ball())
        settle()
        roomScreen.view!!.findViewById<View>(R.id.chat_room_btn_leave).performClick()
        waitFor { me.userid !in room.online && MessageCenter.getCurrentRoomId() == "" }
        mainScreen.pause().resume()
        assertNull(ball())
    }

    @Test
    fun loggingOutLeavesTheRoom() {
        val room = server.state.rooms.values.first { it.type == 1 }
        enter(room)
        waitFor { MessageCenter.getCurrentRoomId() == room.id }
        SyClient.logout()
        waitFor { me.userid !in room.online && MessageCenter.getCurrentRoomId() == "" }
    }

    private fun seatName(room: ChatRoomDetailFragment, position: Int) =
        row(seats(room), position).findViewById<TextView>(R.id.chat_room_seat_name).text.toString()

    /** The lines of the public screen. */
    private fun lines(room: ChatRoomDetailFragment): List<String?> =
        (room.view!!.findViewById<RecyclerView>(R.id.chat_room_messages).adapter as ChatRoomMessageAdapter).data.map { it.msg?.msg }

    /** Types a line in the room's input bar and sends it. */
    private fun say(room: ChatRoomDetailFragment, line: String) {
        room.view!!.findViewById<View>(R.id.chat_room_btn_chat).performClick()
        room.view!!.findViewById<EditText>(com.draretec.voice.input.lib.R.id.input_layout_et).setText(line)
        room.view!!.findViewById<View>(com.draretec.voice.input.lib.R.id.input_layout_btn_send).performClick()
    }

    /** The float ball on the main screen, if shown. */
    private fun ball(): View? {
        val content = main.findViewById<ViewGroup>(android.R.id.content)
        return (0 until content.childCount).map { content.getChildAt(it) }.firstOrNull { it is FloatBallLayout }
    }

    private fun <T : View> View.first(cls: Class<T>): T {
        if (cls.isInstance(this)) return cls.cast(this)!!
        if (this is ViewGroup) (0 until childCount).forEach { i -> runCatching { return getChildAt(i).first(cls) } }
        throw NoSuchElementException(cls.name)
    }
}
