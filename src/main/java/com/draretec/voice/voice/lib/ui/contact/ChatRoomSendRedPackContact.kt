/*
 * Pairs a presenter that sends a group red packet in a room with a view told whether the transfer
 * succeeded.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView

class ChatRoomSendRedPackContact {
    interface Presenter {
        fun sendGroupRedPacket(nums: Int, amount: Int, ratio: Int, roomid: String)
    }

    interface View : BaseView {
        /**
         * 转账结果
         */
        fun onTransferResult(
            success: Boolean,
            amount: Int,
            errorString: String? = "发送红包失败，请稍后重试"
        )
    }
}
