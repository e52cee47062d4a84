package com.draretec.voice.voice.lib.ui.fragment

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.dialog.BaseLoadingDialog
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.LoveTeamMemberAdapter
import com.draretec.voice.voice.lib.bean.LoveTeamBaseInfo
import com.draretec.voice.voice.lib.bean.LoveTeamFansListBean
import com.draretec.voice.voice.lib.ui.contact.ChatRoomLoveTeamMemberContact
import com.draretec.voice.voice.lib.ui.presenter.ChatRoomLoveTeamMemberPresenter

/**
 * 真爱团成员：人数与上限、扩容、改团名；点成员看资料，长按踢出。teamId 为房间 id
 */
class ChatRoomLoveTeamMemberFragment : BaseMVPFragment<ChatRoomLoveTeamMemberPresenter>(), ChatRoomLoveTeamMemberContact.View {

    private val entry get() = parentFragment as? ChatRoomLoveTeamEntryFragment
    private val adapter = LoveTeamMemberAdapter(mutableListOf())

    val hostContext: Context get() = mActivity
    val teamId: String? get() = entry?.getRoomId()
    val teamInfo: LoveTeamBaseInfo? get() = entry?.getBaseInfo()
    val teamCountView by lazy { findView<TextView>(R.id.love_team_member_count) }
    val loadingDialog: BaseLoadingDialog get() = baseLoadingDialog

    override fun provideLayout() = R.layout.fragment_love_team_member

    override fun useStateLayout() = false

    override fun initView(rootView: View) {
        presenter.attachView(this)
        val list = findView<RecyclerView>(R.id.love_team_member_list)
        list.layoutManager = LinearLayoutManager(mActivity)
        adapter.bindToRecyclerView(list)
        findView<TextView>(R.id.love_team_member_name).text = teamInfo?.name
        teamInfo?.let { info ->
            adapter.setOnItemChildClickListener(ItemChildClickListener(adapter, info, this))
            adapter.setOnItemChildLongClickListener(ItemChildLongClickListener(adapter, info, this))
            adapter.setOnLoadMoreListener(LoadMoreListener(info, this), list)
            findView<View>(R.id.love_team_member_expand).setOnClickListener(ExpandClickListener(info, this))
            findView<View>(R.id.love_team_member_rename).setOnClickListener {
                val name = findView<EditText>(R.id.love_team_member_new_name).text.toString().trim()
                if (name.isNotEmpty()) presenter.editLoveTeamName(name, info.id.toString(), teamId ?: "")
            }
        }
        presenter.getTeamUser(teamId ?: "", true)
    }

    override fun showTeamUser(data: LoveTeamFansListBean, refresh: Boolean) {
        teamCountView.text = getString(R.string.love_team_member_count, teamInfo?.number ?: 0, data.limit)
        if (refresh) adapter.setNewData(data.list.toMutableList()) else adapter.addData(data.list)
        adapter.loadMoreComplete()
        if (data.list.size < 20) adapter.loadMoreEnd()
    }

    override fun onTeamNameChanged(name: String) {
        findView<TextView>(R.id.love_team_member_name).text = name
    }
}
