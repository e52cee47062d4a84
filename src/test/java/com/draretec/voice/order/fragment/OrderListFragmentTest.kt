package com.draretec.voice.order.fragment

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.order.R
import com.draretec.voice.order.adapter.OrderListPageAdapter
import com.draretec.voice.sdk.SyMainActivity
import com.draretec.voice.server.RoutesOrder
import com.draretec.voice.server.ServerState
import com.draretec.voice.voice.lib.ui.fragment.RoomHomeFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderListFragmentTest : AppTest() {

    /** A user taking orders for 20 coins in category 1 (王者荣耀). */
    private fun taker(name: String) {
        val user = server.state.addUser(name)
        server.state.order.skills.add(RoutesOrder.Skill(server.state.order.skills.size + 1, user.userid, 1, 1, 20))
    }

    private fun cards(page: OrderListPageFragment) =
        (page.view!!.findViewById<RecyclerView>(R.id.order_list).adapter as OrderListPageAdapter).data.map { it.userinfo.username }

    @Test
    fun theRoomHomesOrderTabShowsTabsBannerAndTakersAndRefreshes() {
        taker("小鱼")
        server.state.focus.add(ServerState.Focus("http://localhost/b2.png", "1001", "陪玩节"))
        val main = Robolectric.buildActivity(SyMainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<RoomHomeFragment>().single()
        waitFor { home.childFragmentManager.fragments.any { it is OrderListFragment } }

        home.goOrderView()
        val orders = home.childFragmentManager.fragments.filterIsInstance<OrderListFragment>().single()
        val pages = { orders.childFragmentManager.fragments.filterIsInstance<OrderListPageFragment>() }
        waitFor { pages().isNotEmpty() && cards(pages()[0]) == listOf("小鱼") }
        val root = orders.view!!
        assertEquals(4, root.findViewById<ViewPager>(R.id.order_viewpager).adapter!!.count)
        assertEquals("推荐", orders.typeName)
        waitFor { root.findViewById<View>(R.id.order_banner).visibility == View.VISIBLE }
        assertEquals(2, root.findViewById<LinearLayout>(R.id.header_ll_dots).childCount)
        assertEquals("小鱼", pages()[0].view!!.findViewById<TextView>(R.id.item_order_home_user_name).text.toString())

        // A category's page lists the takers with the price of their first skill
        root.findViewById<ViewPager>(R.id.order_viewpager).currentItem = 1
        waitFor { pages().size > 1 && cards(pages()[1]) == listOf("小鱼") }
        assertEquals("20豆/局", pages()[1].view!!.findViewById<TextView>(R.id.item_order_price).text.toString())

        taker("阿星")
        root.findViewById<SmartRefreshLayout>(R.id.order_refreshLayout).autoRefresh()
        waitFor { cards(pages()[1]) == listOf("小鱼", "阿星") }
    }

    @Test
    fun aPageShownAgainAfterAnEmptyOneShowsItsTakers() {
        taker("小鱼")
        val main = Robolectric.buildActivity(SyMainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<RoomHomeFragment>().single()
        waitFor { home.childFragmentManager.fragments.any { it is OrderListFragment } }
        home.goOrderView()
        val orders = home.childFragmentManager.fragments.filterIsInstance<OrderListFragment>().single()
        val pager = orders.view!!.findViewById<ViewPager>(R.id.order_viewpager)
        val empty = { orders.getStateLayout().findViewById<View>(R.id.state_layout_no_net).isShown }
        waitFor { orders.childFragmentManager.fragments.filterIsInstance<OrderListPageFragment>().let { it.isNotEmpty() && cards(it[0]).isNotEmpty() } }

        pager.currentItem = 2 // a category no one takes
        waitFor { empty() }
        pager.currentItem = 0
        waitFor { !empty() }
    }
}
