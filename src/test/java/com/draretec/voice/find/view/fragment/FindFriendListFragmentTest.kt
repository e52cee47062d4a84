package com.draretec.voice.find.view.fragment

import android.app.Activity
import android.app.Application
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chaychan.library.BottomBarLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draretec.voice.baselib.base.BaseBlankFragmentActivity
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.FindFriendBean
import com.draretec.voice.baselib.bean.FindFriendBeanV2
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.find.R
import com.draretec.voice.find.contact.PersonVoiceCardContact
import com.draretec.voice.find.presenter.PersonVoiceCardPresenter
import com.draretec.voice.im.adapter.ConcernListAdapter
import com.draretec.voice.im.adapter.FansListAdapter
import com.draretec.voice.sdk.SyMainActivity
import com.draretec.voice.server.ServerState
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDisposeConverter
import com.uber.autodispose.ScopeProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FindFriendListFragmentTest : AppTest() {

    private lateinit var me: ServerState.User
    private val state get() = server.state

    @Before
    fun signInUser() {
        me = state.users[signIn().userid]!!
    }

    private fun findTab(): SyMainActivity {
        val main = Robolectric.buildActivity(SyMainActivity::class.java).setup().get()
        main.findViewById<BottomBarLayout>(com.draretec.voice.client.R.id.main_nav).getChildAt(1).performClick()
        waitFor { main.users().isNotEmpty() }
        return main
    }

    private fun Activity.list() = findViewById<RecyclerView>(R.id.find_friend_list_review)

    @Suppress("UNCHECKED_CAST")
    private fun Activity.users(): List<FindFriendBeanV2> = (list().adapter as BaseQuickAdapter<FindFriendBeanV2, *>).data

    /** The row at position of a match page (no headers there), scrolled into view. */
    private fun Activity.row(position: Int): View {
        list().scrollToPosition(position)
        idle()
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Opens a match page from the find tab's match bar, as a tap on it does. */
    private fun openMatch(main: Activity, id: Int): Activity {
        main.list().scrollToPosition(0)
        idle()
        main.findViewById<View>(id).performClick()
        val intent = shadowOf(context as Application).nextStartedActivity
        val host = if (intent.component!!.className == BaseBlankFragmentActivity::class.java.name) BaseBlankFragmentActivity::class.java
                else BaseFragmentActivity::class.java
        return Robolectric.buildActivity(host, intent).setup().get()
    }

    @Test
    fun findTabListsTheOtherUsersWithRecommendationsAndPagesOnScroll() {
        repeat(20) { state.addUser("用户$it") }
        val main = findTab()

        assertEquals(20, main.users().size)
        assertTrue(main.users().none { it.user.userid == me.userid })
        val recommend = main.findViewById<RecyclerView>(R.id.find_friend_list_recommend_view)
        assertEquals(3, recommend.adapter!!.itemCount)

        main.list().scrollToPosition(main.list().adapter!!.itemCount - 1)
        waitFor { main.users().size == 23 }
    }

    @Test
    fun soundMatchListsUsersWithAVoiceCardAndFollowTogglesOnTheServer() {
        val singer = state.users.values.first().apply { voice_url = "http://media.test/card.aac" }
        val match = openMatch(findTab(), R.id.layout_find_friend_tv_voice)
        waitFor { match.users().isNotEmpty() }
        assertEquals(listOf(singer.userid), match.users().map { it.user.userid })

        val follow = { match.row(0).findViewById<TextView>(R.id.item_find_friend_v2_tv_follow) }
        follow().performClick()
        waitFor { state.follows[me.userid]?.contains(singer.userid) == true }
        waitFor { follow().text.toString() == "已关注" }

        follow().performClick()
        waitFor { state.follows[me.userid]?.contains(singer.userid) == false }
        waitFor { follow().text.toString() == "关注" }
    }

    @Test
    fun sayHiFromTheSoundMatchGreetsTheUser() {
        val singer = state.users.values.first().apply { voice_url = "http://media.test/card.aac" }
        val match = openMatch(findTab(), R.id.layout_find_friend_tv_voice)
        waitFor { match.users().isNotEmpty() }

        match.row(0).findViewById<View>(R.id.item_find_friend_v2_iv_hello).performClick()
        waitFor { state.greetings[me.userid]?.contains(singer.userid) == true }
    }

    @Test
    fun starSignMatchListsUsersOfTheSameSign() {
        me.birthday = "2000-04-01"
        val users = state.users.values.toList()
        users[0].birthday = "1998-03-25"
        users[1].birthday = "1999-05-01"
        val match = openMatch(findTab(), R.id.layout_find_friend_tv_xingzuo)

        waitFor { match.list().adapter!!.itemCount == 1 }
        assertEquals(users[0].userid, match.users()[0].user.userid)
    }

    @Test
    fun myFollowsOpensTheFollowAndFanLists() {
        val (idol, fan) = state.users.values.take(2)
        state.follows[me.userid] = linkedSetOf(idol.userid)
        state.follows[fan.userid] = linkedSetOf(me.userid)
        val page = openMatch(findTab(), R.id.layout_find_friend_tv_follow) as FragmentActivity
        page.findViewById<TabLayout>(com.draretec.voice.im.R.id.im_address_tabs).getTabAt(1)!!.select()
        settle()
        val lists = page.supportFragmentManager.fragments.single().childFragmentManager.fragments
        assertEquals(listOf(true, false, true), lists.map { it.isHidden })
        val names = lists.take(2).map { list ->
            when (val adapter = list.view!!.findViewById<RecyclerView>(com.draretec.voice.im.R.id.list).adapter) {
                is ConcernListAdapter -> adapter.data.filter { !it.isHeader }.map { it.t.username }
                else -> (adapter as FansListAdapter).data.map { it.username }
            }
        }
        assertEquals(listOf(listOf(idol.username), listOf(fan.username)), names)
    }

    /** The voice card presenter's view: what it was shown. */
    private class CardView : PersonVoiceCardContact.PersonVoiceCardContactView {
        var shown: FindFriendBean? = null
        var noData = false
        override fun <T> bindAutoDispose(): AutoDisposeConverter<T> = AutoDispose.autoDisposable(ScopeProvider.UNBOUND)
        override fun showPersonInfo(bean: FindFriendBean) { shown = bean }
        override fun showError(error: StateLayout.Error) {}
        override fun loading() {}
        override fun showContent() {}
        override fun errorNoNet() {}
        override fun errorNoData() { noData = true }
    }

    @Test
    fun voiceCardShowsTheUsersCardOrNoDataWithoutOne() {
        val users = state.users.values.toList()
        users[0].voice_url = "http://media.test/card.aac"
        val view = CardView()
        val presenter = PersonVoiceCardPresenter().apply { attachView(view) }

        presenter.getPersonSoundtone(users[0].userid)
        waitFor { view.shown != null }
        assertEquals("http://media.test/card.aac", view.shown!!.user.voice_url)

        presenter.getPersonSoundtone(users[1].userid)
        waitFor { view.noData }
    }
}
