package com.draretec.voice.voice.lib.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.RankUserAdapter
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.ui.contact.TwelveHourTopContact
import com.draretec.voice.voice.lib.ui.presenter.TwelveHourTopPresenter

/**
 * 主播小时榜
 */
@Route(path = "/voice/TwelveHourTopFragment")
class TwelveHourTopFragment : BaseMVPFragment<TwelveHourTopPresenter>(), TwelveHourTopContact.View {

    private val mAdapter = RankUserAdapter(mutableListOf())

    override fun provideLayout(): Int = R.layout.fragment_rank_list

    override fun initView(rootView: View) {
        presenter.attachView(this)
        val list = findView<RecyclerView>(R.id.rank_list)
        list.layoutManager = LinearLayoutManager(mActivity)
        mAdapter.bindToRecyclerView(list)
        mStateLayout.setCallback(object : StateLayout.RetryCallback {
            override fun onRetry() = presenter.getStreamerHourTop()
        })
        presenter.getStreamerHourTop()
    }

    override fun showStreamerHourTop(hourTopUserBean: HourTopUserBean) {
        mAdapter.setNewData(hourTopUserBean.list?.toMutableList())
    }

    override fun loading() = mStateLayout.showLoading()

    override fun showContent() = mStateLayout.showContent()

    override fun errorNoNet() = mStateLayout.showError("", StateLayout.Error.NETWORK_UNAVILABLE)

    override fun errorNoData(error: StateLayout.Error) =
            mStateLayout.showError(getString(if (error == StateLayout.Error.DATA_ERROR) R.string.room_list_data_error else R.string.room_list_data_null), error)
}
