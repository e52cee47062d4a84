/*
 * Sends a group red packet in a room and reports every handled result through onTransferResult as
 * a success flag, the amount and a message. An ApiException is mapped by its code to a message.
 * The request is bound to the view's auto-dispose scope, so a view must be attached.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.voice.lib.ui.contact.ChatRoomSendRedPackContact
import com.draretec.voice.voice.lib.ui.model.ChatRoomModel
import io.reactivex.functions.Consumer

class ChatRoomSendRedPackPresenter : BasePresenter<ChatRoomSendRedPackContact.View>(),
    ChatRoomSendRedPackContact.Presenter {

    private val mModel = ChatRoomModel()

    override fun sendGroupRedPacket(nums: Int, amount: Int, ratio: Int, roomid: String) {
        LogUtils.e("Exce ${getView()}")
        // The model gets ratio plus amount as the value to send: amount 100 and ratio 10 send 110,
        // while the view is still told 100.
        mModel.sendGroupRedPacket(nums, ratio + amount, roomid).`as`(getView()!!.bindAutoDispose())
            .subscribe(Consumer {
                this.getView()?.onTransferResult(true, amount, "发送成功")
            }, Consumer {
                if (it is ApiException) {
                    if (it.code == 4003) {
                        this.getView()?.onTransferResult(false, amount, "余额不足")
                    } else if (it.code == 4004) {
                        this.getView()?.onTransferResult(false, amount, "发送者扣除失败")
                    } else {
                        this.getView()?.onTransferResult(false, amount, "系统开小差")
                    }
                }

            })
    }
}
