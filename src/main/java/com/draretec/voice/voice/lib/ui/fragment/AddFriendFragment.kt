package com.draretec.voice.voice.lib.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.IMSection
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.SearchResultAdapter
import com.draretec.voice.voice.lib.ui.contact.SearchContact
import com.draretec.voice.voice.lib.ui.presenter.SearchPresenter

/**
 * 添加好友：按昵称或 ID 搜用户，点"加好友"关注，点头像看主页
 */
@Route(path = "/voice/AddFriendFragment")
class AddFriendFragment : FriendSearchFragment<SearchPresenter>() {

    private val mAdapter = SearchResultAdapter(mutableListOf(), true)

    override fun provideLayout(): Int = R.layout.fragment_friend_search

    override fun initView(rootView: View) {
        presenter.attachView(this)
        bindFriendSearch(this, mAdapter) { presenter.requestSearchList(it) }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val user = mAdapter.getItem(position) ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.add_friend -> presenter.addConcern(user.userid)
                R.id.avatar -> BaseFragmentActivity.start(mActivity, PersonHomeFragment::class.java.name,
                        Bundle().apply { putInt(CommonConstants.PERSON_KEY_USER_ID, user.userid) })
            }
        }
    }

    override fun showSearchResult(data: List<SyUserBean>) {
        mAdapter.setNewData(data.toMutableList())
    }

    override fun updateConcernState(uid: Int, isConcern: Boolean) {
        mAdapter.data.forEachIndexed { index, user ->
            if (user.userid == uid) {
                user.isConcern = isConcern
                mAdapter.notifyItemChanged(index)
            }
        }
    }

    // 这一页在所有用户里搜（requestSearchList），不搜好友
    override fun showFriendSearchResult(data: List<IMSection>) {}
}

/**
 * 添加好友页与聊天搜索页：只有搜索框与用户列表（fragment_friend_search），
 * 下面这些搜索页的部分在这两页无处显示。P 是 SearchPresenter（BaseMVPFragment 按类型参数建 presenter）
 */
abstract class FriendSearchFragment<P : SearchPresenter> : BaseMVPFragment<P>(), SearchContact.View {
    // 这两页不读搜索历史（不调 loadHistory），也没有历史面板
    override fun showHistory(list: List<String>?) {}

    override fun showHistoryView(show: Boolean) {}

    // 这两页只列用户，共用的搜索顺带取回的房间没有位置
    override fun showSearchRoomResult(data: List<RoomBean>) {}

    // 搜索时不显示加载状态，结果到了就显示，没有要收起的
    override fun onRequestFinished() {}

    // 以下三个 SearchPresenter 都不调用
    override fun showLoading(withContent: Boolean) {}

    override fun showNetErrorView() {}

    override fun showEmptyView() {}
}

/**
 * 搜索框与结果列表（fragment_friend_search）：按键盘的搜索键时，非空的关键词交给 onSearch
 */
internal fun bindFriendSearch(fragment: BaseFragment, adapter: BaseQuickAdapter<*, *>, onSearch: (String) -> Unit) {
    val input = fragment.findView<EditText>(R.id.friend_search_input)
    input.setOnEditorActionListener { _, actionId, _ ->
        val keyword = input.text.trim().toString()
        if (actionId == EditorInfo.IME_ACTION_SEARCH && keyword.isNotEmpty()) {
            onSearch(keyword)
        }
        false
    }
    val list = fragment.findView<RecyclerView>(R.id.friend_search_list)
    list.layoutManager = LinearLayoutManager(fragment.mActivity)
    adapter.bindToRecyclerView(list)
}
