package com.draretec.voice.mine.view.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.mine.R
import com.draretec.voice.mine.adapter.MyFollowAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyFollowActivityTest : AppTest() {

    private fun open(vararg follows: String): MyFollowActivity {
        val uid = signIn().userid
        server.state.follows[uid] = follows.map { server.state.addUser(it).userid }.toCollection(LinkedHashSet())
        return Robolectric.buildActivity(MyFollowActivity::class.java).setup().get()
    }

    @Test
    fun followedUsersAreListedByNameAndARowTapMarksIt() {
        val screen = open("Bob", "Amy")
        val list = screen.findViewById<RecyclerView>(R.id.my_follow_list)
        waitFor { list.childCount == 2 }
        val adapter = list.adapter as MyFollowAdapter
        assertEquals(listOf("Amy", "Bob"), adapter.data.map { it.syUser?.username })
        assertEquals("A\nB", screen.findViewById<TextView>(R.id.my_follow_side).text)

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(adapter.data[1].isSelect)
    }

    @Test
    fun withNoFollowsTheEmptyTextShows() {
        val empty = open().findViewById<TextView>(R.id.my_follow_empty)
        waitFor { empty.visibility == View.VISIBLE }
        assertEquals("还没有关注的人", empty.text)
    }
}
