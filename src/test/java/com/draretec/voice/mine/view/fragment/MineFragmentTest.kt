package com.draretec.voice.mine.view.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chaychan.library.BottomBarLayout
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.client.testsupport.RouteRecorder
import com.draretec.voice.mine.MineScreens.next
import com.draretec.voice.mine.R
import com.draretec.voice.sdk.SyMainActivity
import com.draretec.voice.server.RoutesMine
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest : AppTest() {

    @Test
    fun rowsOpenTheirScreens() {
        signIn()
        val main = Robolectric.buildActivity(SyMainActivity::class.java).setup().get()
        (main.findViewById<BottomBarLayout>(com.draretec.voice.client.R.id.main_nav).getChildAt(4) as ViewGroup).performClick()
        val routes = RouteRecorder.start()
        listOf(R.id.mine_row_wallet, R.id.mine_row_level, R.id.mine_row_follow, R.id.mine_row_identity, R.id.mine_row_settings, R.id.mine_row_bag)
            .forEach { main.findViewById<View>(it).performClick() }
        assertEquals(listOf("/mine/MyWalletActivity", "/mine/LevelActivity", "/mine/MyFollowActivity", "/mine/UploadIdentityActivity",
            "/mine/SettingsActivity", "/mine/MyBagFragment"), routes)
    }

    @Test
    fun theBagListsItsGiftsWithCountPriceOrExpiry() {
        val uid = signIn().userid
        server.state.mine.bags[uid] = mutableListOf(RoutesMine.BagGift(1, "玫瑰", 3, 1),
            RoutesMine.BagGift(3, "跑车", 12000, 500, expired_time = "12-31"))
        BaseFragmentActivity.start(context, MyBagFragment::class.java.name, "我的背包")
        val list = next(BaseFragmentActivity::class.java).findViewById<RecyclerView>(R.id.my_bag_list)
        waitFor { list.childCount == 2 }
        val text = { row: Int, id: Int -> list.getChildAt(row).findViewById<TextView>(id).text.toString() }
        assertEquals(listOf("X 3", "1蜜豆"), listOf(text(0, R.id.item_chatroom_gifts_tv_level), text(0, R.id.item_chatroom_gift_time_or_price)))
        assertEquals(listOf("X 9999", "12-31失效"), listOf(text(1, R.id.item_chatroom_gifts_tv_level), text(1, R.id.item_chatroom_gift_time_or_price)))
    }
}
