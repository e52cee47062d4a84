/*
 * Routes message-center traffic for a game room to its presenter and view. onMessage adds chat
 * messages and chat notices from other users to the chat at once. Every other message is pushed
 * into a PublishSubject that is observed on the Android main thread. There, MessageConsumer picks
 * a presenter or view call by the message's action id. If that handling throws, ErrorConsumer
 * subscribes again so later messages are still handled. Voice indications are pushed into a second
 * subject.
 */
package com.draretec.video.lib.ui.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.bean.RefreshRoomRedPack
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

import org.greenrobot.eventbus.EventBus

class GameRoomMessageCallback(private val presenter: GameRoomPresenter) : MessageCenter.MessageCallback {

    /**
     * Holds every message that onMessage does not handle itself; its only subscriber is attached
     * in subscribeMessage.
     */
    val subject = PublishSubject.create<MessageBean>()
    /**
     * onVoiceIndicate pushes each voice indication into this subject.
     */
    val voiceSubject = PublishSubject.create<MessageBean>()

    /**
     * A PublishSubject drops items sent while it has no subscriber, so subscribing during
     * construction makes sure no message pushed after that is lost.
     */
    init {
        subscribeMessage()
        subscribeVoice()
    }

    private fun subscribeMessage() {
        // The message is handed over to the main thread here, so MessageConsumer can touch the
        // presenter and view without extra thread switching.
        subject.observeOn(AndroidSchedulers.mainThread())
            .subscribe(MessageConsumer(this), ErrorConsumer(this))
    }

    /**
     * Runs on whatever thread the message center delivers on. Only messages that skip the subject
     * are added directly, without the main-thread switch.
     */
    override fun onMessage(message: MessageBean) {
        if (message.action == MessageActionIds.ACTION_CHAT_MESSAGE) {
            // A message with a null user also counts as foreign, because null != current id; it is
            // added directly. A user's own chat message falls through to the subject, where no
            // branch matches ACTION_CHAT_MESSAGE.
            if (message.user?.userid != MessageCenter.getCurrentUser().userid) {
                presenter.addChatMessage(message)
                return
            }
        }

        if (message.action == MessageActionIds.ACTION_CHAT_NOTICE) {
            if (message.user?.userid != MessageCenter.getCurrentUser().userid) {
                presenter.addChatMessage(message)
                return
            }
        }
        // Reached by every other action, and by chat messages or notices whose user id equals the
        // current user's.
        subject.onNext(message)
    }

    override fun onVoiceIndicate(message: MessageBean) {
        // The indication is pushed on the caller's thread, because this subject gets no observeOn
        // here.
        voiceSubject.onNext(message)
    }

    private fun subscribeVoice() {
    }

    /**
     * Runs once per message taken from subject. A clean-screen message clears the chat before
     * the branches below.
     */
    class MessageConsumer(private val callback: GameRoomMessageCallback) : Consumer<MessageBean> {
        override fun accept(message: MessageBean) {
            callback.apply {
                // This reads the outer class's private presenter through the callback; a nested
                // class can reach it.
                val presenter = presenter
                if (message.action == MessageActionIds.ACTION_CLEAN_SCREEN) presenter.cleanMessages(message)
                if (message.action == MessageActionIds.ACTION_USER_STATUS_MESSAGE) {
                    // Roles 1 and 2 get the message with extra kept, but only while the admin
                    // alter switch in SPManager is on. Every other case gets the stripped copy.
                    if ((presenter.getRole() == 1 || presenter.getRole() == 2) && SPManager.getAdminAlterSwitch()) {
                        presenter.addChatMessage(message)
                    } else {
                        // other roles get a copy with the extra field cleared
                        presenter.addChatMessage(message.copy(extra = null))
                    }
                    // A status message with a null user still goes into the chat; only the
                    // userStatus update is skipped.
                    message.user?.let { presenter.userStatus(it, 200) }
                } else if (message.action == MessageActionIds.ACTION_USER_STATUS_CHANGE) {
                    message.user?.let { presenter.userStatus(it, 200) }
                } else if (message.action == MessageActionIds.ACTION_ROOM_CLOSE) {
                    // The presenter leaves the channel first, and then a short toast tells the
                    // user.
                    presenter.leaveChannel(false, true)
                    ToastUtils.showShort("房间关闭")
                } else if (message.action == MessageActionIds.ACTION_ROOM_STATUS_RESET) {
                    // This does nothing when the presenter has no room info.
                    presenter.getRoomInfo()?.status = 0
                } else if (message.action == MessageActionIds.ACTION_USER_INFO_CHANGE) {
                    // Unlike a status message, an info change with a null user is dropped entirely
                    // and nothing is added to the chat.
                    if (message.user != null) {
                        if ((presenter.getRole() == 1 || presenter.getRole() == 2) && SPManager.getAdminAlterSwitch()) {
                            presenter.addChatMessage(message)
                        } else {
                            // other roles get a copy with the extra field cleared
                            presenter.addChatMessage(message.copy(extra = null))
                        }
                        message.user?.let { presenter.userStatus(it, 200) }
                    }
                } else if (message.action == MessageActionIds.ACTION_ROOM_DESTROY) {
                    presenter.destroy()
                } else if (message.action == MessageActionIds.ACTION_SEND_GIFT) {
                    // The sender's own gifts are ignored here.
                    if (message.user?.userid != MessageCenter.getCurrentUser().userid) {
                        presenter.view?.showGiftMessage(message)
                        // The view always shows a gift from another user. It also goes into the
                        // chat unless its category_id is 3; a null gift gives null != 3, so that
                        // message is added.
                        if (message.gift?.category_id != 3) {
                            presenter.addChatMessage(message)
                        }
                    }
                } else if (message.action == MessageActionIds.ACTION_SYSTEM_ALERT_REQUEST) {
                    // The alert text stored in SPManager is wrapped in a new ACTION_SYSTEM_ALERT
                    // message. Clearing the flag afterwards keeps the alert from being shown
                    // again.
                    if (presenter.isRoomNeedLogin()) {
                        val content = SPManager.getChannelSystemAlert()
                        val msgBean =
                            MsgBean(
                                msg = content
                            )
                        val resultMsg =
                            MessageBean(MessageActionIds.ACTION_SYSTEM_ALERT, msg = msgBean)
                        presenter.addChatMessage(resultMsg)
                        presenter.setNeedShowSystemAlert(false)
                    }
                    // The room is marked ready whether or not an alert was added.
                    presenter.view?.setRoomReady(true)
                    if (presenter.getDanmakuList()) {
                        presenter.view?.refreshDanmaku()
                    }
                } else if (message.action == MessageActionIds.ACTION_USER_LEAVE_ROOM) {
                    message.user?.apply {
                        if (MessageCenter.getCurrentUser().userid != userid) {
                            // The online count changes by -1, but only when another user leaves.
                            presenter.view?.updateOnlineUser(-1L, this)
                        }
                    }
                } else if (message.action == MessageActionIds.ACTION_ROOM_REFRESH) {
                    presenter.view?.refreshRoomView()
                } else if (message.action == MessageActionIds.ACTION_POSITION_MESSAGE) {
                    message.position
                    presenter.addChatMessage(message)
                } else if (message.action == MessageActionIds.ACTION_STATE_MESSAGE) {
                    presenter.addChatMessage(message)
                } else if (message.action == MessageActionIds.ACTION_POSITION_CHANGE) {
                    message.position
                    presenter.addChatMessage(message)
                } else if (message.action == MessageActionIds.ACTION_HINT_MESSAGE) {
                    presenter.addChatMessage(message)
                } else if (message.action == MessageActionIds.ACTION_USER_JOIN_ROOM) {
                    //进入房间
                    presenter.addChatMessage(message)
                                //自己进入房间
                    message.user?.apply {
                        // Stats are sent only for the current user's own join into a movie room.
                        if (userid == MessageCenter.getCurrentUser().userid && presenter.isMovieRoom()) {
                            val data = mutableMapOf<String, Any?>()
                            data["roomID"] = presenter.getRoomInfo()?.id
                            data["userID"] = MessageCenter.getCurrentUser().userid.toString()
                            data["from"] = presenter.getJoinFrom()

                            val statsService = ARouterHelper.getService("/stats/analytics")
                            if (statsService != null && (statsService is StatsUtilService)) {
                                // Each value becomes a string through a template, so a null room
                                // id is sent as the text "null".
                                statsService.trackEvent(presenter.view?.getContext(), "watchRoomJoin", data.mapValues { "${it.value}" })
                            }

                            // This clears the presenter's join-stats flag.
                            presenter.setNeedJoinStats(false)
                        } else {
                            // Runs for any other user's join, and also for the current user's own
                            // join into a room that is not a movie room. Either way the online
                            // count goes up by 1.
                            message.user?.apply {
                                presenter.view?.updateOnlineUser(
                                    1L,
                                    this
                                )
                            }
                        }
                    }
                } else if (message.action == MessageActionIds.ACTION_IGNORED_NOTICE) {
                } else if (message.action == MessageActionIds.ACTION_IGNORED_STATE) {
                } else if (message.action == MessageActionIds.ACTION_IGNORED_EVENT) {
                }  else if (message.action == MessageActionIds.ACTION_DISPATCH_MESSAGE) {
                    // The empty branches above do nothing with their actions; a dispatch message
                    // is handed to the presenter as a whole.
                    presenter.dispatchMessage(message)
                } else if (message.action == MessageActionIds.ACTION_INFO_MESSAGE) {
                    presenter.addChatMessage(message)
                } else if (message.action == MessageActionIds.ACTION_RED_PACK_REFRESH) {
                    presenter.addChatMessage(message)
                    // After the chat entry is added, a RefreshRoomRedPack event is posted on the
                    // default EventBus for whoever listens for it.
                    EventBus.getDefault().post(RefreshRoomRedPack())
                } else if (message.action == MessageActionIds.ACTION_IGNORED_SYNC) {
                } else if (message.action == MessageActionIds.ACTION_TIP_MESSAGE) {
                    presenter.addChatMessage(message)
                } else if (message.action == MessageActionIds.ACTION_ROOM_NOTICE) {
                    presenter.addChatMessage(message)
                } else if (message.action == MessageActionIds.ACTION_PEER_MESSAGE) {
                    //发的不是自己
                    if (message.user?.userid != MessageCenter.getCurrentUser().userid) {
                        // Peer messages, notices and events from the current user are not added;
                        // one with a null user is added.
                        presenter.addChatMessage(message)
                    }
                } else if (message.action == MessageActionIds.ACTION_PEER_NOTICE) {
    
                    if (message.user?.userid != MessageCenter.getCurrentUser().userid) {
                        presenter.addChatMessage(message)
                    }
                } else if (message.action == MessageActionIds.ACTION_PEER_EVENT) {
    
                    if (message.user?.userid != MessageCenter.getCurrentUser().userid) {
                        presenter.addChatMessage(message)
                    }
                } else if (message.action == MessageActionIds.ACTION_IGNORED_UPDATE) {

                } else if (message.action == MessageActionIds.ACTION_USER_JOIN_VOICE_SUCCESS) {
                    LogUtils.d("receiver ACTION_USER_JOIN_VOICE_SUCCESS")
                    // The room operation is fetched again once joining voice succeeds.
                    presenter.getRoomOperation()
                }
            }
        }
    }

    /**
     * When MessageConsumer throws, RxJava 2 disposes the subscription and passes the exception
     * here. The subject itself is not ended, so a new subscription receives later messages.
     */
    class ErrorConsumer(private val callback: GameRoomMessageCallback) : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            error.printStackTrace()
            // Without this, every message after the first failure would stay unhandled.
            callback.subscribeMessage()
        }
    }
}
