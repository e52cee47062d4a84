package com.draretec.voice.voice.lib.ui.fragment

import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.RefreshRoomRedPack
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.constants.AppConstant
import com.draretec.voice.voice.lib.ui.contact.ChatRoomSendRedPackContact
import com.draretec.voice.voice.lib.ui.presenter.ChatRoomSendRedPackPresenter
import org.greenrobot.eventbus.EventBus

/**
 * 发房间红包（参数 AppConstant.roomId）：个数与金币数，另收 groupred_ratio 百分比的手续费；
 * 发出后告诉房间里的人
 */
class ChatRoomSendRedPackFragment : BaseMVPFragment<ChatRoomSendRedPackPresenter>(), ChatRoomSendRedPackContact.View {

    private val roomId get() = arguments?.getString(AppConstant.roomId) ?: ""

    override fun provideLayout() = R.layout.fragment_chat_room_send_red_pack

    override fun useStateLayout() = false

    override fun initView(rootView: View) {
        presenter.attachView(this)
        findView<View>(R.id.send_red_pack_btn).setOnClickListener {
            val nums = findView<EditText>(R.id.send_red_pack_nums).text.toString().toIntOrNull() ?: 0
            val amount = findView<EditText>(R.id.send_red_pack_amount).text.toString().toIntOrNull() ?: 0
            if (nums <= 0 || amount < nums) {
                ToastUtils.showShort(R.string.send_red_pack_invalid)
                return@setOnClickListener
            }
            val ratio = amount * (SPManager.getGroupRedPacketRatio()?.toIntOrNull() ?: 0) / 100
            presenter.sendGroupRedPacket(nums, amount, ratio, roomId)
        }
    }

    override fun onTransferResult(success: Boolean, amount: Int, errorString: String?) {
        ToastUtils.showShort(errorString)
        if (!success) return
        MessageCenter.sendRedPackMessage(roomId, MessageBean(MessageActionIds.ACTION_SEND_RED_PACK, MessageCenter.currentUser().copy(),
            MsgBean(msg = getString(R.string.send_red_pack_message, amount))))
        EventBus.getDefault().post(RefreshRoomRedPack())
        mActivity.finish()
    }
}
