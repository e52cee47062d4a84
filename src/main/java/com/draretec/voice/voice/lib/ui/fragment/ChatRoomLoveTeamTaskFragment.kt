package com.draretec.voice.voice.lib.ui.fragment

import android.view.View
import android.widget.TextView
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.LoveTeamGradeInfo
import com.draretec.voice.voice.lib.ui.contact.ChatRoomLoveTeamTaskContact
import com.draretec.voice.voice.lib.ui.presenter.ChatRoomLoveTeamTaskPresenter

/**
 * 真爱团任务：团的等级与亲密度，进成员列表
 */
class ChatRoomLoveTeamTaskFragment : BaseMVPFragment<ChatRoomLoveTeamTaskPresenter>(), ChatRoomLoveTeamTaskContact.View {

    private val entry get() = parentFragment as ChatRoomLoveTeamEntryFragment

    override fun provideLayout() = R.layout.fragment_love_team_task

    override fun useStateLayout() = false

    override fun initView(rootView: View) {
        presenter.attachView(this)
        presenter.getLoveTeamInfo(entry.getBaseInfo()?.id ?: 0, entry.getRoomId()?.toIntOrNull() ?: 0)
        findView<View>(R.id.love_team_task_members).setOnClickListener {
            entry.childFragmentManager.beginTransaction()
                .replace(R.id.love_team_root, ChatRoomLoveTeamMemberFragment(), "loveteam_member").addToBackStack(null).commit()
        }
    }

    override fun showGradeInfo(gradeInfo: LoveTeamGradeInfo) {
        findView<TextView>(R.id.love_team_task_grade).text =
            getString(R.string.love_team_grade, gradeInfo.name, gradeInfo.level, gradeInfo.close_score, gradeInfo.next_score)
    }
}
