package com.draretec.voice.mine.view.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.bean.MyWalletBean
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.mine.R
import com.draretec.voice.mine.contact.MyWalletContact
import com.draretec.voice.mine.presenter.MyWalletPresenter
import com.draretec.voice.mine.view.fragment.SyWithdrawFragment
import com.draretec.voice.mine.view.fragment.WalletDetailClickListener

/**
 * 我的钱包：蜜豆、魅力值与蜜糖余额；明细，蜜糖提现
 */
@Route(path = "/mine/MyWalletActivity")
class MyWalletActivity : BaseMVPActivity<MyWalletPresenter>(), MyWalletContact.View {

    private val mCoin by lazy { findViewById<TextView>(R.id.my_wallet_coin) }
    private val mShine by lazy { findViewById<TextView>(R.id.my_wallet_shine) }
    private val mHoney by lazy { findViewById<TextView>(R.id.my_wallet_honey) }
    private var mHoneySum = 0

    override fun provideLayout(): Int = R.layout.mine_activity_my_wallet

    override fun initView() {
        super.initView()
        mPresenter?.attachView(this)
        val title = findViewById<TitleLayout>(R.id.mine_tl_title_view)
        title.setTitle("我的钱包")
        title.setOnBackClickListener(View.OnClickListener { finish() })
        title.setRightText("明细")
        title.setRightClickListener(WalletDetailClickListener)
        findViewById<View>(R.id.my_wallet_withdraw).setOnClickListener {
            BaseFragmentActivity.start(this, SyWithdrawFragment::class.java.name, Bundle().apply { putInt("honey_sum", mHoneySum) })
        }
    }

    /** The balances are read again on every return, e.g. after an exchange or a withdrawal. */
    override fun onResume() {
        super.onResume()
        mPresenter?.getMyWallet()
    }

    override fun showMyWallet(myWallet: MyWalletBean) {
        mCoin.text = "蜜豆：${myWallet.coin}"
        mShine.text = "魅力值：${myWallet.shine}"
        mHoney.text = "蜜糖：${myWallet.honey}"
        mHoneySum = myWallet.honey_sum
    }

    override fun loading() = mStateLayout.showLoading(true)

    override fun showContent() = mStateLayout.showContent()

    override fun errorNoNet() = mStateLayout.showError(getString(R.string.netError_noNet), StateLayout.Error.NETWORK_UNAVILABLE)
}
