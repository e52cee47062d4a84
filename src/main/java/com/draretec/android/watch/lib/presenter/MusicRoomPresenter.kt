package com.draretec.android.watch.lib.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.android.watch.lib.contact.MusicRoomContact
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.RoleListResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class MusicRoomPresenter : MusicRoomContact.Presenter() {

    /**
     * Turns socket callbacks into MessageBean events for this room. Only channel and global
     * messages are forwarded; the other callbacks do nothing.
     */
    inner class WsMessageCallback : SyMessageCallback {

        val subject: PublishSubject<MessageBean> = PublishSubject.create()

        init {
            // Subscribes at construction because a PublishSubject drops any message emitted before
            // an observer exists.
            subscribeMessage()
        }

        private fun subscribeMessage() {
            // Handlers show toasts and update the view, so they run on the Android main thread
            // whatever thread the callback came from.
            subject.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RoomMessageConsumer(), SubscribeErrorHandler())
        }

        override fun onError(action: String, code: Int, msg: String) {
        }

        override fun onUserMessageSend(success: Boolean, error: String?) {
        }

        override fun onConnectionOpened() {
        }

        override fun onConnectionClosing() {
        }

        override fun onConnectionClosed() {
        }

        override fun onConnectionFailed() {
        }

        override fun onLogined(success: Boolean, error: String?) {
        }

        override fun onUserMessageReceived(fuid: Int, tuid: Int, msg: String?) {
        }

        override fun onChannelJoined(channel: String, success: Boolean, error: String?) {
        }

        override fun onChannelLeved(channel: String, success: Boolean, error: String?) {
        }

        override fun onChannelMessageSend(success: Boolean, error: String?) {

        }

        override fun onGlobalMessageSend(type: GlobalMsgType, success: Boolean, error: String?) {

        }

        override fun onChannelMessageReceived(fuid: Int, trid: Int, msg: String?) {
            msg?.let {
                // Messages that fail to parse to a bean are dropped rather than emitted.
                val message = GsonUtils.json2Bean(it, MessageBean::class.java)
                message?.let {
                    subject.onNext(message)
                }
            }

        }

        override fun onGlobalMessageReceived(type: GlobalMsgType, uid: Int, msg: String?) {
            msg?.let {
                val message = GsonUtils.json2Bean(it, MessageBean::class.java)
                message?.let {
                    subject.onNext(message)
                }
            }
        }


        inner class RoomMessageConsumer : Consumer<MessageBean> {
            override fun accept(message: MessageBean) {
                handleMessage(message)
            }

            private fun handleMessage(bean: MessageBean) {
                // Actions not listed here, and the empty branches, have no effect.
                when (bean.action) {
                    MessageActionIds.ACTION_RECEIVE_1V1_REQUEST -> {
                        ToastUtils.b("房间关闭")
                        exitRoom(true, true)
                    }
                    MessageActionIds.ACTION_WATCH_OPEN_MIC -> {//切换房主
                        LogUtils.i("switchOwner", bean)
                        // Owner switches for any other channel are ignored.
                        if (bean.channel == room?.id) {
                            setOwner(true, bean.user)
                            updateSeatState(false)
                            if (bean.user?.userid == SPManager.getCurrentUserInfo()?.userid) {
                                ToastUtils.c("现在你是厅主了，要加油哦！")
                            }
                        }
                    }
                    MessageActionIds.ACTION_CHATROOM_SOFA_SYNC,
                    MessageActionIds.ACTION_CHATROOM_SOFA_CLEAR -> {
                        if (bean.channel == room?.id) {
                            view?.showMessage(bean)
                        }
                    }

                    MessageActionIds.ACTION_USER_SILENCE_CANCEL -> {
                        // A silence-cancel about the current user is not shown to that user.
                        if (bean.user?.userid == MessageCenter.UserCenter.getUser().userid) {
                            return
                        }
                        if (bean.channel == room?.id) {
                            view?.showMessage(bean)
                        }
                    }
                    MessageActionIds.ACTION_USER_UP_MIC_SELF -> {
                    }
                    MessageActionIds.ACTION_VIDEO_START_STREAMING -> {
                    }
                    MessageActionIds.ACTION_VIDEO_STOP_STREAMING -> {
                    }

                    MessageActionIds.ACTION_WATCH_SEND_ACTION -> {
                        // Only status 1 triggers a refresh. Any other status is ignored.
                        if (bean.status != 1) {
                            return
                        }
                        // Skipped unless the current user is the sender or the receiver of the
                        // action.
                        if (bean.user?.userid != MessageCenter.UserCenter.getUser().userid
                                && bean.receiver?.userid != MessageCenter.UserCenter.getUser().userid) {
                            return
                        }
                        // The owner is refreshed before the view, so the redraw sees the new
                        // owner.
                        refreshOwner()
                        view?.refresh()
                    }
                    MessageActionIds.ACTION_WATCH_CHANGE_VID -> {
                    }
                }

            }
        }


        inner class SubscribeErrorHandler : Consumer<Throwable> {
            override fun accept(throwable: Throwable) {
                handleError(throwable)
            }

            // Resubscribes so later messages are still handled after an error
            private fun handleError(e: Throwable) {
                e.printStackTrace()
                // A failed subscription does not close the subject, so subscribing again keeps
                // later messages flowing. Each handler error costs one subscription and leaves no
                // duplicates.
                subscribeMessage()
            }
        }

    }

    /**
     * No-op callback for places that need an action but have nothing to do.
     */
    object EmptyAction : () -> Unit {
        override fun invoke() {

        }

    }

    /**
     * Error consumer that only prints the stack trace, so a failed stream does not crash.
     */
    object StackTraceLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logError(t)
        }

        private fun logError(e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Pairs the join and role-list responses unchanged, so one handler receives both results.
     */
    object ResponseZipper : BiFunction<HttpResponse<JoinRoomResut>, HttpResponse<RoleListResult>, Pair<HttpResponse<JoinRoomResut>, HttpResponse<RoleListResult>>> {
        override fun apply(response1: HttpResponse<JoinRoomResut>, response2: HttpResponse<RoleListResult>): Pair<HttpResponse<JoinRoomResut>, HttpResponse<RoleListResult>> {
            return Pair(response1, response2)
        }

    }


}
