package com.draretec.voice.mine.view.fragment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.util.AesUtils
import com.draretec.voice.baselib.util.TextMaskUtil
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.mine.R
import com.draretec.voice.mine.contact.SyTransToCoinContact
import com.draretec.voice.mine.presenter.TransToCoinPresenter

/**
 * 蜜糖提现到银行卡：提现规则（最低数、倍数）与可用蜜糖核对后提交，结果由 presenter 提示
 */
class SyTransToBankFragment : BaseMVPFragment<TransToCoinPresenter>(), SyTransToCoinContact.View {

    private val mHoney by lazy { findView<TextView>(R.id.trans_bank_honey_available) }
    private val mAccount by lazy { findView<TextView>(R.id.trans_bank_account) }
    private val mRule by lazy { findView<TextView>(R.id.trans_bank_rule) }
    private val mInput by lazy { findView<EditText>(R.id.trans_bank_input) }

    private var honeyAvailable = 0
    private var step = 1
    private var least = 0
    private var bankBound = false

    override fun provideLayout(): Int = R.layout.mine_fragment_trans_to_bank

    override fun initView(rootView: View) {
        mPresenter.attachView(this)
        findView<TitleLayout>(R.id.trans_bank_title).apply {
            setTitle("提现")
            setOnBackClickListener(View.OnClickListener { mActivity.finish() })
        }
        showHoneyAvailable(arguments?.getInt("honey_available") ?: 0)
        mPresenter.loadBankTransRules()
        mPresenter.loadBankBindInfo { code, info, _ ->
            val bankno = if (code == 0) AesUtils.decrypt(info?.bankno ?: "") else ""
            bankBound = bankno.isNotEmpty()
            mAccount.text = if (bankBound) "银行卡 ${TextMaskUtil.maskBankNo(bankno)}" else "未绑定银行卡"
        }
        findView<View>(R.id.trans_bank_btn).setOnClickListener { withdraw() }
    }

    private fun withdraw() {
        val num = mInput.text.toString().toIntOrNull()
        when {
            num == null -> ToastUtils.showShort("非法输入")
            !bankBound -> ToastUtils.showShort("请先绑定银行卡")
            num < least -> ToastUtils.showShort("最低提现需要大于等于$least")
            num % step != 0 -> ToastUtils.showShort("提现金额仅支持${step}的倍数")
            num > honeyAvailable -> ToastUtils.showShort("超出可用蜜糖数")
            else -> mPresenter.transHoneyToBank(num, 1, "")
        }
    }

    /** rate: yuan per honey. */
    override fun showTransRate(rate: Float, base: Int, least: Int) {
        step = base
        this.least = least
        mRule.text = "最低${least}蜜糖，${base}的倍数；每蜜糖${rate}元"
    }

    override fun onTransSuccess() {
        mInput.setText("")
        mPresenter.loadHoneyAvailable()
    }

    override fun showHoneyAvailable(honey: Int) {
        honeyAvailable = honey
        mHoney.text = honey.toString()
    }
}
