package com.draretec.voice.mine.view.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.util.AesUtils
import com.draretec.voice.baselib.widget.SuperTextView
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.client.testsupport.RouteRecorder
import com.draretec.voice.mine.MineScreens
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
class SyWithdrawFragmentTest : AppTest() {

    private var uid = 0

    /** Signs in a real-name certified user with [honey] honey and opens the withdraw screen. */
    private fun open(honey: Int = 200, certified: Boolean = true): BaseFragmentActivity {
        uid = signIn().userid
        server.state.mine.honey[uid] = honey
        if (certified) {
            server.state.certified[uid] = "110101199001011234"
            server.state.identities["110101199001011234"] = "张三"
        }
        BaseFragmentActivity.start(context, SyWithdrawFragment::class.java.name, Bundle().apply { putInt("honey_sum", 500) })
        return next(BaseFragmentActivity::class.java).also { screen ->
            waitFor { screen.findViewById<TextView>(R.id.fragment_withdraw_honey_available).text == honey.toString() }
        }
    }

    private fun bind(bankno: String, alipay: String) {
        server.state.mine.bankAccounts[uid] = RoutesMine.BankAccount(AesUtils.encrypt(bankno), AesUtils.encrypt(alipay))
    }

    /** Opens the account chooser with the bound account and taps [row] in it; the binding screen. */
    private fun BaseFragmentActivity.change(row: Int): BaseFragmentActivity {
        findViewById<View>(R.id.fragment_withdraw_change_bank_card).performClick()
        waitFor { findViewById<View>(R.id.fragment_withdraw_layout_method_container).visibility == View.VISIBLE }
        findViewById<View>(row).performClick()
        return next(BaseFragmentActivity::class.java)
    }

    private fun BaseFragmentActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun dialogText() = MineScreens.views(ShadowDialog.getLatestDialog().window!!.decorView)
        .filterIsInstance<TextView>().map { it.text.toString() }

    @Test
    fun honeyAndRulesShowAndChangingTheCardSavesANewNumber() {
        val screen = open()
        assertEquals("500", screen.text(R.id.fragment_withdraw_honey_sum))
        screen.findViewById<View>(R.id.fragment_withdraw_role).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && dialogText().contains(server.state.mine.withdrawRule) }
        assertTrue(dialogText().contains("提现规则"))

        bind("6222020000001234", "zhang@example.com")
        val bank = screen.change(R.id.fragment_withdraw_layout_bank)
        assertEquals("************1234", screen.text(R.id.fragment_withdraw_tv_bank))
        assertEquals("zha************om", screen.text(R.id.fragment_withdraw_tv_alipay))
        assertEquals("*三", bank.findViewById<SuperTextView>(R.id.bind_bankcard_stv_name).getText())
        assertEquals("1101**********1234", bank.findViewById<SuperTextView>(R.id.bind_bankcard_stv_idcard).getText())
        val number = bank.findViewById<SuperTextView>(R.id.bind_bankcard_stv_bankcard)
        assertEquals("6222********1234", number.getText())
        MineScreens.views(number).filterIsInstance<EditText>().single().setText("6222020000005678")
        bank.findViewById<View>(R.id.bind_bankcard_btn_save).performClick()
        waitFor { bank.isFinishing }
        assertEquals("6222020000005678", AesUtils.decrypt(server.state.mine.bankAccounts.getValue(uid).bankno))
        assertEquals("zhang@example.com", AesUtils.decrypt(server.state.mine.bankAccounts.getValue(uid).alipay))
    }

    @Test
    fun aMaskedNumberLeftAsItIsSavesTheStoredOne() {
        val screen = open()
        bind("6222020000001234", "")
        val bank = screen.change(R.id.fragment_withdraw_layout_bank)
        server.state.mine.bankAccounts.getValue(uid).bankno = ""

        bank.findViewById<View>(R.id.bind_bankcard_btn_save).performClick()
        waitFor { bank.isFinishing }
        assertEquals("6222020000001234", AesUtils.decrypt(server.state.mine.bankAccounts.getValue(uid).bankno))
    }

    @Test
    fun changingTheCardAsksForRealNameFirst() {
        val screen = open(certified = false)
        screen.findViewById<View>(R.id.fragment_withdraw_change_bank_card).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && dialogText().contains("尚未完成实名认证") }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.fragment_withdraw_layout_method_container).visibility)
        val routes = RouteRecorder.start()
        MineScreens.clickInDialog("去认证")
        assertEquals(listOf("/identify/scan"), routes)
    }

    @Test
    fun changingTheAlipayAccountKeepsTheCard() {
        val screen = open()
        bind("6222020000001234", "zhang@example.com")
        val alipay = screen.change(R.id.fragment_withdraw_layout_alipay)
        val account = alipay.findViewById<SuperTextView>(R.id.bind_alipay_stv_account)
        assertEquals("zha************om", account.getText())
        MineScreens.views(account).filterIsInstance<EditText>().single().setText("13900001234")
        alipay.findViewById<View>(R.id.bind_alipay_btn_save).performClick()
        waitFor { alipay.isFinishing }
        assertEquals("13900001234", AesUtils.decrypt(server.state.mine.bankAccounts.getValue(uid).alipay))
        assertEquals("6222020000001234", AesUtils.decrypt(server.state.mine.bankAccounts.getValue(uid).bankno))
    }

    @Test
    fun withdrawingToTheBoundCardChecksTheRulesAndShowsInTheBillWithItsDetail() {
        val screen = open()
        bind("6222020000001234", "")
        repeat(11) { server.state.mine.billsOf(uid).add(RoutesMine.Bill("S-old$it", 6, 100, 2)) }
        screen.findViewById<View>(R.id.fragment_withdraw_trans_btn).performClick()
        val withdraw = next(BaseFragmentActivity::class.java)
        val account = withdraw.findViewById<TextView>(R.id.trans_bank_account)
        waitFor { account.text == "银行卡 ************1234" && withdraw.text(R.id.trans_bank_rule).isNotEmpty() }
        val input = withdraw.findViewById<EditText>(R.id.trans_bank_input)
        input.setText("95")
        withdraw.findViewById<View>(R.id.trans_bank_btn).performClick()
        assertEquals("最低提现需要大于等于100", ShadowToast.getTextOfLatestToast())
        input.setText("150")
        withdraw.findViewById<View>(R.id.trans_bank_btn).performClick()
        waitFor { withdraw.text(R.id.trans_bank_honey_available) == "50" }

        screen.findViewById<View>(R.id.fragment_withdraw_detail).performClick()
        val bill = next(BaseFragmentActivity::class.java)
        val list = bill.findViewById<RecyclerView>(R.id.fragment_honey_bill_recycler)
        val rows = { (list.adapter as BaseQuickAdapter<*, *>).data.size }
        waitFor { rows() == 10 && list.childCount > 0 }
        assertEquals("提现", (list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.item_honey_bill_type)).text)
        list.scrollToPosition(10)
        waitFor { rows() == 12 }
        list.scrollToPosition(0)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = next(BaseFragmentActivity::class.java).findViewById<TextView>(R.id.honey_bill_detail_text)
        waitFor { detail.text.startsWith("提现 150 蜜糖") }
        assertTrue(detail.text.contains("状态：已申请") && detail.text.contains("************1234"))
    }
}
