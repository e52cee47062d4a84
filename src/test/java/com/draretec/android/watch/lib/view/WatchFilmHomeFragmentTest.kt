package com.draretec.android.watch.lib.view

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draretec.android.watch.lib.R
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.client.testsupport.RouteRecorder
import com.draretec.voice.sdk.SyMainActivity
import com.draretec.voice.server.ServerState
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WatchFilmHomeFragmentTest : AppTest() {

    @After
    fun realTimers() = RxJavaPlugins.reset()

    @Test
    fun theFilmTabShowsBannerHourRankAndSubTypePagesWithTheRoomsOnlineUsersAndATapEntersTheRoom() {
        signIn()
        server.state.focus.add(ServerState.Focus("http://localhost/banner2.png", "http://localhost/event2", "观影节"))
        // eleven film rooms: a page of ten and a second page of one
        repeat(10) { server.state.addRoom("观影房$it", 1, server.state.users.values.first()) }
        val film = server.state.rooms.values.first { it.type == 1 }
        film.online.add(film.userInfo.userid)
        val timers = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { timers }
        val routes = RouteRecorder.start()
        val main = Robolectric.buildActivity(SyMainActivity::class.java).setup().get()
        val tabs = main.findViewById<ViewPager>(com.draretec.voice.voice.lib.R.id.home_v2_viewpager)
        waitFor { (tabs.adapter?.count ?: 0) == server.state.roomTypes.size }
        tabs.currentItem = server.state.roomTypes.indexOfFirst { it.type == 1 }
        idle()
        val home = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is WatchFilmHomeFragment } as WatchFilmHomeFragment
        val root = home.requireView()

        // banner: two focus items (two dots, starting on the first), moving on every 5 s
        val banner = root.findViewById<ViewPager>(R.id.header_banner)
        waitFor { banner.adapter != null }
        assertEquals(2, root.findViewById<LinearLayout>(R.id.header_ll_dots).childCount)
        val start = banner.currentItem
        assertEquals(0, start % 2)
        timers.advanceTimeBy(5, TimeUnit.SECONDS)
        idle()
        assertEquals(start + 1, banner.currentItem)
        assertTrue(server.state.requests.contains("/room/rank/hour-top"))

        // one page per sub-type, the first listing the film rooms; scrolled to its end, the second page
        assertEquals(2, root.findViewById<ViewPager>(R.id.room_viewpager).adapter!!.count)
        val page = home.childFragmentManager.fragments.first { it is WatchFilmPageFragment && it.userVisibleHint } as WatchFilmPageFragment
        val rooms = page.requireView().findViewById<RecyclerView>(R.id.room_list_recyclerview)
        fun shown() = (rooms.adapter as? BaseQuickAdapter<*, *>)?.data?.size
        waitFor { shown() == 10 }
        settle() // the first page may be asked for twice on opening: both answers are in before the scroll
        rooms.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rooms.layout(0, 0, 1080, 1920)
        rooms.scrollToPosition(rooms.adapter!!.itemCount - 1)
        rooms.layout(0, 0, 1080, 1920)
        waitFor { shown() == 11 }
        rooms.scrollToPosition(0)
        rooms.layout(0, 0, 1080, 1920)
        // the first room's online user: the avatar row, the name and the count
        val row = rooms.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(1, row.findViewById<ViewGroup>(R.id.user_heads_container).childCount)
        assertEquals(listOf(film.userInfo.username, "等1人"), listOf(R.id.user_names, R.id.user_nums).map { row.findViewById<TextView>(it).text.toString() })
        row.findViewById<View>(R.id.item_room_root).performClick()
        assertTrue("/voice/chatRoomActivity" in routes)
    }
}
