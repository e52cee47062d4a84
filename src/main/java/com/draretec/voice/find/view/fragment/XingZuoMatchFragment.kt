package com.draretec.voice.find.view.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.FindFriendBeanV2
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.find.R
import com.draretec.voice.find.adapter.FindFriendRecommendAdapter
import com.draretec.voice.find.contact.XingZuoMatchContact
import com.draretec.voice.find.presenter.XingZuoMatchPresenter

/**
 * 星座匹配：匹配到的用户卡片，三列；下拉重新匹配
 */
@Route(path = "/find/XingzuoFragment")
class XingZuoMatchFragment : BaseMVPFragment<XingZuoMatchPresenter>(), XingZuoMatchContact.XingZuoMatchContactView {

    private val mRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.find_friend_list_refreshlayout) }
    private val mReView by lazy { findViewById<RecyclerView>(R.id.find_friend_list_review) }
    private val mData: MutableList<FindFriendBeanV2> = mutableListOf()
    private val mAdapter by lazy { FindFriendRecommendAdapter(mData) }

    override fun provideLayout(): Int = R.layout.fragment_find_friend_list

    override fun initView(rootView: View) {
        presenter.attachView(this)
        mReView.layoutManager = GridLayoutManager(mActivity, 3)
        mReView.adapter = mAdapter
        mRefreshLayout.setOnRefreshListener { presenter.getData() }
        mStateLayout.setCallback(object : StateLayout.RetryCallback {
            override fun onRetry() {
                mStateLayout.showLoading()
                presenter.getData()
            }
        })
    }

    override fun onLazyLoadOnce() {
        mStateLayout.showLoading()
        presenter.getData()
    }

    override fun showData(data: MutableList<FindFriendBeanV2>) {
        mRefreshLayout.finishRefresh()
        mStateLayout.showContent()
        mData.clear()
        mData.addAll(data)
        mAdapter.notifyDataSetChanged()
    }

    override fun showError() {
        mRefreshLayout.finishRefresh()
        mStateLayout.showError(null, StateLayout.Error.DATA_ERROR)
    }
}
