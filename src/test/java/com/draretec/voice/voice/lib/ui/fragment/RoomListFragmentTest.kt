package com.draretec.voice.voice.lib.ui.fragment

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.mine.MineScreens
import com.draretec.voice.sdk.SyMainActivity
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.constants.AppConstant
import com.draretec.voice.voice.lib.dialog.RoomDialog
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RoomListFragmentTest : AppTest() {

    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    private fun next() = shadowOf(context as Application).nextStartedActivity

    private fun main(): SyMainActivity {
        signIn()
        val main = Robolectric.buildActivity(SyMainActivity::class.java).setup().get()
        settle()
        return main
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> data(list: RecyclerView) = (list.adapter as BaseQuickAdapter<T, *>).data

    @Test
    fun aRoomTypeTabListsItsRoomsRefreshesEvery10sAndEntersOnTap() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val main = main()
        main.findViewById<ViewPager>(R.id.home_v2_viewpager).currentItem = 1
        settle()
        val page = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .first { it is RoomListFragment }
        val list = page.view!!.findViewById<RecyclerView>(R.id.room_list_recyclerview)
        assertEquals(listOf("一起聊聊天"), data<RoomBean>(list).map { it.name })

        val host = server.state.addUser("主持人")
        val added = (1..6).map { server.state.addRoom("深夜电台$it", 10, host).name }
        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        settle()
        assertEquals(listOf("一起聊聊天") + added.take(5), data<RoomBean>(list).map { it.name })
        // pages of six: ten seconds on, the second page
        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        settle()
        assertEquals(listOf("深夜电台6"), data<RoomBean>(list).map { it.name })

        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_room_list_icon_ly).performClick()
        val enter = generateSequence { next() }.first { it.component!!.className == ChatRoomActivity::class.java.name }
        assertEquals(server.state.rooms.values.first { it.name == "深夜电台6" }.id, enter.getStringExtra(AppConstant.roomId))
    }

    @Test
    fun theHourTopBoardOpensFromTheHotTab() {
        val main = main()
        main.findViewById<View>(R.id.room_page_notice_layout).performClick()
        val page = Robolectric.buildActivity(BaseFragmentActivity::class.java,
                generateSequence { next() }.first { it.hasExtra(BaseFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME) }).setup().get()
        settle()
        assertEquals(TwelveHourTopFragment::class.java.name, page.supportFragmentManager.fragments.first().javaClass.name)
        assertEquals(server.state.users.size, data<SyUserBean>(page.findViewById(R.id.rank_list)).size)
    }

    @Test
    fun theSquareNoticeOpensTheMomentsTab() {
        val me = signIn()
        // Fewer than three on the hour board: the notice shows the square
        server.state.users.values.retainAll { it.userid == me.userid }
        val main = main()
        main.findViewById<View>(R.id.room_page_notice_layout).performClick()
        idle()
        assertEquals(2, main.findViewById<ViewPager>(R.id.main_viewpager).currentItem)
    }

    @Test
    fun aHotBlocksEmptySlotShowsTheRoomThatFillsItOnRefresh() {
        val hot = main().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.first { it is HomeHotBlockFragment } as HomeHotBlockFragment
        val blocks = hot.view!!.findViewById<RecyclerView>(R.id.room_list_recyclerview)
        fun secondRoomOfTheVoiceBlock(): Int {
            blocks.measure(0, 0)
            blocks.layout(0, 0, 1080, 4000)
            return (0 until blocks.childCount).map { blocks.getChildAt(it) }
                    .first { it.findViewById<TextView>(R.id.item_room_block_yuliao_tv_title)?.text == "语音" }
                    .findViewById<View>(R.id.item_room_block_yuliao_2).visibility
        }
        assertEquals(View.INVISIBLE, secondRoomOfTheVoiceBlock())

        server.state.addRoom("深夜电台", 10, server.state.addUser("主持人"))
        hot.refreshData()
        settle()
        assertEquals(View.VISIBLE, secondRoomOfTheVoiceBlock())
    }

    @Test
    fun theAnchorNotificationOpensTheStreamersRoom() {
        main()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications.single()
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(ChatRoomActivity::class.java.name, intent.component!!.className)
        val host = server.state.users.values.first { it.streamer_roomid.toString() == intent.getStringExtra(AppConstant.roomId) }
        val room = server.state.rooms.getValue(host.streamer_roomid.toString())
        assertEquals("${host.username}正在${room.name}直播间直播", notification.extras.getString(Notification.EXTRA_TITLE))
    }

    /** A room code another user copied: the main screen offers its room; a code of a room the server lacks offers nothing. */
    @Test
    fun aCopiedRoomCodeOffersItsRoomOnTheMainScreen() {
        val host = server.state.addUser("主持人")
        val room = server.state.addRoom("深夜电台", 10, host)
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        fun copy(roomId: Int) {
            clipboard.primaryClip = ClipData.newPlainText("", "邀请你 €${AppUtil.getShortCode(host.userid)}|${AppUtil.getShortCode(roomId)}€")
            main()
            waitFor { clipboard.primaryClip!!.getItemAt(0).text.isEmpty() }
            settle()
        }
        copy(8888)
        assertTrue(ShadowDialog.getShownDialogs().none { it is RoomDialog })

        copy(room.id.toInt())
        val dialog = ShadowDialog.getShownDialogs().single { it is RoomDialog }
        assertTrue(MineScreens.views(dialog.window!!.decorView).any { it is TextView && it.text == room.name })
        MineScreens.clickInDialog("进入房间")
        assertFalse(dialog.isShowing)
        val enter = generateSequence { next() }.first { it.component!!.className == ChatRoomActivity::class.java.name }
        assertEquals(room.id, enter.getStringExtra(AppConstant.roomId))
    }
}
