/*
 * Shows the user's stored bank binding (real name, ID number and card number) in masked form and
 * submits a changed card number through the presenter. initView reads the parcelable "data"
 * argument, decrypts the ID and card numbers with AesUtils, masks them for display, and wires the
 * save button. On save, any field still showing a mask character is replaced by the stored value
 * before the card number is passed to changeBindInfo. The presenter answers through showResult,
 * which hides the loading state and closes the activity on code 0. attachView runs first in
 * initView so the presenter has its view before any request.
 */
package com.draretec.voice.mine.view.fragment

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.util.AesUtils
import com.draretec.voice.baselib.util.TextMaskUtil
import com.draretec.voice.baselib.widget.BaseClickTextView
import com.draretec.voice.baselib.widget.SuperTextView
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.mine.R
import com.draretec.voice.mine.bean.BankBindInfo
import com.draretec.voice.mine.contact.BankBindContact
import com.draretec.voice.mine.presenter.BankBindPresenter

class BindBankFragment : BaseMVPFragment<BankBindPresenter>(), BankBindContact.View {

    /**
     * Views are looked up lazily on first use, so they must not be read before the layout is
     * inflated; initView is where they are first touched.
     */
    private val titleLayout by lazy { findView<TitleLayout>(R.id.bind_bankcard_titlelayout) }
    private val stvName by lazy { findView<SuperTextView>(R.id.bind_bankcard_stv_name) }
    private val stvIdcard by lazy { findView<SuperTextView>(R.id.bind_bankcard_stv_idcard) }
    private val stvBankno by lazy { findView<SuperTextView>(R.id.bind_bankcard_stv_bankcard) }
    private val btnSave by lazy { findView<BaseClickTextView>(R.id.bind_bankcard_btn_save) }

    private var bankInfo: BankBindInfo? = null
    private var signed = false

    override fun provideLayout() = R.layout.mine_fragment_bind_bankcard

    override fun initView(rootView: View) {
        presenter?.attachView(this)
        // If the "data" argument is missing, bankInfo stays null, the fields are left unfilled,
        // and the save fallback has no stored values to use.
        bankInfo = arguments?.getParcelable("data")
        titleLayout.setOnBackClickListener(View.OnClickListener {
            activity?.finish()
        })

        titleLayout.setTitle("修改/绑定银行卡")

        val info = bankInfo
        if (info != null) {
            val realname = info.realname
            val idcardno = AesUtils.decrypt(info.idcard_no)
            val bankno = AesUtils.decrypt(info.bankno)
            signed = !bankno.isNullOrBlank()

            // Only the masked strings reach the screen, while bankInfo keeps the encrypted
            // originals, which is why save has to decrypt them again.
            stvName.setContent(TextMaskUtil.maskName(realname), false)
            stvIdcard.setContent(TextMaskUtil.maskNumber(idcardno), false)
            stvBankno.setContent(TextMaskUtil.maskNumber(bankno), true)
        }

        btnSave.setOnClickListener {
            var realname = stvName.getText()
            // The two numbers are trimmed but the name is not.
            var idcardno = stvIdcard.getText().trim()
            var bankno = stvBankno.getText().trim()

            if (realname.isNullOrBlank() || idcardno.isNullOrBlank() || bankno.isNullOrBlank()) {
                ToastUtils.showShort("请将信息填写完整")
                return@setOnClickListener
            }

            // The stored values are decrypted again here because the screen only holds masked
            // text.
            val r = bankInfo?.realname ?: ""
            val ic = AesUtils.decrypt(bankInfo?.idcard_no ?: "")
            val bn = AesUtils.decrypt(bankInfo?.bankno ?: "")

            // Fields still showing the masked value fall back to the stored data
            if (realname.contains("*")) {
                realname = r
            }
            if (idcardno.contains("*")) {
                idcardno = ic
            }
            if (bankno.contains("*")) {
                bankno = bn
            }

            // Every field containing '*' was just swapped for its stored value, so this rejects
            // the save only when a stored value itself contains '*'.
            if (realname.contains("*") || idcardno.contains("*") || bankno.contains("*")) {
                ToastUtils.showShort("信息填写有误，请重新输入")
                return@setOnClickListener
            }

            mStateLayout.showLoading(true)
            // Only the card number is submitted; the name and ID number are checked but not sent.
            presenter?.changeBindInfo(bankno, "")
        }
    }

    /**
     * Called by the presenter after changeBindInfo; on code 0 the screen closes, otherwise the
     * message is shown and the form stays open for another try.
     */
    override fun showResult(code: Int, msg: String) {
        mStateLayout.showContent()
        if (code == 0) {
            ToastUtils.showShort(msg)
            activity?.finish()
        } else {
            ToastUtils.showShort(msg)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
