/*
 * Loads love team grade info for a user and room and passes it to the view, with the request bound
 * to the view's auto-dispose scope.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.voice.lib.ui.contact.ChatRoomLoveTeamTaskContact
import com.draretec.voice.voice.lib.ui.model.ChatRoomLoveTeamTaskModel
import io.reactivex.functions.Consumer

class ChatRoomLoveTeamTaskPresenter : BasePresenter<ChatRoomLoveTeamTaskContact.View>(),
    ChatRoomLoveTeamTaskContact.Presenter {

    val mModel = ChatRoomLoveTeamTaskModel()

    override fun getLoveTeamInfo(userID: Int, roomID: Int) {
        mModel.getLoveTeamGradeInfo(userID, roomID)
            .`as`(getView()!!.bindAutoDispose())
            .subscribe(
                Consumer {
                    // A response with null data is dropped, so the view is not updated.
                    if (it.data != null) this.getView()?.showGradeInfo(it.data!!)
                }, Consumer<Throwable> {
                    LogUtils.e(it.toString())
                }
            )
    }

}
