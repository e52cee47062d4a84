package com.draretec.video.lib.ui.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class GameRoomPresenter {

    inner class MessageCallback : SyMessageCallback {

        /**
         * Declared above the init block so it is already assigned when subscribeMessage() runs;
         * Kotlin runs initializers and init blocks in source order.
         */
        val subject: PublishSubject<MessageBean> = PublishSubject.create()

        init {
            subscribeMessage()
        }

        override fun onConnectionClosing() {
        }

        override fun onError(action: String, code: Int, msg: String) {
        }

        override fun onConnectionOpened() {
        }

        override fun onUserMessageSend(success: Boolean, error: String?) {
        }

        override fun onGlobalMessageReceived(type: GlobalMsgType, fuid: Int, message: String?) {
            message?.let {
                val bean = GsonUtils.json2Bean(it, MessageBean::class.java)
                // Messages that fail to parse are dropped rather than pushed into the stream.
                bean ?: return@let
                subject.onNext(bean)
            }
        }

        override fun onChannelMessageSend(success: Boolean, error: String?) {
        }

        override fun onLogined(success: Boolean, error: String?) {
        }

        override fun onChannelLeved(channel: String, success: Boolean, error: String?) {
        }

        override fun onUserMessageReceived(fuid: Int, tuid: Int, msg: String?) {
        }

        override fun onGlobalMessageSend(type: GlobalMsgType, success: Boolean, error: String?) {
        }

        override fun onChannelJoined(channel: String, success: Boolean, error: String?) {
        }

        override fun onConnectionClosed() {
        }

        override fun onConnectionFailed() {
        }

        /**
         * Channel messages share the same stream and handler as global ones.
         */
        override fun onChannelMessageReceived(fuid: Int, trid: Int, message: String?) {
            message?.let {
                val bean = GsonUtils.json2Bean(it, MessageBean::class.java)
                bean ?: return@let
                subject.onNext(bean)
            }
        }

        private fun subscribeMessage() {
            subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MessageHandler(), ErrorHandler())
        }

        inner class MessageHandler : Consumer<MessageBean> {
            @Throws(Exception::class)
            override fun accept(t: MessageBean) {
                handleMessage(t)
            }

            private fun handleMessage(bean: MessageBean) {
                // Actions without a branch are ignored, since there is no else.
                when (bean.action) {
                    MessageActionIds.ACTION_RECEIVE_1V1_REQUEST -> {
                        ToastUtils.b("房间关闭")
                        this@GameRoomPresenter.leaveChannel(true, true)
                    }

                    MessageActionIds.ACTION_USER_SILENCE_CANCEL -> {
                        // Skips the current user's own event and events for other rooms.
                        if (bean.user?.userid != MessageCenter.getCurrentUser().userid && bean.channel == this@GameRoomPresenter.roomOf()?.id) {
                            this@GameRoomPresenter.view?.showMessage(bean)
                        }
                    }

                    MessageActionIds.ACTION_CHATROOM_SOFA_CLEAR,
                    MessageActionIds.ACTION_CHATROOM_SOFA_SYNC -> {
                        bean.also { bean ->
                            if (bean.channel == this@GameRoomPresenter.roomOf()?.id)
                                this@GameRoomPresenter.view?.showMessage(bean)
                        }
                    }

                    MessageActionIds.ACTION_VIDEO_START_STREAMING,
                    MessageActionIds.ACTION_USER_UP_MIC_SELF,
                    MessageActionIds.ACTION_VIDEO_STOP_STREAMING,
                    MessageActionIds.ACTION_WATCH_CHANGE_VID -> {
                        // these actions are ignored here
                    }

                    MessageActionIds.ACTION_WATCH_OPEN_MIC -> {
                        LogUtils.log("switchOwner", bean)
                        if (bean.channel == this@GameRoomPresenter.roomOf()?.id) {
                            // Refreshes room info and the online list only for the current room;
                            // the toast goes only to the user named in the message.
                            this@GameRoomPresenter.updateRoomInfo(true, bean.user)
                            this@GameRoomPresenter.getOnlineUserList(isPush = false)
                            if (bean.user?.userid == SPManager.getCurrentUserInfo()?.userid) {
                                ToastUtils.c("现在你是厅主了，要加油哦！")
                            }
                        }
                    }
                    MessageActionIds.ACTION_WATCH_SEND_ACTION -> {
                        // Only status 1 counts, and only when the current user is the sender or
                        // the receiver.
                        if (bean.status == 1 && (bean.user?.userid == MessageCenter.getCurrentUser().userid ||
                                    bean.receiver?.userid == MessageCenter.getCurrentUser().userid)
                        ) {
                            this@GameRoomPresenter.startTimerGetOnlineList()
                            this@GameRoomPresenter.view?.refreshSeats()
                        }
                    }
                }
            }
        }

        inner class ErrorHandler : Consumer<Throwable> {
            @Throws(Exception::class)
            override fun accept(t: Throwable) {
                handleError(t)
            }

            private fun handleError(e: Throwable) {
                e.printStackTrace()
                // A handler that throws ends this subscription, but the subject itself stays open,
                // so subscribing again keeps later messages flowing. Messages emitted before the
                // new subscription are lost, because a PublishSubject does not replay.
                this@MessageCallback.subscribeMessage()
            }
        }
    }
}
