package com.draretec.voice.mine.view.activity

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.common.widget.DefaultLoadMoreView
import com.draretec.voice.mine.R
import com.draretec.voice.mine.bean.WalletDetailBean
import com.draretec.voice.mine.contact.WalletDetailContact
import com.draretec.voice.mine.presenter.WalletDetailPresenter
import com.draretec.voice.mine.utils.WalletDetailTypes

/**
 * 钱包明细：蜜豆收入、蜜豆支出、魅力收入、魅力支出四个列表（wallet_detail_type 为打开的那个），分页加载
 */
@Route(path = "/mine/WalletDetailActivity")
class WalletDetailActivity : BaseMVPActivity<WalletDetailPresenter>(), WalletDetailContact.View {

    private val mTabs by lazy {
        mapOf(WalletDetailTypes.coinIncomeType() to R.id.wallet_detail_coin_income, WalletDetailTypes.coinOutcomeType() to R.id.wallet_detail_coin_outcome,
            WalletDetailTypes.shineIncomeType() to R.id.wallet_detail_shine_income, WalletDetailTypes.shineOutcomeType() to R.id.wallet_detail_shine_outcome)
            .mapValues { findViewById<TextView>(it.value) }
    }
    private val mAdapter = object : BaseQuickAdapter<WalletDetailBean, BaseViewHolder>(R.layout.mine_item_wallet_detail, mutableListOf()) {
        override fun convert(helper: BaseViewHolder, item: WalletDetailBean) {
            helper.setText(R.id.item_wallet_detail_title, item.title)
                .setText(R.id.item_wallet_detail_amount, item.amount.toString())
                .setText(R.id.item_wallet_detail_time, item.create_time)
        }
    }
    private var mType = WalletDetailTypes.coinIncomeType()

    override fun provideLayout(): Int = R.layout.mine_activity_wallet_detail

    override fun initView() {
        super.initView()
        mPresenter?.attachView(this)
        val title = findViewById<TitleLayout>(R.id.mine_tl_title_view)
        title.setTitle("明细")
        title.setOnBackClickListener(View.OnClickListener { finish() })
        val list = findViewById<RecyclerView>(R.id.wallet_detail_list)
        list.layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(list)
        mAdapter.setLoadMoreView(DefaultLoadMoreView())
        mAdapter.setOnLoadMoreListener({ mPresenter?.loadMoreDetails(mType) }, list)
        mTabs.forEach { (type, tab) -> tab.setOnClickListener { select(type) } }
        select(intent.getIntExtra("wallet_detail_type", mType))
    }

    private fun select(type: Int) {
        mType = type
        mTabs.forEach { (t, tab) -> tab.setTextColor(if (t == type) Color.parseColor("#ff6b9a") else Color.parseColor("#909090")) }
        mAdapter.setNewData(mutableListOf())
        mPresenter?.refreshDetails(type)
    }

    override fun showLoading() = mStateLayout.showLoading(true)

    override fun stopLoading() = mStateLayout.showContent()

    override fun showWalletDetails(details: List<WalletDetailBean>, hasMore: Boolean) {
        mStateLayout.showContent()
        mAdapter.setNewData(details.toMutableList())
        if (hasMore) mAdapter.loadMoreComplete() else mAdapter.loadMoreEnd()
    }

    override fun showApiCodeError() = mStateLayout.showError(getString(R.string.netError_noNet), StateLayout.Error.NETWORK_UNAVILABLE)

    override fun showLoadError() = mStateLayout.showError("加载失败", StateLayout.Error.DATA_ERROR)
}
