package com.draretec.voice.voice.lib.ui.fragment

import android.view.View
import android.widget.TextView
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.RefreshLoveTeamBaseInfoEvent
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.ui.contact.ChatRoomLoveTeamIntroductionContact
import com.draretec.voice.voice.lib.ui.presenter.ChatRoomLoveTeamIntroductionPresenter
import org.greenrobot.eventbus.EventBus

/**
 * 真爱团介绍：还没加入时看到，可申请加入
 */
class ChatRoomLoveTeamIntroductionFragment : BaseMVPFragment<ChatRoomLoveTeamIntroductionPresenter>(),
    ChatRoomLoveTeamIntroductionContact.View {

    private val entry get() = parentFragment as ChatRoomLoveTeamEntryFragment

    override fun provideLayout() = R.layout.fragment_love_team_introduction

    override fun useStateLayout() = false

    override fun initView(rootView: View) {
        presenter.attachView(this)
        findView<TextView>(R.id.love_team_intro_name).text = entry.getBaseInfo()?.name
        findView<View>(R.id.love_team_intro_join).setOnClickListener {
            presenter.joinLoveTeam(entry.getBaseInfo()?.id?.toString() ?: "", entry.getRoomId() ?: "")
        }
    }

    override fun joinSuccess() {
        EventBus.getDefault().post(RefreshLoveTeamBaseInfoEvent())
    }
}
