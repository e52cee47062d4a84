package com.draretec.voice.share.ui

import android.app.Application
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.SelectFriendShareEvent
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.share.R
import com.draretec.voice.share.util.SyShareUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SelectFriendFragmentTest : AppTest() {

    class Shares {
        val events = mutableListOf<SelectFriendShareEvent>()

        @Subscribe
        fun on(event: SelectFriendShareEvent) {
            events.add(event)
        }
    }

    private val shares = Shares()

    @Before
    fun listen() = EventBus.getDefault().register(shares)

    @After
    fun stop() = EventBus.getDefault().unregister(shares)

    /** Signs in following [names], then opens the picker the way the share sheet's friend entry does. */
    private fun open(vararg names: String): BaseFragmentActivity {
        val me = signIn()
        server.state.follows[me.userid] = names.map { server.state.addUser(it).userid }.toCollection(LinkedHashSet())
        SyShareUtils.shareFriend(context)
        val intent = shadowOf(context as Application).nextStartedActivity
        return Robolectric.buildActivity(BaseFragmentActivity::class.java, intent).setup().get()
    }

    private fun list(screen: BaseFragmentActivity) = screen.findViewById<RecyclerView>(R.id.select_friend_concern_list)

    private fun row(screen: BaseFragmentActivity, position: Int) = list(screen).findViewHolderForAdapterPosition(position)!!.itemView

    /** The title bar's right-hand button (confirm). */
    private fun confirm(screen: BaseFragmentActivity): TextView {
        val title = screen.findViewById<TitleLayout>(R.id.select_friend_title_view)
        return title.getChildAt(title.childCount - 1) as TextView
    }

    @Test
    fun choosingAFollowedFriendAndConfirmingPostsTheChoice() {
        val screen = open("小林", "阿杰")
        waitFor { list(screen).adapter?.itemCount == 2 && list(screen).childCount == 2 }
        assertEquals("小林", row(screen, 0).findViewById<TextView>(R.id.item_concern_name).text.toString())

        row(screen, 1).performClick()
        assertEquals("确认(1)", confirm(screen).text.toString())
        confirm(screen).performClick()

        assertEquals(listOf("阿杰"), shares.events.single().user.map { it.username })
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun confirmWithNobodyChosenAsksForAFriend() {
        val screen = open("小林")
        waitFor { list(screen).childCount == 1 }

        row(screen, 0).performClick()
        row(screen, 0).performClick()
        assertEquals("确认", confirm(screen).text.toString())
        confirm(screen).performClick()

        assertEquals("请选择分享的好友", ShadowToast.getTextOfLatestToast())
        assertTrue(shares.events.isEmpty())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun withNoFollowsTheEmptyViewShows() {
        val screen = open()
        val empty = screen.findViewById<View>(R.id.select_friend_concern_empty)

        waitFor { empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, list(screen).visibility)
    }

    /** A refused list (the sign-in ran out) ends the loading with the error page. */
    @Test
    fun aFailedListShowsTheErrorPage() {
        signIn()
        server.state.tokens.clear()
        SyShareUtils.shareFriend(context)
        val screen = Robolectric.buildActivity(BaseFragmentActivity::class.java, shadowOf(context as Application).nextStartedActivity).setup().get()

        waitFor { screen.findViewById<View>(com.draretec.voice.baselib.R.id.state_layout_no_net).isShown }
    }
}
