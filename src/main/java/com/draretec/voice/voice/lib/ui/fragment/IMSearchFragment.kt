package com.draretec.voice.voice.lib.ui.fragment

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.bean.IMSection
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.im.adapter.ConcernListAdapter
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.ui.contact.SearchContact
import com.draretec.voice.voice.lib.ui.presenter.SearchPresenter

/**
 * 聊天-搜索：在好友与关注的人里按昵称搜索，分"好友""关注"两组；点一行进入聊天
 */
@Route(path = "/voice/IMSearchFragment")
class IMSearchFragment : BaseMVPFragment<SearchPresenter>(), SearchContact.View {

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
}
