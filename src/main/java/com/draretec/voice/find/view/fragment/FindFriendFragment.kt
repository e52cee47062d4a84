package com.draretec.voice.find.view.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.FindFriendBeanV2
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.find.R
import com.draretec.voice.find.adapter.FindFriendV2Adapter
import com.draretec.voice.find.constant.FindFriendArgs
import com.draretec.voice.find.contact.FindFriendContact
import com.draretec.voice.find.presenter.FindFriendPresenter

/**
 * 声音匹配：匹配到的用户列表，可打招呼、关注或取消关注；下拉重新匹配
 */
@Route(path = "/find/FindFriendFragment")
class FindFriendFragment : BaseMVPFragment<FindFriendPresenter>(), FindFriendContact.View {

    private val mRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.find_friend_list_refreshlayout) }
    private val mReView by lazy { findViewById<RecyclerView>(R.id.find_friend_list_review) }
    private val mData: MutableList<FindFriendBeanV2> = mutableListOf()
    private val mAdapter by lazy { FindFriendV2Adapter(mData) }

    override fun provideLayout(): Int = R.layout.fragment_find_friend_list

    override fun initView(rootView: View) {
        presenter.attachView(this)
        mReView.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        mAdapter.bindToRecyclerView(mReView)
        mAdapter.setViewType(FindFriendArgs.ViewTypeKeys.getMatchViewType())
        mAdapter.setOnItemChildClickListener { _, view, i ->
            val user = mData.getOrNull(i)?.user ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.item_find_friend_v2_iv_hello -> presenter.sayHi(user.userid)
                R.id.item_find_friend_v2_tv_follow -> {
                    if (user.isConcern) presenter.deleteConcern(user.userid) else presenter.addConcern(user.userid)
                }
            }
        }
        mRefreshLayout.setOnRefreshListener { presenter.getMatch() }
        mStateLayout.setCallback(object : StateLayout.RetryCallback {
            override fun onRetry() {
                mStateLayout.showLoading()
                presenter.getMatch()
            }
        })
    }

    override fun onLazyLoadOnce() {
        mStateLayout.showLoading()
        presenter.getMatch()
    }

    override fun showData(data: List<FindFriendBeanV2>) {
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

    override fun setConcernState(uid: Int, isConcern: Boolean) {
        mAdapter.updateConcern(uid, isConcern)
    }
}
