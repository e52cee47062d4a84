package com.draretec.voice.voice.lib.ui

import android.app.Application
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.sdk.SyMainActivity
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.constants.AppConstant
import com.draretec.voice.voice.lib.ui.fragment.PersonHomeFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest : AppTest() {

    private fun next() = shadowOf(context as Application).nextStartedActivity

    private fun open(): SearchActivity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()

    private fun search(page: SearchActivity, keyword: String) {
        val input = page.findViewById<EditText>(R.id.et_input)
        input.setText(keyword)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> data(page: SearchActivity, id: Int) = (page.findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<T, *>).data

    private fun row(page: SearchActivity, id: Int, position: Int): View {
        val list = page.findViewById<RecyclerView>(id)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun searchFromTheRoomTabFindsUsersAndRoomsToFollowVisitAndEnter() {
        val me = signIn().userid
        val host = server.state.users.values.first { it.username == "小鹿" }
        val room = server.state.addRoom("小鹿的歌", 10, server.state.addUser("歌手"))
        val main = Robolectric.buildActivity(SyMainActivity::class.java).setup().get()
        settle()
        main.findViewById<View>(R.id.home_v2_search).performClick()
        val page = Robolectric.buildActivity(SearchActivity::class.java, next()).setup().get()

        search(page, "小鹿")
        assertEquals(listOf("小鹿"), data<SyUserBean>(page, R.id.search_result_list).map { it.username })
        assertEquals(listOf("小鹿的歌"), data<RoomBean>(page, R.id.search_result_room_list).map { it.name })

        row(page, R.id.search_result_list, 0).findViewById<View>(R.id.add_friend).performClick()
        waitFor { server.state.follows[me]?.contains(host.userid) == true }

        row(page, R.id.search_result_list, 0).findViewById<View>(R.id.avatar).performClick()
        assertEquals(PersonHomeFragment::class.java.name, next().getStringExtra(BaseFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME))

        row(page, R.id.search_result_room_list, 0).performClick()
        val enter = next()
        assertEquals(ChatRoomActivity::class.java.name, enter.component!!.className)
        assertEquals(room.id, enter.getStringExtra(AppConstant.roomId))

        // An empty keyword searches nothing
        val asked = server.state.requests.count { it == "/search/user" }
        search(page, "")
        assertEquals(asked, server.state.requests.count { it == "/search/user" })
    }

    @Test
    fun historyKeepsTheSixLatestKeywordsNewestFirstUntilCleared() {
        signIn()
        val page = open()
        (1..8).forEach { search(page, "k$it") }
        search(page, "k5")

        val again = open()
        assertEquals(listOf("k5", "k8", "k7", "k6", "k4", "k3"), data<String>(again, R.id.search_history_list))
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.search_history_container).visibility)

        again.findViewById<View>(R.id.delete_history).performClick()
        assertEquals(View.GONE, again.findViewById<View>(R.id.search_history_container).visibility)
        assertTrue(data<String>(open(), R.id.search_history_list).isEmpty())
    }
}
