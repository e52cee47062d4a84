package com.draretec.voice.mine.view.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.mine.MineScreens.next
import com.draretec.voice.mine.R
import com.draretec.voice.server.RoutesMine
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyWalletActivityTest : AppTest() {

    @Test
    fun balancesShowAndTheDetailListPagesTwentyAtATime() {
        val uid = signIn().userid
        server.state.coins[uid] = 300
        server.state.mine.shine[uid] = 40
        server.state.mine.honey[uid] = 120
        repeat(25) { server.state.mine.detailsOf(uid).add(RoutesMine.Detail(1, "礼物$it", it + 1)) }
        server.state.mine.detailsOf(uid).add(RoutesMine.Detail(2, "送礼", 10))
        val wallet = Robolectric.buildActivity(MyWalletActivity::class.java).setup().get()
        val coin = wallet.findViewById<TextView>(R.id.my_wallet_coin)
        waitFor { coin.text == "蜜豆：300" }
        assertEquals("魅力值：40", wallet.findViewById<TextView>(R.id.my_wallet_shine).text.toString())
        assertEquals("蜜糖：120", wallet.findViewById<TextView>(R.id.my_wallet_honey).text.toString())
        wallet.findViewById<View>(R.id.my_wallet_withdraw).performClick()
        val withdraw = next(BaseFragmentActivity::class.java).findViewById<TextView>(R.id.fragment_withdraw_honey_sum)
        waitFor { withdraw.text == "120" }

        wallet.findViewById<TitleLayout>(R.id.mine_tl_title_view).findViewById<View>(R.id.right_layout).performClick()
        val detail = next(WalletDetailActivity::class.java)
        val list = detail.findViewById<RecyclerView>(R.id.wallet_detail_list)
        val rows = { (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size }
        waitFor { rows() == 20 }
        list.scrollToPosition(20)
        waitFor { rows() == 25 }

        detail.findViewById<View>(R.id.wallet_detail_coin_outcome).performClick()
        waitFor { rows() == 1 }
    }
}
