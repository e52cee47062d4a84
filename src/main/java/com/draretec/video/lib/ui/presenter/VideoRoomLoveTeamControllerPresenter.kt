/*
 * Manages an anchor's love team from a video room: loading its fan list and renaming it. A rename
 * goes through filterMessage first, which asks the model to validate the name. It calls
 * editLoveTeamName only when the check passes and otherwise shows a sensitive-word toast. A
 * successful rename tells the view, sends a message through MessageCenter and shows a toast. Each
 * request is bound to the view with AutoDispose, so the view must be non-null when a method is
 * called.
 */
package com.draretec.video.lib.ui.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.voice.lib.bean.LoveTeamFansListBean
import com.draretec.video.lib.ui.contact.VideoRoomLoveTeamControllerContact
import com.draretec.video.lib.ui.model.VideoRoomLoveTeamControllerModel
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.R
import io.reactivex.functions.Consumer

class VideoRoomLoveTeamControllerPresenter :
    BasePresenter<VideoRoomLoveTeamControllerContact.View>(),
    VideoRoomLoveTeamControllerContact.Presenter {

    private val model: VideoRoomLoveTeamControllerModel = VideoRoomLoveTeamControllerModel()
    override fun getLoveTeamFansList(anchorID: String) {
        model.loadLoveTeamFansList(anchorID)
            .`as`(view!!.bindAutoDispose())
            .subscribe(Consumer<HttpResponse<LoveTeamFansListBean>> {
                // Null data is dropped; every load shows the list with false as the second
                // argument.
                it.data?.let {
                    view?.showLoveTeamFansList(it, false)
                }
            }, LoveTeamFansErrorConsumer)
    }

    override fun editLoveTeamName(name: String, id: String, anchorid: String) {
        model.editLoveTeamName(name, id, anchorid)
            .`as`(view!!.bindAutoDispose())
            .subscribe(Consumer {
                // Only code 0 counts as success; any other code skips the view callback, message
                // and toast, but the response message is still logged.
                if (it.code == 0) {
                    view?.onEditNameSuccess()
                    // The message goes to the view's anchorId, or to an empty string if the view
                    // or its anchorId is null, and carries the current user.
                    MessageCenter.sendMessage(view?.anchorId?:"", MessageBean(MessageActionIds.ACTION_EDIT_LOVE_TEAM, MessageCenter.currentUser()))
                    ToastUtils.showShort("修改成功")
                }
                LogUtils.e(it.message)
            }, EditLoveTeamNameErrorConsumer)
    }

    override fun filterMessage(name: String, id: String, anchorid: String) {
        model.validateMessage(name)
            .`as`(view!!.bindAutoDispose())
            .subscribe(Consumer {
                it.data?.let {
                    // Null data or a failed check leaves the name unchanged; only a passing check
                    // starts the rename request, with the same three arguments.
                    if (it.validate) {
                        editLoveTeamName(name, id, anchorid)
                    } else {
                        ToastUtils.showShort(R.string.base_text_sensitive_word_toast)
                    }
                }
            }, FilterErrorConsumer)
    }
}
