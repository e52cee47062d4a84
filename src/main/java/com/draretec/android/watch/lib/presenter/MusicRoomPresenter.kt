/*
 * Runs a music/watch room screen: joinRoom requests the room info and the seat list together,
 * stores the role, the owner and whether the current user holds a seat, then registers two message
 * listeners and announces the join over EventBus. Room messages from MessageCenter and channel or
 * global messages from MessageClient each go into a PublishSubject. They are moved to the main
 * thread and dispatched by action id to view updates, stats reporting, owner refreshes or exit.
 * Both listeners resubscribe after a handler error so that later messages are still handled.
 * exitRoom undoes joinRoom by removing the listeners stored during the join before it notifies the
 * rest of the app and closes the view.
 */
package com.draretec.android.watch.lib.presenter

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.draretec.android.watch.lib.contact.MusicRoomContact
import com.draretec.android.watch.lib.model.WatchRoomModel
import com.draretec.android.watch.lib.util.MediaPlayerHolder
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.bean.LeaveChannelEvent
import com.draretec.voice.baselib.bean.RefreshRoomRedPack
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.ShowFloatViewEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.UserInfoProvider
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.client.message.lib.MessageClient
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.ExtraBean
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.JoinChannelEvent
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.RoleListResult
import com.draretec.voice.voice.lib.constants.AppConstant
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import org.greenrobot.eventbus.EventBus

class MusicRoomPresenter : MusicRoomContact.Presenter() {

    /**
     * Supplies the combined join and seat-list requests; refreshOwner reuses its join call without
     * a password.
     */
    private val mModel = WatchRoomModel()
    /** 房间身份：1 房主，2 管理员 */
    private var mRole = 0
    /**
     * Set from the join result and replaced by setOwner or refreshOwner when an owner-switch
     * message arrives.
     */
    private var mOwner: SyUserBean? = null
    /**
     * True when the current user's id appears in the seat-list playList; updateSeatState(false)
     * clears it after an owner switch.
     */
    private var mOnSeat = false
    /**
     * Entry source taken from the bundle and sent as "from" in the join statistics event.
     */
    private var mFrom: String? = null
    /**
     * Cleared by setPkStopped(true) when ACTION_STOP_PK arrives.
     */
    private var mPkActive = false
    /**
     * Decides whether the view gets onPkStop while ACTION_STOP_PK is handled.
     */
    private var mPendingPkStop = false
    /** 进房统计等自己的进房消息到了再上报 */
    private var mStatsPending = false
    /**
     * Invoked on ACTION_UP_MIC; the EmptyAction default makes that a no-op unless it is replaced.
     */
    private var mOnUserJoined: () -> Unit = EmptyAction
    /**
     * Both listeners are kept so that exitRoom can unregister the same instances; they stay null
     * if no join succeeded, and exitRoom then skips removal.
     */
    private var mMessageCallback: MessageCallback? = null
    private var mWsCallback: WsMessageCallback? = null

    private fun logMessage(msg: MessageBean) {
        LogUtils.d("MusicRoom", msg)
    }

    private fun showMessage(msgBean: MessageBean) {
        view?.showMessage(msgBean)
    }

    /**
     * Whatever user, index or force is passed, the body only asks the view to redraw as a whole.
     */
    private fun refreshUser(user: SyUserBean?, index: Int = 0, force: Boolean = false) {
        view?.refresh()
    }

    private fun getRoom(): RoomBean? {
        return room
    }

    /**
     * Returns the stored role, so the message handler's checks against 1 and 2 compare role
     * values.
     */
    private fun getRoomMode(): Int {
        return mRole
    }

    /** 房主（1）回答猜歌 */
    private fun getChannelType(): Int {
        return mRole
    }

    private fun refreshHourTop() {
    }

    private fun handleLoveTeamUpgrade(message: MessageBean) {
    }

    private fun isPkActive(): Boolean {
        return mPkActive
    }

    /**
     * Inverted on purpose: setPkStopped(true) makes isPkActive() return false.
     */
    private fun setPkStopped(pkStopped: Boolean) {
        mPkActive = !pkStopped
    }

    private fun isPendingPkStop(): Boolean {
        return mPendingPkStop
    }

    private fun setPendingPkStop(pendingPkStop: Boolean) {
        mPendingPkStop = pendingPkStop
    }

    private fun isStatsPending(): Boolean {
        return mStatsPending
    }

    private fun setStatsPending(hasPending: Boolean) {
        mStatsPending = hasPending
    }

    private fun getStatsFrom(): String {
        // A null source becomes an empty string, so the stats map always holds a "from" entry.
        return mFrom ?: ""
    }

    private fun getOnUserJoined(): () -> Unit {
        return mOnUserJoined
    }

    fun getOwner(): SyUserBean? = mOwner

    /**
     * True only while the last join or refresh returned role 1; setOwner does not touch mRole, so
     * this changes only after refreshOwner's response.
     */
    fun isOwner(): Boolean = mRole == 1

    /**
     * 进房：进房与麦序一起请求；成功后接收房间消息并通知房间服务
     */
    override fun joinRoom(bundle: Bundle?) {
        // A missing bundle or room id ends the call without any request.
        val roomId = bundle?.getString(AppConstant.roomId) ?: return
        mFrom = bundle.getString(AppConstant.roomFrom)
        val password = bundle.getString(AppConstant.roomPassword) ?: ""
        // zip emits once, after both requests have emitted. If either fails, the error goes to
        // StackTraceLogger and nothing is registered. view!! throws if no view is attached when
        // joinRoom is called.
        Observable.zip(mModel.joinRoom(roomId, MessageCenter.currentUser().userid, password), mModel.getRoleList(roomId), ResponseZipper)
                .`as`(view!!.bindAutoDispose())
                .subscribe({ responses ->
                    responses.first.data?.let { result ->
                        room = result.roomInfo
                        mRole = result.role
                        mOwner = result.roomInfo.userInfo
                        // Example: the playList holds users 5 and 9 and the current user is 9, so
                        // the result is true. Null data or a null playList gives null, which is
                        // not equal to true, so the result is false.
                        mOnSeat = responses.second.data?.playList?.any { it.user?.userid == MessageCenter.currentUser().userid } == true
                        mStatsPending = true
                        // Each listener subscribes its subjects in init, so it can dispatch before
                        // it is registered.
                        val messageCallback = MessageCallback().also { mMessageCallback = it }
                        val wsCallback = WsMessageCallback().also { mWsCallback = it }
                        MessageCenter.addMessageCallback(messageCallback)
                        MessageClient.addCallback(wsCallback)
                        // Gives other EventBus subscribers both the room info and the full join
                        // result.
                        EventBus.getDefault().post(JoinChannelEvent(result.roomInfo, result))
                        view?.showRoomInfo(result.roomInfo)
                    }
                }, StackTraceLogger)
    }

    /**
     * real separates leaving from minimizing. A real exit posts LeaveChannelEvent with logout and
     * the room id, then hides the float view. Otherwise the room is passed on for a floating view,
     * and the player is not released.
     */
    override fun exitRoom(broadcast: Boolean, real: Boolean) {
        // The listeners are removed before any event is posted, so no new callback reaches the
        // subjects once exit starts.
        mMessageCallback?.let { MessageCenter.removeMessageCallback(it) }
        mWsCallback?.let { MessageClient.removeCallback(it) }
        if (real) {
            EventBus.getDefault().post(LeaveChannelEvent(broadcast, logout = true, channel = room?.id))
            EventBus.getDefault().post(ShowFloatViewEvent(null))
        } else {
            EventBus.getDefault().post(ShowFloatViewEvent(room))
        }
        // The screen stops the player before it is released.
        view?.closeRoom()
        if (real) MediaPlayerHolder.release()
    }

    /**
     * isOwner 为 true 时 user 成为房主（房主切换消息）
     */
    override fun setOwner(isOwner: Boolean, user: SyUserBean?) {
        // When isOwner is false, mOwner is kept but the view still redraws.
        if (isOwner) {
            mOwner = user
        }
        view?.refresh()
    }

    /**
     * Only stores the flag; no redraw follows.
     */
    override fun updateSeatState(onSeat: Boolean) {
        mOnSeat = onSeat
    }

    /**
     * 重新取自己在房间里的身份（房主切换后）
     */
    override fun refreshOwner() {
        val roomId = room?.id ?: return
        // Fetches only the join result. Null data is ignored, and the seat state is left
        // untouched.
        mModel.joinRoom(roomId, MessageCenter.currentUser().userid).`as`(view!!.bindAutoDispose()).subscribe({
            it.data?.let { result ->
                mRole = result.role
                mOwner = result.roomInfo.userInfo
                view?.refresh()
            }
        }, StackTraceLogger)
    }

    /**
     * Listens to MessageCenter through two subjects, one for ordinary messages and one for voice
     * indications, both observed on the main thread. A voice handler error is swallowed and not
     * resubscribed, which ends voice dispatch for this listener, whereas the ordinary subject
     * resubscribes through ErrorConsumer.
     */
    inner class MessageCallback : MessageCenter.MessageCallback  {
        val subject: PublishSubject<MessageBean> = PublishSubject.create()
        val voiceSubject: PublishSubject<MessageBean> = PublishSubject.create()

        init {
            subscribeMessage()
            voiceSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(MessageConsumer(), IgnoreErrorConsumer)
        }

        /**
         * Called from init and from ErrorConsumer, and each call adds a new subscription with a
         * fresh MessageConsumer.
         */
        private fun subscribeMessage() {
            subject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(MessageConsumer(), ErrorConsumer())
        }

        override fun onMessage(message: MessageBean) {
            // ACTION_ADMIN_ADD and ACTION_SILENCE from other users are shown at once on the
            // calling thread, skipping the subject and the main-thread hop. The current user's own
            // messages of these actions and all other actions go through the subject.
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

        override fun onVoiceIndicate(message: MessageBean) {
            voiceSubject.onNext(message)
        }

        /**
         * Handles one action per message, and the first matching branch wins. Empty branches
         * consume their action with no effect. Unmatched actions are only logged.
         */
        private inner class MessageConsumer : Consumer<MessageBean> {
            private fun handleMessage(message: MessageBean) {
                logMessage(message)
                if (message.action == MessageActionIds.ACTION_EMOJI_DIRECTOR) {
                    // Only role 1 or 2 with the admin switch on sees the full message. Example:
                    // role 2 with the switch off gets a copy whose extra is null.
                    if ((getRoomMode() == 1 || getRoomMode() == 2)
                        && UserInfoProvider.isAdminAlterSwitchOn()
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
                    // Changes the shared RoomBean in place; no redraw follows.
                    getRoom()?.status = 0
                } else if (message.action == MessageActionIds.ACTION_GAME_DIRECTOR_START) {
                    // A message without a user is dropped entirely.
                    if (message.user != null) {
                        if ((getRoomMode() == 1 || getRoomMode() == 2)
                            && UserInfoProvider.isAdminAlterSwitchOn()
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
                    // The current user's own messages are ignored. For other users the gift is
                    // always shown, and the chat line is skipped when category_id is 3.
                    if (message.user?.userid != MessageCenter.getCurrentUser().userid) {
                        getView()?.showGift(message)
                        if (message.gift?.category_id != 3) {
                            showMessage(message)
                        }
                    }
                } else if (message.action == MessageActionIds.ACTION_STOP_PK) {
                    // If PK is active, a system alert is shown as ACTION_STOP_TIME_PK and the
                    // pending flag is cleared, so onPkStop is not called. onPkStop fires only when
                    // PK was already inactive and the flag was still true.
                    if (isPkActive()) {
                        val stopMsg = MessageBean(
                            MessageActionIds.ACTION_STOP_TIME_PK,
                            msg = MsgBean(msg = UserInfoProvider.getChannelSystemAlert())
                        )
                        showMessage(stopMsg)
                        setPendingPkStop(false)
                    }
                    setPkStopped(true)
                    if (isPendingPkStop()) {
                        getView()?.onPkStop()
                    }
                } else if (message.action == MessageActionIds.ACTION_1V1_DISCONNECT) {
                    // Another user's disconnect lowers the online count by 1. The current user or
                    // a missing user changes nothing.
                    val user = message.user
                    if (user != null) {
                        if (MessageCenter.getCurrentUser().userid != user.userid) {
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
                    // The first such message from the current user while stats are pending reports
                    // watchRoomJoin once and clears the flag. Every later one, including the
                    // user's own, falls to the else branch and raises the online count by 1.
                    if (user != null && user.userid == MessageCenter.getCurrentUser().userid && isStatsPending()) {
                        val map = mutableMapOf<String, String?>()
                        map["roomID"] = getRoom()?.id
                        map["userID"] = MessageCenter.getCurrentUser().userid.toString()
                        map["from"] = getStatsFrom()
                        // If the route has no service or the service is not a StatsUtilService,
                        // nothing is sent, but the pending flag is still cleared.
                        ARouterHelper.getService("/stats/analytics")?.let {
                            if (it is StatsUtilService) {
                                it.onEvent(getView()?.getContext(), "watchRoomJoin", map.toMap())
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
                    EventBus.getDefault().post(RefreshRoomRedPack())
                } else if (message.action == MessageActionIds.ACTION_RECEIVE_1V1_RESPONSE) {
                } else if (message.action == MessageActionIds.ACTION_SHOW_MESSAGE) {
                    showMessage(message)
                } else if (message.action == MessageActionIds.ACTION_1V1_UPDATE) {
                    showMessage(message)
                } else if (message.action == MessageActionIds.ACTION_CHANNEL_CLOSE) {
                    // The channel close, open and update notices are shown only when another user
                    // caused them.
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
                    // Runs only for role 1. A missing room id, sender, playing-music pair or pair
                    // second returns from handleMessage silently. The reply goes to the sender
                    // with status 1 if the view reports playback, otherwise 2, and carries the
                    // music as JSON in an ExtraBean with type 7.
                    if (getChannelType() == 1) {
                        val roomId = getRoom()?.id ?: return
                        val toUser = message.user ?: return
                        val guessVoice = getView()?.getPlayingMusic()
                        guessVoice ?: return
                        val music = guessVoice.second ?: return
                        val extra = ExtraBean(
                            7,
                            GsonUtils.bean2Json(music)
                        )
                        MessageCenter.sendMessage(
                            roomId, if (getView()?.isPlaying() == true) 1 else 2, guessVoice.first, toUser, extra
                        )
                    }
                } else if (message.action == MessageActionIds.ACTION_SEND_MESSAGE) {
                    // Only other users' chat reaches onOtherUserMessage.
                    if (message.user?.userid != MessageCenter.getCurrentUser().userid) {
                        getView()?.onOtherUserMessage()
                    }
                } else if (message.action == MessageActionIds.ACTION_UP_MIC) {
                    LogUtils.d("receiver ACTION_USER_JOIN_VOICE_SUCCESS")
                    // Runs whatever callback is stored in mOnUserJoined, which is EmptyAction by
                    // default.
                    getOnUserJoined().invoke()
                } else if (message.action == MessageActionIds.ACTION_SPEAK_AUDIO_INDICATE) {
                    // A missing user is reported as id -1; ACTION_START_PK below marks the user as
                    // not speaking.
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
            /**
             * A PublishSubject does not replay, so the new subscription sees only messages emitted
             * after it.
             */
            override fun accept(t: Throwable) {
                t.printStackTrace()
                subscribeMessage()
            }
        }
    }

    /**
     * On any HTTP response, success or not by content, clears the MessageCenter entry under its
     * key.
     */
    private class ClearResultConsumer(private val mKey: String) :
        Consumer<HttpResponse<ActionResult>> {
        override fun accept(t: HttpResponse<ActionResult>) {
            MessageCenter.clear(mKey)
        }
    }

    /**
     * Drops voice-subject errors without logging.
     */
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {}
    }

    /**
     * Behaves the same as IgnoreErrorConsumer.
     */
    private object IgnoreErrorConsumerTwo : Consumer<Throwable> {
        override fun accept(t: Throwable) {}
    }



    /**
     * Listens to MessageClient. Only received channel and global messages produce work: their JSON
     * is parsed and pushed to the subject, then handled on the main thread by RoomMessageConsumer.
     * Connection, login and send callbacks have empty bodies.
     */
    inner class WsMessageCallback : SyMessageCallback {

        val subject: PublishSubject<MessageBean> = PublishSubject.create()

        init {
            subscribeMessage()
        }

        /**
         * Called from init and from SubscribeErrorHandler; each call adds a fresh
         * RoomMessageConsumer.
         */
        private fun subscribeMessage() {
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
            // A null payload, or JSON that parses to null, is dropped. The sender and target ids
            // are not passed on, so the routing rests on fields inside the message.
            msg?.let {
                val message = GsonUtils.json2Bean(it, MessageBean::class.java)
                message?.let {
                    subject.onNext(message)
                }
            }

        }

        override fun onGlobalMessageReceived(type: GlobalMsgType, uid: Int, msg: String?) {
            // Global messages share the same subject, which is why several branches below compare
            // bean.channel with the current room id.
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
                // Actions not listed here are ignored.
                when (bean.action) {
                    MessageActionIds.ACTION_RECEIVE_1V1_REQUEST -> {
                        // Exits fully with broadcast whatever the channel field holds; exitRoom
                        // also unregisters this listener.
                        ToastUtils.showShort("房间关闭")
                        exitRoom(true, true)
                    }
                    MessageActionIds.ACTION_WATCH_OPEN_MIC -> {//切换房主
                        LogUtils.i("switchOwner", bean)
                        // Applies only to the current room. setOwner redraws at once, refreshOwner
                        // re-fetches the role, and the seat flag is cleared. The toast compares
                        // against the user stored in SPManager.
                        if (bean.channel == room?.id) {
                            setOwner(true, bean.user)
                            refreshOwner()
                            updateSeatState(false)
                            if (bean.user?.userid == SPManager.getCurrentUserInfo()?.userid) {
                                ToastUtils.showLong("现在你是厅主了，要加油哦！")
                            }
                        }
                    }
                    MessageActionIds.ACTION_CHATROOM_SOFA_SYNC,
                    MessageActionIds.ACTION_CHATROOM_SOFA_CLEAR -> {
                        // Sofa updates are shown only for the current channel.
                        if (bean.channel == room?.id) {
                            view?.showMessage(bean)
                        }
                    }

                    MessageActionIds.ACTION_USER_SILENCE_CANCEL -> {
                        // The current user's own cancel is ignored; return leaves handleMessage.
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
                        // Acts only when status is 1 and the current user is the sender or the
                        // receiver. The view redraws now and again when refreshOwner's response
                        // arrives.
                        if (bean.status != 1) {
                            return
                        }
                        if (bean.user?.userid != MessageCenter.UserCenter.getUser().userid
                                && bean.receiver?.userid != MessageCenter.UserCenter.getUser().userid) {
                            return
                        }
                        refreshOwner()
                        view?.refresh()
                    }
                    MessageActionIds.ACTION_WATCH_CHANGE_VID -> {
                    }
                }

            }
        }


        inner class SubscribeErrorHandler : Consumer<Throwable> {
            /**
             * Logs the error and resubscribes, because RxJava ends a subscription after onError.
             */
            override fun accept(throwable: Throwable) {
                handleError(throwable)
            }

            // Resubscribes so later messages are still handled after an error
            private fun handleError(e: Throwable) {
                e.printStackTrace()
                subscribeMessage()
            }
        }

    }

    /**
     * Default for mOnUserJoined, so invoking it does nothing.
     */
    object EmptyAction : () -> Unit {
        override fun invoke() {

        }

    }

    /**
     * Error handler for the join and refreshOwner requests. It only prints, so a failed request
     * leaves all state unchanged.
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
     * Pairs the join response (first) with the seat-list response (second) for joinRoom's zip.
     */
    object ResponseZipper : BiFunction<HttpResponse<JoinRoomResut>, HttpResponse<RoleListResult>, Pair<HttpResponse<JoinRoomResut>, HttpResponse<RoleListResult>>> {
        override fun apply(response1: HttpResponse<JoinRoomResut>, response2: HttpResponse<RoleListResult>): Pair<HttpResponse<JoinRoomResut>, HttpResponse<RoleListResult>> {
            return Pair(response1, response2)
        }

    }


}
