package com.draretec.voice.voice.lib.ui

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.android.watch.lib.view.MusicRoomActivity
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.bean.VoiceChatAcceptEvent
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.message.lib.MessageClient
import com.draretec.voice.client.message.lib.SyMessageCallbackAdapter
import com.draretec.voice.client.testsupport.VoiceRoomTest
import com.draretec.voice.gift.lib.GiftRepository
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.pay.lib.SyTopUpFragment
import com.draretec.voice.server.RoutesRoomPanels
import com.draretec.voice.server.ServerState
import com.draretec.voice.share.ui.SelectFriendFragment
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.ChatRoomMessageAdapter
import com.draretec.voice.voice.lib.service.ChatRoomService
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomDetailFragment
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomGiftDetailFragment
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomGiftFragment
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomLoginGiftFragment
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomLoveTeamMemberFragment
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomLoveTeamTaskFragment
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomPlusFragment
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomSendRedPackFragment
import com.draretec.voice.voice.lib.ui.fragment.ChipsFragment
import com.draretec.voice.voice.lib.ui.fragment.RoomInfoFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** The voice room's panels (gifts, "+", love team, red packs, sofas, chips, login gift, room info) and the 1v1 call. */
@RunWith(RobolectricTestRunner::class)
class ChatRoomPanelsTest : VoiceRoomTest() {

    /** The hidden action ids are all alike: every line would wait out the egg/honey cooldowns. */
    @Before
    fun noCooldowns() {
        SPManager.setKeyValue(SPManager.KEY_BOOT_CONFIG_EGG_MESSAGE_TIME, "0")
        SPManager.setKeyValue(SPManager.KEY_BOOT_CONFIG_ROOM_HONEY_KEY, "0")
    }

    /** The page a BaseFragmentActivity the app opened shows. */
    private inline fun <reified T : Fragment> page(): T {
        val screen = follow(BaseFragmentActivity::class.java)
        return screen.supportFragmentManager.fragments.single() as T
    }

    /** Lays the screen out, as a frame would: lists and pagers fill their rows. */
    private fun layout(fragment: Fragment): View {
        val root = fragment.activity!!.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return fragment.view!!
    }

    private fun tap(fragment: Fragment, id: Int) = layout(fragment).findViewById<View>(id).performClick()

    private fun row(fragment: Fragment, list: Int, position: Int): View =
        layout(fragment).findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView

    /** The newest panel of its kind shown over the room (or inside another panel). */
    private inline fun <reified T : Fragment> panel(host: Fragment): T {
        waitFor { shown(host).any { it is T } }
        return shown(host).filterIsInstance<T>().last()
    }

    private fun shown(host: Fragment): List<Fragment> =
        host.childFragmentManager.fragments.filter { it.view != null }.flatMap { listOf(it) + shown(it) }

    private fun Dialog.tap(text: String) = window!!.decorView.all().first { it is Button && it.text == text }.performClick()

    private fun View.all(): List<View> = listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

    private fun lines(room: ChatRoomDetailFragment) =
        (room.view!!.findViewById<RecyclerView>(R.id.chat_room_messages).adapter as ChatRoomMessageAdapter).data

    /** The gift panel's page of a gift category, and taps its gift at position. */
    private fun pickGift(panel: ChatRoomGiftFragment, category: Int, position: Int) {
        waitFor {
            layout(panel)
            panel.childFragmentManager.fragments.any { it is ChatRoomGiftDetailFragment && it.getType() == category && it.view != null }
        }
        val page = panel.childFragmentManager.fragments.first { it is ChatRoomGiftDetailFragment && it.getType() == category }
        row(page, R.id.chat_room_gift_detail_list, position).performClick()
    }

    @Test
    fun aGiftGoesToTheSeatedUserItsLineReachesTheRoomAndTheCoinsDrop() {
        server.state.coins[me.userid] = 100
        server.state.gifts[1] = ServerState.Gift(2, "棒棒糖", 10, multisend = 1)
        val room = server.state.rooms.values.first { it.type == 1 }
        val screen = enter(room)
        val peer = OtherUser("小红", room).apply { call("/room/room/mic?rid=${room.id}&uid=${user.userid}&action=23&position=0") }
        waitFor { row(screen, R.id.chat_room_seats, 0).findViewById<TextView>(R.id.chat_room_seat_name).text == "小红" }

        tap(screen, R.id.chat_room_btn_gift)
        val gifts = panel<ChatRoomGiftFragment>(screen)
        pickGift(gifts, 1, 1)
        tap(gifts, R.id.chat_room_gift_number)
        (shadowOf(app).latestPopupWindow.contentView as LinearLayout).getChildAt(1).performClick()
        tap(gifts, R.id.chat_room_gift_btn_number_send)

        waitFor { server.state.coins[me.userid] == 0 }
        waitFor { layout(gifts).findViewById<TextView>(R.id.chat_room_gift_tv_coin).text == "0" }
        val line = lines(screen).single { it.gift != null }
        assertEquals(listOf(2, 10, "小红"), listOf(line.gift?.giftid, line.gift?.nums, line.receiver?.username))
        waitFor { peer.messages().any { it.gift?.giftid == 2 && it.receiver?.userid == peer.user.userid } }
    }

    @Test
    fun tooFewCoinsForAGiftOfferTheTopUpPage() {
        server.state.coins[me.userid] = 5
        val room = server.state.rooms.values.first { it.type == 1 }
        val screen = enter(room)
        OtherUser("小红", room).apply { call("/room/room/mic?rid=${room.id}&uid=${user.userid}&action=23&position=0") }
        waitFor { row(screen, R.id.chat_room_seats, 0).findViewById<TextView>(R.id.chat_room_seat_name).text == "小红" }

        tap(screen, R.id.chat_room_btn_gift)
        val gifts = panel<ChatRoomGiftFragment>(screen)
        pickGift(gifts, 1, 1)
        tap(gifts, R.id.chat_room_gift_btn_send)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().tap("去充值")

        assertEquals(SyTopUpFragment::class.java.name, follow(BaseFragmentActivity::class.java).intent.getStringExtra(BaseFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME))
        assertEquals(5, server.state.coins[me.userid])
    }

    @Test
    fun theOwnersPlusPanelStartsAndStopsAPkCleansTheScreenTurnsEffectsOffAndInvitesFriends() {
        val room = server.state.addRoom("小明的房间", 1, me)
        val screen = enter(room)
        val peer = OtherUser("小红", room)
        tap(screen, R.id.chat_room_btn_plus)
        val plus = panel<ChatRoomPlusFragment>(screen)

        tap(plus, R.id.plus_layout_pk)
        waitFor { server.state.panels.pks.values.singleOrNull()?.status == 1 }
        waitFor { layout(plus).findViewById<TextView>(R.id.plus_tv_pk_status).text == "已开启" }
        tap(plus, R.id.plus_layout_pk)
        waitFor { server.state.panels.pks.values.single().status == 2 }

        tap(plus, R.id.plus_layout_clean)
        assertTrue(lines(screen).isEmpty())
        waitFor { peer.messages().any { it.user?.userid == me.userid } }

        tap(plus, R.id.plus_layout_show_gift)
        assertFalse(SPManager.isShowAnimation())

        tap(plus, com.draretec.voice.share.R.id.share_friend)
        page<SelectFriendFragment>()
    }

    /** A manager of another user's room: the join gives role 2, so the "+" panel shows the manager's items, and the PK starts. */
    @Test
    fun aRoomsManagerSeesTheManagersItemsOfThePlusPanel() {
        val room = server.state.addRoom("小红的房间", 1, server.state.addUser("小红"))
        server.state.panels.admins[room.id] = mutableSetOf(me.userid)
        val screen = enter(room)
        tap(screen, R.id.chat_room_btn_plus)
        val plus = panel<ChatRoomPlusFragment>(screen)
        val items = listOf(R.id.plus_layout_pk, R.id.plus_layout_clean, R.id.plus_layout_room_info, R.id.plus_layout_room_state)
        assertEquals(items.map { View.VISIBLE }, items.map { layout(plus).findViewById<View>(it).visibility })
        tap(plus, R.id.plus_layout_pk)
        waitFor { server.state.panels.pks.values.singleOrNull()?.status == 1 }
    }

    /** The owner comes back to a room whose PK runs: the "+" panel shows it running and its button stops it. */
    @Test
    fun aPkRunningWhenTheOwnerEntersShowsOnThePlusPanel() {
        val room = server.state.addRoom("小明的房间", 1, me)
        server.state.panels.pks[1] = RoutesRoomPanels.Pk(1, room.id, 1, System.currentTimeMillis())
        val screen = enter(room)
        settle()
        tap(screen, R.id.chat_room_btn_plus)
        val plus = panel<ChatRoomPlusFragment>(screen)
        waitFor { layout(plus).findViewById<TextView>(R.id.plus_tv_pk_status).text == "已开启" }
        tap(plus, R.id.plus_layout_pk)
        waitFor { server.state.panels.pks.values.single().status == 2 }
    }

    @Test
    fun theOwnerEditsTheRoomsNameNoticeAndPassword() {
        val room = server.state.addRoom("小明的房间", 1, me)
        val screen = enter(room)
        tap(screen, R.id.chat_room_btn_plus)
        tap(panel<ChatRoomPlusFragment>(screen), R.id.plus_layout_room_info)
        val info = page<RoomInfoFragment>()
        waitFor { info.view!!.findViewById<TextView>(R.id.room_info_admins).text == "管理员 0 人" }
        info.view!!.findViewById<EditText>(R.id.room_info_name).setText("夜聊")
        info.view!!.findViewById<EditText>(R.id.room_info_notice).setText("欢迎常来")
        info.view!!.findViewById<EditText>(R.id.room_info_password).setText("2468")
        tap(info, R.id.room_info_save)

        waitFor { info.activity!!.isFinishing }
        assertEquals(listOf("夜聊", "欢迎常来", 1, "2468"), listOf(room.name, room.greeting, room.lock, room.password))
        screens.first { it.get() is ChatRoomDetailActivity }.pause().resume()
        waitFor { screen.view!!.findViewById<TextView>(R.id.chat_room_name).text == "夜聊" }
    }

    @Test
    fun aGroupRedPackSentFromThePlusPanelIsGrabbedByAnotherUser() {
        SPManager.setKeyValue(SPManager.KEY_BOOT_CONFIG_GROUP_RED_PACKET, "1")
        server.state.coins[me.userid] = 50
        val room = server.state.rooms.values.first { it.type == 1 }
        val screen = enter(room)
        val peer = OtherUser("小红", room)
        tap(screen, R.id.chat_room_btn_plus)
        tap(panel<ChatRoomPlusFragment>(screen), R.id.plus_layout_group_red)
        val send = page<ChatRoomSendRedPackFragment>()
        send.view!!.findViewById<EditText>(R.id.send_red_pack_nums).setText("2")
        send.view!!.findViewById<EditText>(R.id.send_red_pack_amount).setText("20")
        tap(send, R.id.send_red_pack_btn)

        waitFor { send.activity!!.isFinishing }
        assertEquals(30, server.state.coins[me.userid])
        waitFor { peer.messages().any { it.user?.userid == me.userid && it.msg?.msg == "发了一个20蜜豆的红包" } }
    }

    /** A pack emptied before the grab gives nothing, and the room learns it is empty. */
    @Test
    fun aRedPackIsGrabbedOnceAndAnEmptiedOneGivesNothing() {
        val room = server.state.rooms.values.first { it.type == 1 }
        val sender = OtherUser("小红", room)
        server.state.coins[sender.user.userid] = 10
        sender.call("/room/redpack/send?rid=${room.id}&nums=1&amount=10")
        val screen = enter(room)
        val pack = screen.view!!.findViewById<View>(R.id.chat_room_red_pack)
        waitFor { pack.visibility == View.VISIBLE }
        pack.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "抢到10蜜豆" }
        assertEquals(10, server.state.coins[me.userid])
        waitFor { pack.visibility == View.GONE }
        waitFor { sender.messages().any { it.extra?.type == 3 } }

        server.state.coins[sender.user.userid] = 10
        sender.call("/room/redpack/send?rid=${room.id}&nums=1&amount=10")
        screen.presenter.getGroupRedPacket(room.id)
        waitFor { pack.visibility == View.VISIBLE }
        OtherUser("小刚", room).call("/room/redpack/record?rid=${room.id}&redbag_id=R2")
        pack.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "很遗憾，您没有抢到" }
        assertEquals(10, server.state.coins[me.userid])
    }

    @Test
    fun aListenerJoinsTheLoveTeamAndSeesItsTaskAndMembers() {
        val room = server.state.rooms.values.first { it.type == 1 }
        val screen = enter(room)
        val name = screen.view!!.findViewById<TextView>(R.id.chat_room_love_team_name)
        waitFor { name.text == "阿远的真爱团" }
        name.performClick()
        waitFor { layout(screen).findViewById<View?>(R.id.love_team_intro_join) != null }
        tap(screen, R.id.love_team_intro_join)

        waitFor { me.userid in server.state.panels.loveTeams.getValue(room.id).members }
        val task = panel<ChatRoomLoveTeamTaskFragment>(screen)
        waitFor { task.view!!.findViewById<TextView>(R.id.love_team_task_grade).text == "阿远的真爱团 Lv.1 亲密度 0/100" }
        tap(task, R.id.love_team_task_members)
        val members = panel<ChatRoomLoveTeamMemberFragment>(screen)
        waitFor { members.view?.findViewById<RecyclerView>(R.id.love_team_member_list)?.adapter?.itemCount == 1 }
        assertEquals("小明", row(members, R.id.love_team_member_list, 0).findViewById<TextView>(R.id.love_team_member_title).text)
    }

    @Test
    fun theOwnerRenamesTheLoveTeamAndSendsAMemberOut() {
        val room = server.state.addRoom("小明的房间", 1, me)
        val member = server.state.addUser("小红")
        server.state.panels.loveTeams[room.id] = RoutesRoomPanels.LoveTeam(1, "小明的真爱团").apply { members[member.userid] = 30 }
        val screen = enter(room)
        waitFor { screen.view!!.findViewById<TextView>(R.id.chat_room_love_team_name).text == "小明的真爱团" }
        tap(screen, R.id.chat_room_love_team_name)
        tap(panel<ChatRoomLoveTeamTaskFragment>(screen), R.id.love_team_task_members)
        val members = panel<ChatRoomLoveTeamMemberFragment>(screen)
        waitFor { members.view?.findViewById<RecyclerView>(R.id.love_team_member_list)?.adapter?.itemCount == 1 }

        members.view!!.findViewById<EditText>(R.id.love_team_member_new_name).setText("星光团")
        tap(members, R.id.love_team_member_rename)
        waitFor { server.state.panels.loveTeams.getValue(room.id).name == "星光团" }

        row(members, R.id.love_team_member_list, 0).performLongClick()
        ShadowDialog.getLatestDialog().tap("确认")
        waitFor { server.state.panels.loveTeams.getValue(room.id).members.isEmpty() }
    }

    @Test
    fun aListenerBuysASofa() {
        server.state.coins[me.userid] = 15
        val room = server.state.rooms.values.first { it.type == 1 }
        val screen = enter(room)
        waitFor { layout(screen).findViewById<RecyclerView>(R.id.chat_room_sofas).adapter?.itemCount == 3 }
        row(screen, R.id.chat_room_sofas, 0).performClick()
        ShadowDialog.getLatestDialog().tap("确定")

        waitFor { server.state.panels.sofas.getValue(room.id)[0].user == me.userid }
        assertEquals(5, server.state.coins[me.userid])
        waitFor { row(screen, R.id.chat_room_sofas, 0).findViewById<TextView>(R.id.item_chat_room_gift_user_name).text == "小明" }
    }

    @Test
    fun aChipsGiftOpensTheExchangeStoreWhichTradesChipsForABagGift() {
        server.state.gifts.add(ServerState.Gift(9, "碎片", 1, category_id = 6))
        server.state.panels.chips[me.userid] = 8
        val room = server.state.rooms.values.first { it.type == 1 }
        val screen = enter(room)
        tap(screen, R.id.chat_room_btn_gift)
        val gifts = panel<ChatRoomGiftFragment>(screen)
        pickGift(gifts, 6, 0)
        tap(gifts, R.id.chat_room_gift_btn_send_exchange)

        val store = page<ChipsFragment>()
        waitFor { store.view!!.findViewById<TextView>(R.id.chips_count).text == "我的碎片：8" }
        row(store, R.id.chips_list, 0).performClick()
        waitFor { server.state.panels.chips[me.userid] == 3 }
        assertEquals(listOf(1 to 1), server.state.mine.bags.getValue(me.userid).map { it.giftid to it.nums })
    }

    @Test
    fun aNewUserTakesTheLoginGiftOnceAndGivesItFromTheBag() {
        server.state.properties.remove(me.userid)
        val room = server.state.rooms.values.first { it.type == 1 }
        val screen = enter(room)
        val gift = panel<ChatRoomLoginGiftFragment>(screen)
        waitFor { layout(gift).findViewById<RecyclerView>(R.id.login_gift_list).adapter?.itemCount == 2 }
        tap(gift, R.id.login_gift_receive)
        waitFor { server.state.mine.bags[me.userid]?.size == 2 }
        waitFor { gift.view!!.findViewById<TextView>(R.id.login_gift_receive).text == "去赠送" }
        tap(gift, R.id.login_gift_receive)
        val panel = panel<ChatRoomGiftFragment>(screen)
        waitFor { layout(panel).findViewById<TabLayout>(R.id.chat_room_gift_tablayout).let { it.tabCount > 0 && it.getTabAt(it.selectedTabPosition)?.text == "背包" } }

        screens.forEach { it.pause().stop().destroy() }
        screens.clear()
        ChatRoomActivity.setLastChannelID(null)
        val again = enter(room)
        assertTrue(again.childFragmentManager.fragments.none { it is ChatRoomLoginGiftFragment })
        assertEquals("1", server.state.properties[me.userid]?.get("bee_firstlogin"))
    }

    /** The first-recharge offer shows once; its button opens the top-up page. */
    @Test
    fun theFirstRechargeOfferShowsOnceAndOpensTheTopUpPage() {
        server.state.properties.getValue(me.userid).remove("first_recharge")
        val room = server.state.rooms.values.first { it.type == 1 }
        enter(room)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().tap("去充值")
        assertEquals(SyTopUpFragment::class.java.name, follow(BaseFragmentActivity::class.java).intent.getStringExtra(BaseFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME))

        screens.forEach { it.pause().stop().destroy() }
        screens.clear()
        ShadowDialog.reset()
        ChatRoomActivity.setLastChannelID(null)
        enter(room)
        settle()
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    /**
     * The call as the app starts it: the callee's person page, opened as search opens it (a streamer's
     * page shows the voice chat button), the button and the price's confirm.
     */
    private fun callFromPersonPage(callee: ServerState.User): ChatRoom1v1Activity {
        callee.is_streamer = 1
        val page = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as BaseFragment
        BaseFragmentActivity.start(context, page.javaClass.name, Bundle().apply { putInt(CommonConstants.PERSON_KEY_USER_ID, callee.userid) })
        val person = follow(BaseFragmentActivity::class.java)
        settle()
        person.findViewById<View>(R.id.person_tv_voice_chat_streamer).apply { assertTrue(isShown) }.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(com.draretec.voice.baselib.R.id.person_voice_confirm_btn).performClick()
        return follow(ChatRoom1v1Activity::class.java)
    }

    /**
     * The call from a person's page: the caller waits until the callee answers (in the call's channel),
     * then mutes, turns hands-free off and hangs up.
     */
    @Test
    fun aCallIsAnsweredAndHungUpAndTheCallerPaysItsMinutes() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        server.state.coins[me.userid] = 100
        val joined = CopyOnWriteArrayList<String>()
        MessageClient.addCallback(object : SyMessageCallbackAdapter() {
            override fun onChannelJoined(channel: String, success: Boolean, error: String?) { joined.add(channel) }
        })
        MessageClient.connect()
        val callee = server.state.signIn("小红")
        val call = callFromPersonPage(callee.first)
        waitFor { server.state.panels.calls.size == 1 }
        val channel = server.state.panels.calls.keys.single()
        waitFor { channel in joined }
        assertEquals(channel, MessageCenter.getCurrentRoomId())
        assertEquals(View.GONE, call.findViewById<View>(R.id.time).visibility)

        http("/room/chat1v1/accept?uid=${me.userid}&result=1&channel=$channel", callee.second)
        waitFor { call.findViewById<View>(R.id.time).visibility == View.VISIBLE }
        call.findViewById<View>(R.id.btn_hands_free).apply { performClick(); performClick() }
        call.findViewById<View>(R.id.btn_mute).performClick()
        assertFalse(MessageCenter.isSpeakerOpened())
        call.findViewById<View>(R.id.btn_disconnect).performClick()

        waitFor { call.isFinishing }
        assertTrue(server.state.panels.calls.isEmpty())
        assertEquals(90, server.state.coins[me.userid])
    }

    @Test
    fun aBusyCalleeOrTooFewCoinsEndTheCall() {
        val callee = server.state.addUser("小红")
        server.state.panels.calls["other"] = RoutesRoomPanels.Call1v1("other", server.state.addUser("小刚").userid, callee.userid)
        fun start() = callFromPersonPage(callee).also { call -> waitFor { call.isFinishing } }
        server.state.coins[me.userid] = 100
        start()
        assertEquals("对方正忙~", ShadowToast.getTextOfLatestToast())

        server.state.panels.calls.clear()
        server.state.coins[me.userid] = 5
        start()
        assertEquals("您的余额不足~", ShadowToast.getTextOfLatestToast())
        assertTrue(server.state.panels.calls.isEmpty())
    }

    /** 小红 calls; the accepted call opens the callee's call screen, connected, with its timer and controls. */
    @Test
    fun theCalleeWhoAcceptsSeesTheCallConnected() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val (caller, token) = server.state.signIn("小红")
        server.state.coins[caller.userid] = 100
        http("/room/chat1v1/create?uid=${me.userid}", token)
        val channel = server.state.panels.calls.keys.single()
        EventBus.getDefault().post(VoiceChatAcceptEvent(channel, SyUserBean(userid = caller.userid, username = caller.username), "rtm-$channel"))

        val call = follow(ChatRoom1v1Activity::class.java)
        waitFor { server.state.panels.calls.getValue(channel).connectedAt > 0 }
        settle()
        val shown = listOf(R.id.time, R.id.btn_mute_layout, R.id.btn_hands_free_layout, R.id.btn_concern)
        assertEquals(shown.map { View.VISIBLE }, shown.map { call.findViewById<View>(it).visibility })
        assertFalse(call.isFinishing)
    }

    private fun openMusicRoom(room: ServerState.Room): MusicRoomActivity {
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ChatRoomService::class.java), roomService.get().onBind(null))
        ChatRoomActivity.enterRoom(room.id, "list")
        follow(ChatRoomActivity::class.java)
        val music = follow(MusicRoomActivity::class.java)
        waitFor { music.findViewById<TextView>(com.draretec.android.watch.lib.R.id.music_room_name).text == room.name }
        return music
    }

    /** The owner adds songs from the picker: the list update goes to the room's listeners. */
    @Test
    fun theMusicRoomOwnersAddedSongsSendTheListUpdateToTheRoom() {
        val room = server.state.addRoom("午后音乐", 8, me)
        val music = openMusicRoom(room)
        val peer = OtherUser("小红", room)
        settle()
        val before = peer.messages().size
        music.findViewById<View>(com.draretec.android.watch.lib.R.id.playing_list_add).performClick()
        val pick = shadowOf(music).nextStartedActivityForResult
        shadowOf(music).receiveResult(pick.intent, Activity.RESULT_OK, null)
        waitFor { peer.messages().size > before }
        val update = peer.messages().last()
        assertEquals(listOf(me.userid, null, null), listOf(update.user?.userid, update.msg, update.extra))
    }

    /** The music room's gift guide, a minute in: a spare gift goes to the room's owner, paid once. */
    @Test
    fun theMusicRoomsGiftGuideGivesASpareGiftToTheOwner() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            SPManager.setKeyValue(SPManager.KEY_BOOT_CONFIG_ROOM_GIFT, "[2]")
            GiftRepository.setGifts(listOf(GiftBean(giftid = 2, name = "棒棒糖", price = 10)))
            server.state.coins[me.userid] = 25
            val owner = server.state.addUser("DJ")
            val room = server.state.addRoom("午后音乐", 8, owner)
            openMusicRoom(room)

            clock.advanceTimeBy(1, TimeUnit.MINUTES)
            waitFor { shadowOf(app).latestPopupWindow?.isShowing == true }
            val guide = shadowOf(app).latestPopupWindow.contentView
            guide.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
            guide.layout(0, 0, 1080, 1000)
            guide.findViewById<RecyclerView>(R.id.room_gift).findViewHolderForAdapterPosition(0)!!.itemView.performClick()

            waitFor { server.state.giftsSent.any { it.to == owner.userid && it.giftid == 2 } }
            settle()
            assertEquals(15, server.state.coins[me.userid])
        } finally {
            RxJavaPlugins.reset()
        }
    }
}
