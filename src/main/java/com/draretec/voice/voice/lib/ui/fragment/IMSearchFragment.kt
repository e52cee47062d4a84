package com.draretec.voice.voice.lib.ui.fragment

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.bean.IMSection
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.im.adapter.ConcernListAdapter
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.ui.presenter.SearchPresenter

/**
 * 聊天-搜索：在好友与关注的人里按昵称搜索，分"好友""关注"两组；点一行进入聊天
 */
@Route(path = "/voice/IMSearchFragment")
class IMSearchFragment : FriendSearchFragment<SearchPresenter>() {

    private val mAdapter = ConcernListAdapter(mutableListOf())

    override fun provideLayout(): Int = R.layout.fragment_friend_search

    override fun initView(rootView: View) {
        presenter.attachView(this)
        bindFriendSearch(this, mAdapter) { presenter.searchFriend(it) }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val user = mAdapter.getItem(position)?.t ?: return@setOnItemChildClickListener
            if (view.id == R.id.im_concern_content) {
                ARouterHelper.build("/im/ChatActivity")?.withString("emId", user.em_username)?.withParcelable("syUserBean", user)?.navigation()
            }
        }
    }

    override fun showFriendSearchResult(data: List<IMSection>) {
        mAdapter.setNewData(data.toMutableList())
    }

    // 这一页只在好友与关注的人里搜（searchFriend），不搜所有用户，也就没有关注按钮
    override fun showSearchResult(data: List<SyUserBean>) {}

    override fun updateConcernState(uid: Int, isConcern: Boolean) {}
}
