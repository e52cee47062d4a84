/*
 * Sends a request to join a love team for the stored current user and reports back through the
 * view. The request is bound to the view's auto-dispose scope, so a view must be attached when
 * joinLoveTeam runs. Success shows a toast and calls joinSuccess, and failure toasts the error
 * message.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.ui.contact.ChatRoomLoveTeamIntroductionContact
import com.draretec.voice.voice.lib.ui.model.ChatRoomLoveTeamIntroductionModel
import io.reactivex.functions.Consumer

class ChatRoomLoveTeamIntroductionPresenter : BasePresenter<ChatRoomLoveTeamIntroductionContact.View>(),
    ChatRoomLoveTeamIntroductionContact.Presenter {

    val mModel = ChatRoomLoveTeamIntroductionModel()

    override fun joinLoveTeam(teamID: String, roomId: String) {
        val userInfoBean = SPManager.getCurrentUserInfo()
        // If no user is stored or it has no id, this is null and no request is sent.
        val loginUserId = userInfoBean?.userid?.toString()
        loginUserId?.let {
            mModel.joinLoveTeam(teamID, it, roomId).`as`(getView()!!.bindAutoDispose())
                .subscribe(
                    Consumer<HttpResponse<Boolean>> {
                        ToastUtils.showShort("成功申请，等待管理员同意")
                        this.getView()?.joinSuccess()
                    },
                    Consumer<Throwable> {
                        ToastUtils.showShort(it.message)
                    }
                )
        }
    }
}
