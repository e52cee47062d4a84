package com.draretec.voice.voice.lib.ui.fragment

import android.app.Application
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.baselib.dialog.ChatVoiceConfirmDialog
import com.draretec.voice.baselib.util.ConfirmDialog
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.im.ui.view.ChatActivity
import com.draretec.voice.server.ServerState
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.RankUserAdapter
import com.draretec.voice.voice.lib.constants.AppConstant
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.RankListActivity
import com.draretec.voice.voice.lib.widget.ChatRoomBoardLayout
import com.hyphenate.chat.EMClient
import android.support.v7.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class PersonHomeFragmentTest : AppTest() {

    private lateinit var host: ServerState.User
    private lateinit var room: ServerState.Room
    private var me = 0

    /** A streamer with a room, one fan who sent gifts; the signed-in viewer follows nobody. */
    private fun streamer() {
        me = signIn("观众").userid
        host = server.state.addUser("主播小鹿")
        room = server.state.addRoom("小鹿的房间", 10, host)
        val fan = server.state.addUser("铁粉")
        server.state.giftsSent.add(ServerState.GiftSent(fan.userid, host.userid, room.id, 2, 3))
    }

    /** Opens the person page the way search and the follow lists do: its route in the fragment host. */
    private fun open(uid: Int): BaseFragmentActivity {
        val fragment = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as BaseFragment
        BaseFragmentActivity.start(context, fragment.javaClass.name, Bundle().apply { putInt(CommonConstants.PERSON_KEY_USER_ID, uid) })
        val page = Robolectric.buildActivity(BaseFragmentActivity::class.java, next()).setup().get()
        settle()
        return page
    }

    private fun next() = shadowOf(context as Application).nextStartedActivity

    private fun text(page: BaseFragmentActivity, id: Int) = page.findViewById<TextView>(id).text.toString()

    private fun shown(page: BaseFragmentActivity, id: Int) = page.findViewById<View>(id).visibility == View.VISIBLE

    /** Opens the "more" sheet and taps one of its rows. */
    private fun more(page: BaseFragmentActivity, item: Int) {
        page.findViewById<View>(R.id.person_iv_more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(item).performClick()
        idle()
    }

    @Test
    fun aStreamersPageShowsProfileCountsGiftWallBoardAndTabs() {
        streamer()
        server.state.follows[host.userid] = linkedSetOf(me)
        val page = open(host.userid)

        assertEquals("主播小鹿", text(page, R.id.person_tv_name))
        assertEquals("1", text(page, R.id.person_tv_follow_num))
        assertEquals("0", text(page, R.id.person_tv_fans_num))
        assertEquals("礼物墙(1/3)", text(page, R.id.person_gift_wall_num))
        val board = page.findViewById<ChatRoomBoardLayout>(R.id.person_board)
        assertEquals(View.VISIBLE, board.getChildAt(0).visibility)
        assertEquals(View.GONE, board.getChildAt(1).visibility)
        // The order service's skills tab first, then moments and info
        assertEquals(listOf("技能", "动态", "资料"), page.findViewById<ViewPager>(R.id.person_viewpager).adapter!!.let { a -> (0 until a.count).map { a.getPageTitle(it).toString() } })
        assertFalse(shown(page, R.id.person_live_rl))

        // The board's ranking: the streamer's room, from the person page
        board.findViewById<View>(R.id.chatroom_board_more).performClick()
        val rank = Robolectric.buildActivity(RankListActivity::class.java, next()).setup().get()
        settle()
        assertEquals(listOf("铁粉"), (rank.findViewById<RecyclerView>(R.id.rank_list).adapter as RankUserAdapter).data.map { it.username })

        page.findViewById<View>(R.id.person_gift_wall_layout).performClick()
        val wall = Robolectric.buildActivity(BaseFragmentActivity::class.java, next()).setup().get()
        assertEquals(3, wall.findViewById<RecyclerView>(R.id.rank_list).adapter!!.itemCount)
    }

    @Test
    fun followUnfollowAndBlacklist() {
        streamer()
        val page = open(host.userid)

        page.findViewById<View>(R.id.person_tv_follow_streamer).performClick()
        waitFor { server.state.follows[me]?.contains(host.userid) == true }
        settle()
        assertFalse(shown(page, R.id.person_tv_follow_streamer))
        assertEquals("1", text(page, R.id.person_tv_fans_num))

        // Unfollowing asks first
        more(page, R.id.person_home_more_follow)
        button(ShadowDialog.getLatestDialog() as ConfirmDialog, "确定").performClick()
        waitFor { server.state.follows[me]?.contains(host.userid) == false }
        settle()
        assertTrue(shown(page, R.id.person_tv_follow_streamer))

        more(page, R.id.person_home_more_ban)
        assertTrue(EMClient.getInstance().contactManager().blackListUsernames.contains(host.em_username))
        more(page, R.id.person_home_more_ban)
        assertFalse(EMClient.getInstance().contactManager().blackListUsernames.contains(host.em_username))
    }

    private fun button(dialog: android.app.Dialog, label: String): View {
        val found = ArrayList<View>()
        dialog.window!!.decorView.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT)
        return found.first { it is android.widget.Button }
    }

    @Test
    fun chatVoiceCallRoomAndReport() {
        streamer()
        room.online.add(host.userid)
        val page = open(host.userid)

        page.findViewById<View>(R.id.person_tv_chat_streamer).performClick()
        assertEquals(ChatActivity::class.java.name, next().component!!.className)

        page.findViewById<View>(R.id.person_tv_voice_chat_streamer).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is ChatVoiceConfirmDialog)
        ShadowDialog.getLatestDialog().dismiss()

        assertTrue(shown(page, R.id.person_live_rl))
        page.findViewById<View>(R.id.person_live_rl).performClick()
        val enter = next()
        assertEquals(ChatRoomActivity::class.java.name, enter.component!!.className)
        assertEquals(room.id, enter.getStringExtra(AppConstant.roomId))

        more(page, R.id.person_home_more_report)
        val reasons = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(reasons.listView).performItemClick(0)
        waitFor { server.state.reports.any { it["reported"] == host.userid.toString() } }
    }

    @Test
    fun theVoiceCardPlaysAndOpensTheCardPage() {
        streamer()
        host.voice_url = "http://localhost/voice.mp3"
        host.voice_duration = 12
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.voice_url), ShadowMediaPlayer.MediaInfo(12000, 0))
        val page = open(host.userid)
        assertEquals("12\"", text(page, R.id.person_voice_tv_time))

        page.findViewById<View>(R.id.person_voice_lyplay).performClick()
        val fragment = page.supportFragmentManager.fragments.first { it is PersonHomeFragment } as PersonHomeFragment
        assertTrue(fragment.mediaPlayer.isPlaying)

        page.findViewById<View>(R.id.person_voice_layout).performClick()
        val card = Robolectric.buildActivity(BaseFragmentActivity::class.java, next()).setup().get()
        settle()
        assertEquals("主播小鹿", card.findViewById<TextView>(com.draretec.voice.find.R.id.voice_card_name).text.toString())
    }
}
