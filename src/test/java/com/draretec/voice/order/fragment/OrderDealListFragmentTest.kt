package com.draretec.voice.order.fragment

import android.app.Application
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.order.R
import com.draretec.voice.server.RoutesOrder
import com.draretec.voice.server.ServerState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrderDealListFragmentTest : AppTest() {

    private fun rows(screen: BaseFragmentActivity): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.order_deal_list)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.item_order_deal_text)?.text?.toString() }
    }

    private fun BaseFragmentActivity.act() {
        findViewById<RecyclerView>(R.id.order_deal_list).getChildAt(0).findViewById<TextView>(R.id.item_order_deal_action).performClick()
    }

    @Test
    fun myOrdersByTabWhereTheAnchorTakesAndFinishesAnOrder() {
        val me = signIn("小鱼").userid
        val boss = server.state.addUser("老板")
        server.state.order.skills.add(RoutesOrder.Skill(1, me, 1, 1, 20))
        server.state.playOrders["9001"] = ServerState.PlayOrder("9001", boss.userid, me, "0", 1, 2, 40)
        server.state.playOrders["9002"] = ServerState.PlayOrder("9002", me, boss.userid, "3", 1, 1, 20)
        val fragment = ARouter.getInstance().build("/order/OrderDealListFragment").navigation() as BaseFragment
        BaseFragmentActivity.start(context, fragment.javaClass.name)
        val screen = Robolectric.buildActivity(BaseFragmentActivity::class.java, shadowOf(context as Application).nextStartedActivity).setup().get()
        val tabs = screen.findViewById<TabLayout>(R.id.order_deal_tabs)

        waitFor { rows(screen) == listOf("老板 王者荣耀×1 20豆 已完成") }
        tabs.getTabAt(2)!!.select()
        waitFor { rows(screen) == listOf("老板 王者荣耀×2 40豆 待接单") }
        screen.act()
        waitFor { server.state.playOrders["9001"]!!.status == "1" && rows(screen).isEmpty() }

        tabs.getTabAt(3)!!.select()
        waitFor { rows(screen) == listOf("老板 王者荣耀×2 40豆 待完成") }
        screen.act()
        waitFor { server.state.playOrders["9001"]!!.status == "3" }
    }
}
