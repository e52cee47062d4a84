/*
 * Runs room settings requests through RoomInfoModel, binds each one to the view's auto-dispose
 * lifecycle, and reports results through RoomInfoContact.View callbacks. A failed room update
 * shows a toast, while a failed admin count or password request is only logged. A view must be
 * attached when each method is called, because view!! is read before subscribing.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.voice.lib.ui.contact.RoomInfoContact
import com.draretec.voice.voice.lib.ui.model.RoomInfoModel

class RoomInfoPresenter : BasePresenter<RoomInfoContact.View>(),
    RoomInfoContact.Presenter {
    private val mModel = RoomInfoModel()
    override fun roomUpdate(
        rid: String,
        name: String,
        icon: String,
        icon_169: String,
        greeting: String,
        desc: String,
        lock: String,
        password: String,
        background: Int,
        background_url: String,
        micMode: String
    ) {
        mModel.roomUpdate(rid, name, icon, icon_169, greeting, desc, lock, password, background, background_url, micMode)
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                // MessageCenter refreshes the room on every response, whether or not it succeeded.
                MessageCenter.UserCenter.refreshRoom(rid)
                if (it.isSuccess) {
                    ToastUtils.showShort("操作成功")
                    view?.onRoomUpdated(it.data!!)
                }
                // This runs even when isSuccess is false, but a stream error skips it and only
                // shows the toast.
                view?.onRoomUpdateFinished()
            }, ApiErrorToastConsumer)
    }

    override fun getRoomAdminerList(rid: String) {
        // Requests page 1 of the admin list and uses only its total, which falls back to 0 when
        // data is null.
        mModel.getRoomAdminerList(1, rid)
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                if (it.isSuccess) {
                    view?.onAdminCountLoaded(it.data?.total ?: 0)
                }
            }, ApiAdminErrorConsumer)
    }

    override fun getRoomPassword(rid: String) {
        mModel.getRoomPassword(rid)
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                if (it.isSuccess) {
                    view?.onPasswordLoaded(it.data!!)
                }
            }, ApiPasswordErrorConsumer)
    }

    override fun ImgCheck(imgurl_file: String) {
        mModel.ImgCheck(imgurl_file)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    // Code 0 counts as passing, and any other code or a stream error reports
                    // false.
                    view?.onImgCheckResult(it.code == 0)
                }, {
                    view?.onImgCheckResult(false)
                    LogUtils.e(it.message)
                })
    }

}
