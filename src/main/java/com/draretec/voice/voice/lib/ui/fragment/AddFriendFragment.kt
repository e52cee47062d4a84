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
class AddFriendFragment : BaseMVPFragment<SearchPresenter>(), SearchContact.View {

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
