/*
 * Dispatches each MessageBean from WsCallback's subject, by action, to the presenter and its view
 * on the main thread. Most branches first require bean.channel to equal the presenter's mChannel
 * id, and when mChannel is null that matches only beans whose channel is also null. Actions
 * without a branch are ignored.
 */
package com.draretec.android.watch.lib.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import io.reactivex.functions.Consumer

class WsMessageHandler(
    private val callback: WsCallback
) : Consumer<MessageBean> {

    override fun accept(t: MessageBean) {
        handleMessage(t)
    }

    private fun handleMessage(bean: MessageBean) {
        val presenter = callback.presenter
        when (bean.action) {
            // This branch shows a short toast and leaves the channel whatever bean.channel holds.
            MessageActionIds.ACTION_RECEIVE_1V1_REQUEST -> {
                ToastUtils.showShort("房间关闭")
                presenter.leaveChannel(true, true)
            }

            MessageActionIds.ACTION_USER_SILENCE_CANCEL -> {
                // Beans about the current user's own action are skipped, and only other users'
                // messages in the current channel reach the view.
                if (bean.user?.userid != MessageCenter.UserCenter.getCurrentUser().userid) {
                    if (bean.channel == presenter.mChannel?.id) {
                        presenter.getView()?.showMessage(bean)
                    }
                }
            }
            MessageActionIds.ACTION_CHATROOM_SOFA_CLEAR,
            MessageActionIds.ACTION_CHATROOM_SOFA_SYNC -> {
                if (bean.channel == presenter.mChannel?.id) {
                    presenter.getView()?.showMessage(bean)
                }
            }

            MessageActionIds.ACTION_VIDEO_START_STREAMING,
            MessageActionIds.ACTION_USER_UP_MIC_SELF,
            MessageActionIds.ACTION_VIDEO_STOP_STREAMING,
            MessageActionIds.ACTION_WATCH_CHANGE_VID -> {
                // 这些消息在此不做处理
            }
            MessageActionIds.ACTION_WATCH_OPEN_MIC -> {
                LogUtils.log("switchOwner", bean)
                if (bean.channel == presenter.mChannel?.id) {
                    // The owner is updated before setOwnerState(false) is called.
                    presenter.updateRoomOwner(true, bean.user)

                    presenter.setOwnerState(false)
                    val userId = bean.user?.userid
                    // The check compares against SPManager's user info rather than MessageCenter's
                    // current user, so if both ids are null the toast still shows.
                    if (userId == SPManager.getCurrentUserInfo()?.userid) {
                        ToastUtils.showLong("现在你是厅主了，要加油哦！")
                    }
                }
            }
            MessageActionIds.ACTION_WATCH_SEND_ACTION -> {
                // Only status 1 counts, and only when the current user is the sender or the
                // receiver; presenter state is then reset before the seats are redrawn.
                if (bean.status == 1) {
                    if (bean.user?.userid == MessageCenter.UserCenter.getCurrentUser().userid
                        || bean.receiver?.userid == MessageCenter.UserCenter.getCurrentUser().userid
                    ) {
                        presenter.resetState()
                        presenter.getView()?.refreshSeats()
                    }
                }
            }
        }
    }
}
