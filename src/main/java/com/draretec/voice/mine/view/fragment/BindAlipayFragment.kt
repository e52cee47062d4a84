package com.draretec.voice.mine.view.fragment

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.util.AesUtils
import com.draretec.voice.baselib.util.TextMaskUtil
import com.draretec.voice.baselib.widget.SuperTextView
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.mine.R
import com.draretec.voice.mine.bean.BankBindInfo
import com.draretec.voice.mine.contact.BankBindContact
import com.draretec.voice.mine.presenter.BankBindPresenter

/**
 * 绑定或修改支付宝账号：实名打码显示，账号打码显示、可改；未改动的打码内容按原账号提交
 */
class BindAlipayFragment : BaseMVPFragment<BankBindPresenter>(), BankBindContact.View {

    private val stvName by lazy { findView<SuperTextView>(R.id.bind_alipay_stv_name) }
    private val stvAlipay by lazy { findView<SuperTextView>(R.id.bind_alipay_stv_account) }

    override fun provideLayout(): Int = R.layout.mine_fragment_bind_alipay

    override fun initView(rootView: View) {
        mPresenter.attachView(this)
        val info: BankBindInfo? = arguments?.getParcelable("data")
        val alipay = AesUtils.decrypt(info?.alipay ?: "")
        findView<TitleLayout>(R.id.bind_alipay_titlelayout).apply {
            setTitle("修改/绑定支付宝")
            setOnBackClickListener(View.OnClickListener { mActivity.finish() })
        }
        stvName.setContent(TextMaskUtil.maskName(info?.realname ?: ""), false)
        stvAlipay.setContent(TextMaskUtil.maskAlipay(alipay), true)
        findView<View>(R.id.bind_alipay_btn_save).setOnClickListener {
            val account = stvAlipay.getText().trim().let { if (it.contains("*")) alipay else it }
            if (account.isBlank()) {
                ToastUtils.showShort("请将信息填写完整")
                return@setOnClickListener
            }
            mStateLayout.showLoading(true)
            mPresenter.changeBindInfo("", account)
        }
    }

    override fun showResult(code: Int, msg: String) {
        mStateLayout.showContent()
        ToastUtils.showShort(msg)
        if (code == 0) mActivity.finish()
    }
}
