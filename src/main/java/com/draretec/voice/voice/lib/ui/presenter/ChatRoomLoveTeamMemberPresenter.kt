package com.draretec.voice.voice.lib.ui.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.voice.lib.ui.contact.ChatRoomLoveTeamMemberContact
import com.draretec.voice.voice.lib.ui.model.ChatRoomLoveTeamMemberModel

/**
 * 真爱团成员：status "1" 为团员一页一页地取；移出是把团员的状态改为 "1"
 */
class ChatRoomLoveTeamMemberPresenter : BasePresenter<ChatRoomLoveTeamMemberContact.View>(),
    ChatRoomLoveTeamMemberContact.Presenter {

    private val model = ChatRoomLoveTeamMemberModel()
    private var page = 1

    override fun getTeamUser(roomID: String, refresh: Boolean) {
        if (refresh) page = 1
        model.getLoveTeamFansList(roomID, page.toString(), "1")
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                it.data?.let { data ->
                    page++
                    view?.showTeamUser(data, refresh)
                }
            }, { })
    }

    override fun widenTeamSize(teamID: String, anchorID: String, roomID: String, success: (Int) -> Unit, failed: () -> Unit) {
        model.widenTeamSize(teamID, anchorID, roomID)
            .`as`(view!!.bindAutoDispose())
            .subscribe({ success(it.data ?: 0) }, { failed() })
    }

    override fun removeUserFromTeam(teamID: String, operaterID: String, userID: String, roomID: String, success: () -> Unit, failed: () -> Unit) {
        model.editTeamUser(teamID, operaterID, userID, roomID, "1")
            .`as`(view!!.bindAutoDispose())
            .subscribe({ success() }, { failed() })
    }

    override fun editLoveTeamName(name: String, id: String, roomID: String) {
        model.editLoveTeamName(name, id, roomID)
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                ToastUtils.showShort("修改成功")
                view?.onTeamNameChanged(name)
            }, { })
    }
}
