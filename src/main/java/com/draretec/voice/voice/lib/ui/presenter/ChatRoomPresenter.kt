package com.draretec.voice.voice.lib.ui.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.bean.RefreshRoomRedPack
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.RoleListResult
import com.draretec.voice.voice.lib.bean.SofaBean
import com.draretec.voice.voice.lib.constants.AppConstant
import com.draretec.voice.voice.lib.ui.contact.RoomContact
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class ChatRoomPresenter {

    fun refreshRoomInfo() {
    }

    private fun resetBossSeat() {
    }

    private fun currentRoom(): RoomBean? {
        return null
    }

    /**
     * Logs the error, then runs the optional callback; a null callback means log only.
     */
    class CallbackErrorConsumer(private val callback: (() -> Unit)?) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            LogUtils.log(t.toString())
            callback?.invoke()
        }
    }

    object SilentErrorConsumerA : Consumer<Throwable> {
        override fun accept(t: Throwable) {

        }
    }

    object SilentErrorConsumerB : Consumer<Throwable> {
        override fun accept(t: Throwable) {

        }
    }


    object SilentErrorConsumerC : Consumer<Throwable> {
        override fun accept(t: Throwable) {

        }
    }

    object StackTraceErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    object OkHttpErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            LogUtils.log("okhttp error $t")
        }
    }
    object RoomBossKingErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            LogUtils.error("getRoomBossKing $t")
        }
    }

    object DanmakuListErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            LogUtils.error("getDanmakuList $t")
        }
    }

    object RedPackErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // A failed claim still posts a refresh so the red pack display is reloaded, then shows
            // a failure toast.
            EventBus.getDefault().post(RefreshRoomRedPack())
            ToastUtils.b("领取失败")
        }
    }

    /**
     * Pairs the join and role-list responses unchanged so both can be handled together.
     */
    object JoinAndRoleZipper : BiFunction<HttpResponse<JoinRoomResut>, HttpResponse<RoleListResult>, Pair<HttpResponse<JoinRoomResut>, HttpResponse<RoleListResult>>> {
        override fun apply(t2: HttpResponse<JoinRoomResut>, t3: HttpResponse<RoleListResult>): Pair<HttpResponse<JoinRoomResut>, HttpResponse<RoleListResult>> {
            return Pair(t2, t3)
        }
    }

    object EmptyFunction : () -> Unit {
        override fun invoke() {
        }
    }

    val view: RoomContact.RoomView? = null

    inner class RoomMessageListener {

        private fun retrySubscribe() {
        }

        inner class RoomMessageConsumer : Consumer<MessageBean> {
            override fun accept(result: MessageBean) {
                when (result.action) {
                    MessageActionIds.ACTION_USER_SILENCE_CANCEL -> {
                        val user = result.user
                        // A null user is forwarded too; only a cancel whose user is the current
                        // user is dropped here.
                        if (user == null || user.userid != MessageCenter.currentUser().userid) {
                            // With no current room and a null channel this comparison still
                            // matches, since null == null is true in Kotlin.
                            if (result.channel == currentRoom()?.id) {
                                view?.onChannelMessage(result)
                            }
                            // Unlike the channel message above, this update is sent for every
                            // room, not just the current one.
                            view?.onMessageUpdate(result)
                        }
                    }

                    MessageActionIds.ACTION_CHATROOM_SOFA_CLEAR, MessageActionIds.ACTION_CHATROOM_SOFA_SYNC -> {
                        if (result.channel == currentRoom()?.id) {
                            view?.onChannelMessage(result)
                        }
                    }

                    MessageActionIds.ACTION_VIDEO_START_STREAMING, MessageActionIds.ACTION_USER_UP_MIC_SELF -> {
                        view?.onMessageUpdate(result)
                    }

                    MessageActionIds.ACTION_VIDEO_STOP_STREAMING -> {
                        if (result.channel == currentRoom()?.id) {
                            // Only extra of type 6 is parsed as a sofa list; any other
                            // stop-streaming message is ignored.
                            if (result.extra?.type == 6) {
                                LogUtils.log(
                                    "sofa",
                                    "recieved sofa update:${result.extra?.data}"
                                )
                                // A null data becomes the text "null". If parsing yields null,
                                // onSofaList is not called.
                                GsonUtils.json2Bean(
                                    result.extra?.data.toString(),
                                    Array<SofaBean>::class.java
                                )
                                    ?.also {
                                        view?.onSofaList(it.toList())
                                    }
                            }
                        }
                    }

                    MessageActionIds.ACTION_WATCH_CHANGE_VID -> {
                        refreshRoomInfo()
                    }

                    MessageActionIds.ACTION_WATCH_CLOSE_MIC -> {
                        LogUtils.log("fish", result)
                        if (result.channel == currentRoom()?.id) {
                            if (result.position == AppConstant.roomInfoManageCode) {
                                view?.onChannelMessage(result)
                            } else if (result.position == AppConstant.roomInfoName) {
                                view?.onMessageUpdate(result)
                            }
                        }
                        // The notice update is forwarded whatever the channel; manage code and
                        // name changes only for the current room.
                        if (result.position == AppConstant.roomInfoNotice) {
                            view?.onMessageUpdate(result)
                        }
                    }

                    MessageActionIds.ACTION_WATCH_SEND_ACTION -> {
                        // Messages with any status other than 1 are ignored.
                        if (result.status == 1) {
                            // only when the current user is the sender or the receiver
                            if (result.user?.takeIf {
                                    it.userid == MessageCenter.currentUser().userid
                                } != null || result.receiver?.takeIf {
                                    it.userid == MessageCenter.currentUser().userid
                                } != null
                            ) {
                                // The seat is reset before the view is told, so the view sees the
                                // cleared state.
                                resetBossSeat()
                            } else {
                                // Returning here skips onBossSeatCleared when the current user is
                                // neither sender nor receiver.
                                return
                            }
                            view?.onBossSeatCleared()
                        }
                    }
                }
            }
        }

        inner class RoomMessageErrorConsumer : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                t.printStackTrace()
                // Every error on the message stream triggers a new subscription after the trace is
                // printed.
                retrySubscribe()
            }
        }
    }
}
