package com.draretec.android.watch.lib.presenter

import com.draretec.android.watch.lib.contact.MusicRoomContact
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.bean.RefreshRoomRedPack
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.ExtraBean
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import kotlin.b.az
import org.greenrobot.eventbus.EventBus

class MusicRoomPresenter {

    private fun logMessage(msg: MessageBean) {
    }

    private fun showMessage(msgBean: MessageBean) {
    }

    private fun refreshUser(user: SyUserBean?, index: Int = 0, force: Boolean = false) {
    }

    private fun getRoom(): RoomBean? {
        return null
    }

    private fun getRoomMode(): Int {
        return 0
    }

    private fun getChannelType(): Int {
        return 0
    }

    private fun refreshHourTop() {
    }

    private fun handleLoveTeamUpgrade(message: MessageBean) {
    }

    private fun isPkActive(): Boolean {
        return false
    }

    private fun setPkStopped(pkStopped: Boolean) {
    }

    private fun isPendingPkStop(): Boolean {
        return false
    }

    private fun setPendingPkStop(pendingPkStop: Boolean) {
    }

    private fun isStatsPending(): Boolean {
        return false
    }

    private fun setStatsPending(hasPending: Boolean) {
    }

    private fun getStatsFrom(): String {
        return ""
    }

    private fun getOnUserJoined(): () -> Unit {
        return {  }
    }

    private fun getView(): MusicRoomContact.MusicRoomView? {
        return null
    }

    inner class MessageCallback : MessageCenter.MessageCallback  {
        val subject: PublishSubject<MessageBean> = PublishSubject.create()
        val voiceSubject: PublishSubject<MessageBean> = PublishSubject.create()

        init {
            subscribeMessage()
        }

        /**
         * Every message pushed into subject is handled on the main thread. A PublishSubject
         * delivers only to observers present at the time, so messages sent before this
         * subscription are lost.
         */
        private fun subscribeMessage() {
            subject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(MessageConsumer(), ErrorConsumer())
        }

        /**
         * Admin-add and silence messages about other users skip the subject, so showMessage runs
         * on the calling thread rather than being moved to the main thread. A message with no user
         * counts as another user's.
         */
        override fun onMessage(message: MessageBean) {
            if (message.action == MessageActionIds.ACTION_ADMIN_ADD
                && message.user?.userid != MessageCenter.getCurrentUser().userid) {
                showMessage(message)
                return
            }

            if (message.action == MessageActionIds.ACTION_SILENCE
                && message.user?.userid != MessageCenter.getCurrentUser().userid
            ) {
                showMessage(message)
                return
            }

            subject.onNext(message)
        }

        /**
         * This subject has no subscriber here, so these messages reach only observers that are
         * already attached.
         */
        override fun onVoiceIndicate(message: MessageBean) {
            voiceSubject.onNext(message)
        }

        private inner class MessageConsumer : Consumer<MessageBean> {
            private fun handleMessage(message: MessageBean) {
                logMessage(message)
                if (message.action == MessageActionIds.ACTION_EMOJI_DIRECTOR) {
                    // The extra is kept only in room mode 1 or 2 with the admin switch on.
                    // Otherwise a copy without the extra is shown, and the original message is
                    // left unchanged.
                    if ((getRoomMode() == 1 || getRoomMode() == 2)
                        && SPManager.UserInfoProvider.isAdminAlterSwitchOn()
                    ) {
                        showMessage(message)
                    } else {
                        showMessage(message.copy(extra = null))
                    }
                    refreshUser(message.user)
                } else if (message.action == MessageActionIds.ACTION_FISH_SCORE) {
                    refreshUser(message.user)
                } else if (message.action == MessageActionIds.ACTION_GAME_START) {
                } else if (message.action == MessageActionIds.ACTION_GET_RED_PACK) {
                    // Has no effect when no room is loaded.
                    getRoom()?.status = 0
                } else if (message.action == MessageActionIds.ACTION_GAME_DIRECTOR_START) {
                    // A director-start message with no user is ignored completely, so it is
                    // neither shown nor used to refresh a user.
                    if (message.user != null) {
                        if ((getRoomMode() == 1 || getRoomMode() == 2)
                            && SPManager.UserInfoProvider.isAdminAlterSwitchOn()
                        ) {
                            showMessage(message)
                        } else {
                            showMessage(message.copy(extra = null))
                        }
                        refreshUser(message.user)
                    }
                } else if (message.action == MessageActionIds.ACTION_GLOBAL_HOUR_TOP) {
                    refreshHourTop()
                } else if (message.action == MessageActionIds.ACTION_ADMIN_DELETE) {
                    if (message.user?.userid != MessageCenter.getCurrentUser().userid) {
                        getView()?.showGift(message)
                        // Gifts of category 3 are only shown through showGift and do not add a
                        // chat line.
                        if (message.gift?.category_id != 3) {
                            showMessage(message)
                        }
                    }
                } else if (message.action == MessageActionIds.ACTION_STOP_PK) {
                    // The order matters: when a PK is active the stop notice is shown and the
                    // pending flag is cleared first, so onPkStop below fires only when no PK was
                    // active and a stop was still pending.
                    if (isPkActive()) {
                        val stopMsg = MessageBean(
                            MessageActionIds.ACTION_STOP_TIME_PK,
                            msg = MsgBean(text = SPManager.UserInfoProvider.getChannelSystemAlert())
                        )
                        showMessage(stopMsg)
                        setPendingPkStop(false)
                    }
                    // The stopped flag is set on every stop message, whether or not a PK was
                    // active.
                    setPkStopped(true)
                    if (isPendingPkStop()) {
                        getView()?.onPkStop()
                    }
                } else if (message.action == MessageActionIds.ACTION_1V1_DISCONNECT) {
                    val user = message.user
                    if (user != null) {
                        if (MessageCenter.getCurrentUser().userid != user.userid) {
                            // Only other users' disconnects lower the count, by one each.
                            getView()?.updateOnlineCount(-1L, user)
                        }
                    }
                } else if (message.action == MessageActionIds.ACTION_TYPING) {
                    getView()?.onTyping()
                } else if (message.action == MessageActionIds.ACTION_GLOBAL_SEND_GUESS_LAUNCH) {
                    showMessage(message)
                } else if (message.action == MessageActionIds.ACTION_GLOBAL_SEND_GUESS_WIN) {
                    showMessage(message)
                } else if (message.action == MessageActionIds.ACTION_GLOBAL_SEND_MESSAGE) {
                    showMessage(message)
                } else if (message.action == MessageActionIds.ACTION_GLOBAL_SEND_WIN) {
                    showMessage(message)
                } else if (message.action == MessageActionIds.ACTION_1V1_CONCERN) {
                    showMessage(message)
                    val user = message.user
                    // The current user's own concern message sends the join event once and then
                    // clears the pending flag. In every other case, including the current user's
                    // own message with no stats pending, the online count goes up by one.
                    if (user != null && user.userid == MessageCenter.getCurrentUser().userid && isStatsPending()) {
                        val map = mutableMapOf<String, String?>()
                        // The room id may be null here if no room is loaded.
                        map["roomID"] = getRoom()?.id
                        map["userID"] = MessageCenter.getCurrentUser().userid.toString()
                        map["from"] = getStatsFrom()
                        ARouterHelper.getService("/stats/analytics")?.let {
                            if (it is StatsUtilService) {
                                it.trackEvent(getView()?.getContext(), "watchRoomJoin", az.c(map))
                            }
                        }
                        setStatsPending(false)
                    } else {
                        val joinedUser = message.user
                        if (joinedUser != null) {
                            getView()?.updateOnlineCount(1L, joinedUser)
                        }
                    }
                } else if (message.action == MessageActionIds.ACTION_GLOBAL_SYSMSG) {
                } else if (message.action == MessageActionIds.ACTION_GLOBAL_TURN_WIN) {
                } else if (message.action == MessageActionIds.ACTION_GUARD_SEAT) {
                } else if (message.action == MessageActionIds.ACTION_LOVE_TEAM_UPGRADE) {
                    handleLoveTeamUpgrade(message)
                } else if (message.action == MessageActionIds.ACTION_MESSAGE_BLANK) {
                    showMessage(message)
                } else if (message.action == MessageActionIds.ACTION_MUSIC_MIX_FINISH) {
                    showMessage(message)
                    // Posted on the default EventBus so that red-pack subscribers refresh after
                    // the message is shown.
                    EventBus.getDefault().post(RefreshRoomRedPack())
                } else if (message.action == MessageActionIds.ACTION_RECEIVE_1V1_RESPONSE) {
                } else if (message.action == MessageActionIds.ACTION_SHOW_MESSAGE) {
                    showMessage(message)
                } else if (message.action == MessageActionIds.ACTION_1V1_UPDATE) {
                    showMessage(message)
                } else if (message.action == MessageActionIds.ACTION_CHANNEL_CLOSE) {
                    if (message.user?.userid != MessageCenter.getCurrentUser().userid) {
                        showMessage(message)
                    }
                } else if (message.action == MessageActionIds.ACTION_CHANNEL_OPEN) {
                    if (message.user?.userid != MessageCenter.getCurrentUser().userid) {
                        showMessage(message)
                    }
                } else if (message.action == MessageActionIds.ACTION_CHANNEL_UPDATE) {
                    if (message.user?.userid != MessageCenter.getCurrentUser().userid) {
                        showMessage(message)
                    }
                } else if (message.action == MessageActionIds.ACTION_LOVE_TEAM_INVITE) {
                } else if (message.action == MessageActionIds.ACTION_SEND_GUESS_LAUNCH) {
                    if (getChannelType() == 1) {
                        // If the room, target user or playing music is missing, this returns from
                        // handleMessage and nothing is sent.
                        val roomId = getRoom()?.id ?: return
                        val toUser = message.user ?: return
                        val guessVoice = getView()?.getPlayingMusic()
                        guessVoice ?: return
                        val music = guessVoice.second ?: return
                        val extra = ExtraBean(
                            7,
                            GsonUtils.bean2Json(music)
                        )
                        // The second argument is 1 while music is playing and 2 otherwise.
                        MessageCenter.sendMessage(
                            roomId, if (getView()?.isPlaying() == true) 1 else 2, guessVoice.first, toUser, extra
                        )
                    }
                } else if (message.action == MessageActionIds.ACTION_SEND_MESSAGE) {
                    if (message.user?.userid != MessageCenter.getCurrentUser().userid) {
                        getView()?.onOtherUserMessage()
                    }
                } else if (message.action == MessageActionIds.ACTION_UP_MIC) {
                    LogUtils.d("receiver ACTION_USER_JOIN_VOICE_SUCCESS")
                    getOnUserJoined().invoke()
                } else if (message.action == MessageActionIds.ACTION_SPEAK_AUDIO_INDICATE) {
                    // When the message has no user, -1 is used as the user id.
                    getView()?.updateSpeaking(message.user?.userid ?: -1, true)
                } else if (message.action == MessageActionIds.ACTION_START_PK) {
                    getView()?.updateSpeaking(message.user?.userid ?: -1, false)
                }
            }

            override fun accept(t: MessageBean) {
                handleMessage(t)
            }
        }

        // a failing handler ends the subscription, so subscribe again
        private inner class ErrorConsumer : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                t.printStackTrace()
                // The new subscription only sees later messages. The message that failed is not
                // handled again.
                subscribeMessage()
            }
        }
    }

    /**
     * Clears the key on any response that arrives, whatever its result. On error this consumer is
     * not called, so the key is kept.
     */
    private class ClearResultConsumer(private val mKey: String) :
        Consumer<HttpResponse<ActionResult>> {
        override fun accept(t: HttpResponse<ActionResult>) {
            MessageCenter.clear(mKey)
        }
    }

    /**
     * Drops the error with no logging or retry.
     */
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {}
    }

    /**
     * Drops the error with no logging or retry.
     */
    private object IgnoreErrorConsumerTwo : Consumer<Throwable> {
        override fun accept(t: Throwable) {}
    }


}
