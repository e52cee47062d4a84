package com.draretec.voice.voice.lib.ui.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.ChipsListBean
import com.draretec.voice.voice.lib.ui.contact.ChipsContact
import com.draretec.voice.voice.lib.ui.presenter.ChipsPresenter

/**
 * 碎片兑换商店（礼物面板的碎片礼物打开）：持有的碎片，点一个礼物兑换进背包
 */
class ChipsFragment : BaseMVPFragment<ChipsPresenter>(), ChipsContact.View {

    private val adapter = object : BaseQuickAdapter<ChipsListBean.ChipsBean, BaseViewHolder>(R.layout.item_chat_room_gift, mutableListOf()) {
        override fun convert(helper: BaseViewHolder, item: ChipsListBean.ChipsBean) {
            ImageLoader.showImg(item.icon ?: "", helper.getView(R.id.item_chat_room_gift_icon), R.drawable.base_default_gift_bg)
            helper.setText(R.id.item_chat_room_gift_name, item.name)
            helper.setText(R.id.item_chat_room_gift_price, getString(R.string.chips_need, item.need_chips))
        }
    }

    override fun provideLayout() = R.layout.fragment_chips

    override fun initView(rootView: View) {
        presenter.attachView(this)
        val list = findView<RecyclerView>(R.id.chips_list)
        list.layoutManager = GridLayoutManager(mActivity, 4)
        adapter.bindToRecyclerView(list)
        adapter.setOnItemClickListener { _, _, position -> adapter.getItem(position)?.let { presenter.exchangeChips(it.product_id, 1) } }
        presenter.requestChips(1, 20, 1)
    }

    override fun exchangeSuccess(productId: Int) {
        ToastUtils.showShort(R.string.chips_exchange_success)
        presenter.requestChips(1, 20, 1)
    }

    /** The request's own toast says why. */
    override fun exchangeFailed() {}

    override fun showChips(data: ChipsListBean?, error: Boolean) {
        findView<TextView>(R.id.chips_count).text = getString(R.string.chips_count, data?.chips ?: 0)
        adapter.setNewData(data?.list?.toMutableList() ?: mutableListOf())
    }
}
