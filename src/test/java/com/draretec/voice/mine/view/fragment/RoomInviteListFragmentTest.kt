package com.draretec.voice.mine.view.fragment

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draretec.voice.baselib.bean.IMSection
import com.draretec.voice.baselib.bean.SelectFriendShareEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.im.utils.IMUtils
import com.draretec.voice.mine.R
import com.hyphenate.chat.EMClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The room's invite lists, opened by their route with the list's index (nothing in the app opens them). */
@RunWith(RobolectricTestRunner::class)
class RoomInviteListFragmentTest : AppTest() {

    class Shares {
        val users = mutableListOf<String?>()

        @Subscribe
        fun onShare(event: SelectFriendShareEvent) {
            users.addAll(event.user.map { it.username })
        }
    }

    private val shares = Shares()

    @After
    fun stopListening() {
        EventBus.getDefault().unregister(shares)
        EMClient.getInstance().logout(true, null)
    }

    private fun open(index: Int): RecyclerView {
        val fragment = ARouter.getInstance().build("/mine/RoomInviteListFragment").withInt("index", index).navigation() as RoomInviteListFragment
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        settle()
        return fragment.view!!.findViewById(R.id.moment_like_list)
    }

    private fun names(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.map {
        if (it is IMSection) it.header ?: it.t.username else (it as SyUserBean).username
    }

    @Test
    fun recentChatsShowWhereTheUserIsAndAnInviteMarksThemAndSharesTheRoom() {
        val me = signIn("我")
        SPManager.setEMUserName("em${me.userid}")
        IMUtils.initIM()
        val peer = server.state.addUser("阿杰")
        server.state.rooms.values.first { it.type == 10 }.online.add(peer.userid)
        val info = GsonUtils.bean2Json(SyUserBean(userid = peer.userid, username = "阿杰", em_username = peer.em_username))
        EMClient.getInstance().chatManager().receiveTxtMessage(peer.em_username, "在吗", mapOf("syUserInfo" to info))
        EventBus.getDefault().register(shares)

        val list = open(0)
        val row = list.getChildAt(0)
        assertEquals(listOf("阿杰"), names(list))
        assertEquals("[语音中]", row.findViewById<TextView>(R.id.im_status).text.toString())

        row.findViewById<View>(R.id.add_friend).performClick()
        idle()
        assertEquals(listOf("阿杰"), shares.users)
        val invite = list.getChildAt(0).findViewById<TextView>(R.id.add_friend)
        assertEquals("已邀请", invite.text.toString())
        assertFalse(invite.isEnabled)
    }

    @Test
    fun friendsAndFollowsComeInTwoSections() {
        val me = signIn("我").userid
        val (friend, followed) = listOf("阿杰", "小鱼").map { server.state.addUser(it) }
        server.state.follows[me] = linkedSetOf(friend.userid, followed.userid)
        server.state.follows[friend.userid] = linkedSetOf(me)
        assertEquals(listOf("好友", "阿杰", "关注", "阿杰", "小鱼"), names(open(1)))
    }

    @Test
    fun recommendationsLoadPageByPage() {
        signIn("我")
        repeat(12) { server.state.addUser("用户$it") }
        val list = open(2)
        assertEquals(10, list.adapter!!.itemCount - 1)

        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitFor { names(list).size == 15 }
    }

    @Test
    fun nearbyAsksForTheLocationThenListsTheNearestFirst() {
        signIn("我")
        val (far, near) = listOf("远方", "邻居").map { server.state.addUser(it) }
        server.state.order.locations[far.userid] = 31.0 to 121.0
        server.state.order.locations[near.userid] = 30.01 to 120.01
        val list = open(3)
        val retry = (list.adapter as BaseQuickAdapter<*, *>).emptyView.findViewById<View>(R.id.btn_retry)
        assertNotNull(retry)

        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.0; longitude = 120.0; time = 1 })
        retry.performClick()
        waitFor { names(list) == listOf("邻居", "远方") }
    }
}
