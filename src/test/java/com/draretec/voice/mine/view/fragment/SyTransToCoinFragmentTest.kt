package com.draretec.voice.mine.view.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.mine.MineScreens
import com.draretec.voice.mine.MineScreens.clickInDialog
import com.draretec.voice.mine.MineScreens.next
import com.draretec.voice.mine.R
import com.draretec.voice.server.RoutesMine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SyTransToCoinFragmentTest : AppTest() {

    private var uid = 0

    /** Opens the exchange from the withdraw screen with 250 honey, a rate of 0.3 and the configured menu. */
    private fun open(): BaseFragmentActivity {
        uid = signIn().userid
        server.state.mine.honey[uid] = 250
        server.state.mine.honeyRate = RoutesMine.Rate(0.3f, 10, 100)
        SPManager.setKeyValue(SPManager.KEY_BOOT_CONFIG_HONEY_TO_COIN_MENU, "110,300")
        BaseFragmentActivity.start(context, SyWithdrawFragment::class.java.name, Bundle())
        val withdraw = next(BaseFragmentActivity::class.java)
        waitFor { withdraw.findViewById<TextView>(R.id.fragment_withdraw_honey_available).text == "250" }
        withdraw.findViewById<View>(R.id.fragment_withdraw_trans_to_coin_btn).performClick()
        return next(BaseFragmentActivity::class.java)
    }

    private fun menuRow(screen: BaseFragmentActivity, position: Int) =
        screen.findViewById<RecyclerView>(R.id.fragment_trans_menu).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun menuAmountIsExchangedAfterConfirmingAndTheBalanceReloads() {
        val screen = open()
        waitFor { screen.findViewById<View>(R.id.fragment_trans_menu).visibility == View.VISIBLE }
        idle()
        assertEquals("33", menuRow(screen, 0).findViewById<TextView>(R.id.item_trans_menu_coin).text)

        menuRow(screen, 0).findViewById<View>(R.id.item_trans_menu_honey).performClick()
        assertTrue(MineScreens.views(ShadowDialog.getLatestDialog().window!!.decorView)
            .any { it is TextView && it.text == "您将花费110蜜糖来兑换33蜜豆，请确认" })
        clickInDialog("确认")
        waitFor { screen.findViewById<TextView>(R.id.fragment_trans_honey_available).text == "140" }
        assertEquals(33, server.state.coins[uid])
        assertEquals(6, server.state.mine.billsOf(uid).single().stype)
    }

    @Test
    fun freeInputPreviewTruncatesAndTheMinimumStepAndBalanceAreChecked() {
        val screen = open()
        waitFor { screen.findViewById<View>(R.id.fragment_trans_menu).visibility == View.VISIBLE }
        val input = screen.findViewById<EditText>(R.id.fragment_trans_input_other_honey)
        input.setText("105")
        assertEquals("31", screen.findViewById<TextView>(R.id.fragment_trans_output_coin).text)

        val exchange = screen.findViewById<View>(R.id.fragment_trans_btn)
        exchange.performClick()
        assertEquals("其他输入金额仅支持10的倍数", ShadowToast.getTextOfLatestToast())
        input.setText("90")
        exchange.performClick()
        assertEquals("最低兑换需要大于等于100", ShadowToast.getTextOfLatestToast())
        input.setText("260")
        exchange.performClick()
        assertEquals("超出可用蜜豆数", ShadowToast.getTextOfLatestToast())
        assertEquals(250, server.state.mine.honey[uid])
    }
}
