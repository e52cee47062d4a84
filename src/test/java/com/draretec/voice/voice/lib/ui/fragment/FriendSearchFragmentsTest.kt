package com.draretec.voice.voice.lib.ui.fragment

import android.app.Application
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.IMSection
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.im.ui.view.ChatActivity
import com.draretec.voice.voice.lib.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FriendSearchFragmentsTest : AppTest() {

    private fun next() = shadowOf(context as Application).nextStartedActivity

    /** Opens the page by its route in the fragment host, as the follow list does, and searches. */
    private fun search(route: String, keyword: String): RecyclerView {
        val fragment = ARouter.getInstance().build(route).navigation() as BaseFragment
        BaseFragmentActivity.start(context, fragment.javaClass.name, Bundle())
        val page = Robolectric.buildActivity(BaseFragmentActivity::class.java, next()).setup().get()
        val input = page.findViewById<EditText>(R.id.friend_search_input)
        input.setText(keyword)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle()
        val list = page.findViewById<RecyclerView>(R.id.friend_search_list)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> data(list: RecyclerView) = (list.adapter as BaseQuickAdapter<T, *>).data

    @Test
    fun addFriendFindsAUserAndFollowsThem() {
        val me = signIn().userid
        val target = server.state.addUser("星星")
        val list = search("/voice/AddFriendFragment", "星星")
        assertEquals(listOf("星星"), data<SyUserBean>(list).map { it.username })

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.add_friend).performClick()
        waitFor { server.state.follows[me]?.contains(target.userid) == true }
    }

    @Test
    fun chatSearchGroupsFriendsAndFollowsAndOpensTheChat() {
        val me = signIn().userid
        val friend = server.state.addUser("星星")
        val followed = server.state.addUser("星河")
        server.state.follows[me] = linkedSetOf(friend.userid, followed.userid)
        server.state.follows[friend.userid] = linkedSetOf(me)
        val list = search("/voice/IMSearchFragment", "星")
        assertEquals(listOf("[好友]", "星星", "[关注]", "星河"),
                data<IMSection>(list).map { if (it.isHeader) "[${it.header}]" else it.t.username })

        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.im_concern_content).performClick()
        assertEquals(ChatActivity::class.java.name, next().component!!.className)
    }
}
