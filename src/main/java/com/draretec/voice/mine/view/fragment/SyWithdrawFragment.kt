/*
 * Shows a user's withdrawable balance and routes them to transfer, bill, binding and agreement
 * screens. initView attaches the presenter and reads the total from the fragment arguments. Each
 * time the page becomes visible, the presenter is asked for the available amount, and
 * showHoneyAvailable stores it and fills both balance labels. The change-card click fetches
 * binding data through a presenter callback, stores it in bankBindInfo and opens the method picker
 * overlay. The picker rows then pass that stored object to the bind screens. The rule click shows
 * a loading dialog, which showBankBindRule or dismissLoading later closes.
 */
package com.draretec.voice.mine.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.util.ConfirmDialog
import com.draretec.voice.baselib.util.AesUtils
import com.draretec.voice.baselib.util.TextMaskUtil
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.mine.R
import com.draretec.voice.mine.bean.BankBindInfo
import com.draretec.voice.mine.bean.BankBindRule
import com.draretec.voice.mine.contact.SyWithdrawContact
import com.draretec.voice.mine.presenter.SyWithdrawPresenter

class SyWithdrawFragment : BaseMVPFragment<SyWithdrawPresenter>(), SyWithdrawContact.View {
    override fun provideLayout(): Int = R.layout.mine_fragment_withdraw

    /**
     * Each view is looked up on first access, so these delegates must not be read before the
     * layout is inflated; the first reads happen in initClickListener, called from initView.
     */
    private val titleViewDelegate by lazy { findViewById<TitleLayout>(R.id.fragment_withdraw_title) }
    private val honeyAvailableTextDelegate by lazy { findViewById<TextView>(R.id.fragment_withdraw_honey_available) }
    private val honeySumTextDelegate by lazy { findViewById<TextView>(R.id.fragment_withdraw_honey_sum) }
    private val transToCoinBtnDelegate by lazy { findViewById<LinearLayout>(R.id.fragment_withdraw_trans_to_coin_btn) }
    private val transDetailDelegate by lazy {findViewById<LinearLayout>(R.id.fragment_withdraw_detail)}
    private val transRoleDelegate by lazy { findViewById<LinearLayout>(R.id.fragment_withdraw_role) }
    private val transBtnDelegate by lazy { findViewById<TextView>(R.id.fragment_withdraw_trans_btn) }
    private val honeyDetailDelegate by lazy { findViewById<LinearLayout>(R.id.fragment_withdraw_honey_detail) }
    private val changeBankDelegate by lazy { findViewById<LinearLayout>(R.id.fragment_withdraw_change_bank_card) }
    private val layoutChangeContainerDelegate by lazy { findViewById<RelativeLayout>(R.id.fragment_withdraw_layout_method_container) }
    private val layoutChangeDelegate by lazy {findViewById<LinearLayout>(R.id.fragment_withdraw_layout_method)}
    private val layoutAlipayDelegate by lazy {findViewById<LinearLayout>(R.id.fragment_withdraw_layout_alipay)}
    private val layoutBankDelegate by lazy {findViewById<LinearLayout>(R.id.fragment_withdraw_layout_bank)}
    private val tvAlipayDelegate by lazy { findViewById<TextView>(R.id.fragment_withdraw_tv_alipay) }
    private val tvBankDelegate by lazy { findViewById<TextView>(R.id.fragment_withdraw_tv_bank) }
    private val transServiceDelegate by lazy { findViewById<TextView>(R.id.fragment_withdraw_agreement) }
    private val transService2Delegate by lazy { findViewById<TextView>(R.id.fragment_withdraw_agreement2) }

    /**
     * Both transfer buttons pass this same request code to startForResult.
     */
    private val transToCoinRequestCode = 111

    /**
     * Stays null until the presenter's first answer arrives; the coin button ignores clicks until
     * then.
     */
    private var honeyAvailable: Int? = null
    private var honeySum = 0
    private var bankBindInfo: BankBindInfo? = null

    override fun initView(rootView: View) {
        presenter?.attachView(this)
        // Falls back to 0 when the arguments or the "honey_sum" key are absent.
        honeySum = arguments?.getInt("honey_sum")?:0
        initClickListener()
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // Runs on every return to visibility, so the balance is fetched again after coming back
        // from a transfer screen.
        presenter?.getHoneyAvailable()
    }

    override fun showHoneyAvailable(honey: Int) {
        this.honeyAvailable = honey
        // The total label is filled here too, so neither label shows a value before the available
        // amount has loaded.
        honeyAvailableTextDelegate.text = this.honeyAvailable.toString()
        honeySumTextDelegate.text = honeySum.toString()
    }
    private fun initClickListener() {
        titleViewDelegate.setOnBackClickListener(View.OnClickListener { activity?.finish() })
        transToCoinBtnDelegate.setOnClickListener {
            honeyAvailable?.let {
                val fragment = SyTransToCoinFragment()
                val bundle = Bundle()
                bundle.putInt("honey_available",it)
                BaseFragmentActivity.startForResult(
                    activity!!,
                    fragment.javaClass.name,
                    bundle,transToCoinRequestCode
                )
            }
        }
        transDetailDelegate.setOnClickListener {
            BaseFragmentActivity.start(
                activity!!,
                HoneyBillFragment().javaClass.name
            )
        }
        transRoleDelegate.setOnClickListener(unopenListener)
        transBtnDelegate.setOnClickListener{
            val fragment = SyTransToBankFragment()
            val bundle = Bundle()
            // Unlike the coin button, this one opens the transfer screen even before loading,
            // passing 0 in that case.
            bundle.putInt("honey_available",honeyAvailable?:0)
            BaseFragmentActivity.startForResult(
                activity!!,
                fragment.javaClass.name,
                bundle,transToCoinRequestCode
            )
        }
        honeyDetailDelegate.setOnClickListener { }
        changeBankDelegate.setOnClickListener(unopenListener)

        layoutAlipayDelegate.setOnClickListener {
            // The overlay closes first; if no binding data has been stored, the click only closes
            // it.
            layoutChangeContainerDelegate.visibility = View.GONE
            bankBindInfo?.let {
                val fragment = BindAlipayFragment()
                val bundle = Bundle().apply {
                    putParcelable("data", it)
                }
                BaseFragmentActivity.start(
                    activity!!,
                    fragment::class.java.name, bundle
                )

            }

        }
        // Mirrors the Alipay row but opens the bank-card bind screen with the same stored object.
        layoutBankDelegate.setOnClickListener {
            layoutChangeContainerDelegate.visibility = View.GONE
            bankBindInfo?.let {
                val fragment = BindBankFragment()
                val bundle = Bundle().apply {
                    putParcelable("data", it)
                }
                BaseFragmentActivity.start(
                    activity!!,
                    fragment::class.java.name,
                    bundle
                )

            }



        }
        // 拦截点击，避免点到选择区域时关闭外层容器
        layoutChangeDelegate.setOnClickListener { }
        // The container fills the area around the inner panel, so a tap outside that panel closes
        // the picker.
        layoutChangeContainerDelegate.setOnClickListener {
            layoutChangeContainerDelegate.visibility = View.GONE
        }

        // Opens the shared web page activity through the router, passing the agreement URL from
        // resources and a fixed title.
        transServiceDelegate.setOnClickListener {
            ARouterHelper.build("/base/SyWebActivity")
                ?.withString("base_web_url", getString(R.string.url_user_withdraw))
                ?.withString("base_web_title", "共享经济合作伙伴协议")
                ?.navigation()
        }
        transService2Delegate.setOnClickListener {
            ARouterHelper.build("/base/SyWebActivity")
                ?.withString("base_web_url", getString(R.string.url_user_withdraw2))
                ?.withString("base_web_title", "共享经济合作伙伴协议")
                ?.navigation()
        }
    }

    /**
     * One listener serves two views and branches on which view was clicked. As a property, it is
     * created when the fragment is constructed, so it already exists when initView wires it up.
     */
    private val unopenListener = View.OnClickListener {
        when (it) {
            changeBankDelegate -> {
                // Every result code dismisses this dialog in the callback, so no branch leaves it
                // open.
                baseLoadingDialog.show(true)
                presenter?.getBankBindInfo { code, result, message ->
                    baseLoadingDialog.dismiss()
                    // Code 0 stores the result, fills the masked labels and shows the picker. Code
                    // 6001 offers a confirm dialog whose right button navigates to
                    // "/identify/scan". Any other code only closes the loading dialog, with no
                    // message.
                    if (code == 0) {
                        bankBindInfo = result
                        setBindInfo()
                        layoutChangeContainerDelegate.visibility = View.VISIBLE
                    } else if (code == 6001){
                        ConfirmDialog(mActivity)
                            .content("尚未完成实名认证")
                            .left("取消")
                            .right("去认证")
                            .left(View.OnClickListener { })
                            .right(View.OnClickListener { ARouter.getInstance().build("/identify/scan").navigation() })
                            .show()
                    }
                }
            }
            transRoleDelegate -> {
                baseLoadingDialog.show(true)
                // No callback is passed here; the outcome arrives later through showBankBindRule
                // or dismissLoading.
                presenter?.getBankBindRule()
            }
        }
    }

    /**
     * 显示已绑定的银行卡和支付宝账号
     */
    private fun setBindInfo() {
        // The stored account fields are decrypted before masking. Nothing is shown while no
        // binding data has been fetched.
        bankBindInfo?.let {
            val bankStr = AesUtils.decrypt(it.bankno)
            val alipayStr = AesUtils.decrypt(it.alipay)
            tvBankDelegate.text = TextMaskUtil.maskBankNo(bankStr)
            tvAlipayDelegate.text = TextMaskUtil.maskAlipay(alipayStr)
        }
    }
    /**
     * Closes the loading dialog opened by the rule click, then shows the rule text in a dialog
     * with one button.
     */
    override fun showBankBindRule(rule: BankBindRule) {
        baseLoadingDialog.dismiss()
        ConfirmDialog(mActivity)
            .content(rule.rule, 3)
            .title("提现规则")
            .right("确定")
            .right(View.OnClickListener { })
            .show()
    }
    /**
     * Lets the presenter close the loading dialog without showing anything, for example when the
     * rule request ends without a rule.
     */
    override fun dismissLoading() {
        baseLoadingDialog.dismiss()
    }



}
