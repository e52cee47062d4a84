package com.draretec.voice.im.ui.view

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.IMSection
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.client.testsupport.RouteRecorder
import com.draretec.voice.im.R
import com.draretec.voice.im.adapter.ConcernListAdapter
import com.draretec.voice.im.widget.IMSidebar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConcernListFragmentTest : AppTest() {

    private var me = 0

    /** Signs in following [follows] and followed by [fans] (new users, by name); returns their ids by name. */
    private fun people(follows: List<String>, fans: List<String> = emptyList()): Map<String, Int> {
        me = signIn().userid
        val ids = (follows + fans).distinct().associateWith { server.state.addUser(it).userid }
        server.state.follows[me] = follows.map { ids.getValue(it) }.toCollection(LinkedHashSet())
        fans.forEach { server.state.follows[ids.getValue(it)] = linkedSetOf(me) }
        return ids
    }

    /** Opens the list page of this type through its route, in the fragment host. */
    private fun open(type: Int): BaseFragmentActivity {
        val fragment = ARouter.getInstance().build("/im/ConcernListFragment").navigation() as BaseFragment
        BaseFragmentActivity.start(context, fragment.javaClass.name, Bundle().apply { putInt(CommonConstants.TYPE_CONCERN_KEY, type) })
        val page = Robolectric.buildActivity(BaseFragmentActivity::class.java, shadowOf(context as Application).nextStartedActivity).setup().get()
        settle()
        return page
    }

    private fun list(page: BaseFragmentActivity) = page.findViewById<RecyclerView>(R.id.list)

    /** Headers as "[X]", users by name. */
    private fun rows(page: BaseFragmentActivity) = (list(page).adapter as ConcernListAdapter).data
            .map { if (it.isHeader) "[${it.header}]" else it.t.username }

    private fun row(page: BaseFragmentActivity, position: Int): View {
        list(page).scrollToPosition(position)
        idle()
        return list(page).findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun label(page: BaseFragmentActivity) = page.findViewById<TextView>(R.id.list_label).text.toString()

    @Test
    fun followsAreGroupedByLetterAndTheIndexJumpsToAGroup() {
        people(listOf("Dora", "Bob", "小雨", "Amy", "Carl", "Ben", "Dan", "Andy", "Cindy"))
        val paths = RouteRecorder.start()
        val page = open(CommonConstants.TYPE_CONCERN_BY_VALUE)
        waitFor { list(page).adapter!!.itemCount == 14 }
        assertEquals(listOf("[A]", "Amy", "Andy", "[B]", "Ben", "Bob", "[C]", "Carl", "Cindy", "[D]", "Dan", "Dora", "[#]", "小雨"), rows(page))
        assertEquals("9个关注", label(page))

        // The index shows A B C D #; touching C scrolls its header (the row equal to a C header) to the top
        val sidebar = page.findViewById<IMSidebar>(R.id.im_sideBar)
        assertEquals(View.VISIBLE, sidebar.visibility)
        val now = SystemClock.uptimeMillis()
        sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, sidebar.height * 2.5f / 5, 0))
        assertEquals("C", page.findViewById<TextView>(R.id.floating_header).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(6, (list(page).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        assertTrue(IMSection(true, "C") == (list(page).adapter as ConcernListAdapter).data[6])

        // A row opens the chat with that user
        row(page, 1).findViewById<View>(R.id.im_concern_content).performClick()
        assertEquals("/im/ChatActivity", paths.last())
    }

    @Test
    fun unfollowingRemovesTheRowAndAHeaderLeftEmpty() {
        val ids = people(listOf("Amy", "Bob", "Ben"))
        val page = open(CommonConstants.TYPE_CONCERN_BY_VALUE)
        waitFor { list(page).adapter!!.itemCount == 5 }

        // Amy is alone under A, between two headers
        row(page, 1).findViewById<View>(R.id.im_concern_right).performClick()
        waitFor { rows(page) == listOf("[B]", "Ben", "Bob") }
        assertFalse(ids.getValue("Amy") in server.state.follows[me]!!)
        // Bob is the last row and B keeps Ben
        row(page, 2).findViewById<View>(R.id.im_concern_right).performClick()
        waitFor { rows(page) == listOf("[B]", "Ben") }
        // Ben, the last row, alone under B
        row(page, 1).findViewById<View>(R.id.im_concern_right).performClick()
        waitFor { rows(page).isEmpty() }
        assertTrue(server.state.follows[me]!!.isEmpty())
    }

    @Test
    fun noFollowsShowsTheEmptyPage() {
        people(emptyList())
        val page = open(CommonConstants.TYPE_CONCERN_BY_VALUE)
        waitFor { page.findViewById<View>(R.id.im_empty_layout).visibility == View.VISIBLE }
        assertEquals("你还没有关注任何人哦，赶紧去关注一下呗～", page.findViewById<TextView>(R.id.im_item_name).text.toString())
    }

    @Test
    fun fansCanBeFollowedBackFromTheirRow() {
        val ids = people(listOf("Bob"), fans = listOf("Amy", "Bob"))
        val page = open(CommonConstants.TYPE_CONCERN_VALUE)
        waitFor { list(page).adapter!!.itemCount == 2 && list(page).childCount == 2 }
        val names = (0..1).map { row(page, it).findViewById<TextView>(R.id.im_name).text.toString() }
        val amy = names.indexOf("Amy")
        // Bob is followed already (a friend): no button
        assertEquals(View.INVISIBLE, row(page, 1 - amy).findViewById<View>(R.id.add_friend).visibility)
        val follow = row(page, amy).findViewById<TextView>(R.id.add_friend)
        assertEquals(View.VISIBLE, follow.visibility)

        follow.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "关注成功,你们已经是好友啦" }
        assertTrue(ids.getValue("Amy") in server.state.follows[me]!!)
        assertEquals(View.INVISIBLE, row(page, amy).findViewById<View>(R.id.add_friend).visibility)
    }

    @Test
    fun friendsAreTheFollowsWhoFollowBack() {
        people(listOf("Amy", "Bob"), fans = listOf("Bob", "Cindy"))
        val page = open(CommonConstants.TYPE_FRIENDS_VALUE)
        waitFor { list(page).adapter!!.itemCount == 2 }
        assertEquals(listOf("[B]", "Bob"), rows(page))
        assertEquals("1个好友", label(page))
    }
}
