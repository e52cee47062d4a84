/*
 * Drives a voice room screen that can also keep video playback in step across its members.
 * joinChannel zips the join and role-list requests, fills the seat list mSpeakers and the mic
 * queue mRequesters, registers three message callbacks and may join the voice channel. Each
 * incoming room message is pushed into MessageObserver.subject, checked by handleSystemMessage for
 * the user's own role and mic changes, and passed to addChatMessage; the subject's consumer later
 * runs handleMessage on the main thread. A one-shot timer, re-armed after every role-list or
 * online-user result, keeps polling both lists until the view is gone or the socket callbacks are
 * unregistered. Most seat and moderation actions call the model first and broadcast through
 * MessageCenter only after the request succeeds.
 */
package com.draretec.android.watch.lib.presenter

import android.os.Bundle
import cn.jzvd.JZUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.draretec.android.watch.lib.bean.WatchPlayingBean
import com.draretec.android.watch.lib.contact.WatchRoomContact
import com.draretec.android.watch.lib.model.WatchRoomModel
import com.draretec.voice.android.video.lib.Jzvd
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.LeaveChannelEvent
import com.draretec.voice.baselib.bean.LevelUpgradeEvent
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.ShowFloatViewEvent
import com.draretec.voice.baselib.bean.RefreshRoomRedPack
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.constants.ARouterConstants
import com.draretec.voice.baselib.constants.EventCodes
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtil
import com.draretec.voice.client.message.lib.ClientMessageManager
import com.draretec.voice.client.message.lib.MessageClient
import com.draretec.voice.client.message.lib.callback.ClientMessageCallback
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.EmojiBean
import com.draretec.voice.message.center.lib.bean.ExtraBean
import com.draretec.voice.message.center.lib.bean.GameBean
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.ErrorType
import com.draretec.voice.voice.lib.bean.JoinChannelEvent
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.RoleListResult
import com.draretec.voice.voice.lib.bean.SeatBean
import com.draretec.voice.voice.lib.constants.AppConstant
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

/** The handlers in this package name the presenter's message observer and consumer directly. */
typealias MessageObserver = WatchRoomPresenter.MessageObserver
typealias MessageConsumer = WatchRoomPresenter.MessageObserver.MessageConsumer

class WatchRoomPresenter : WatchRoomContact.Presenter, BasePresenter<WatchRoomContact.View>() {

    private val mModel = WatchRoomModel()
    /**
     * Null until a join succeeds; nearly every action starts with mChannel?.id?.let, so it
     * silently does nothing before that.
     */
    internal var mChannel: RoomBean? = null
    internal var mFrom: String? = null
    /**
     * mRole carries the temporary values set through setRoleAttr (14 while seated, 15 after
     * requesting the mic) and falls back to mOriginRole; getRole, canPlayNext and the playback
     * checks read only mOriginRole, the role the server returned on join.
     */
    private var mRole = 0
    private var mOriginRole = 0
    /**
     * Holds the last 50 messages shown; the subscriber created in addChatMessage drops the oldest
     * before adding a new one.
     */
    private val mChatMessages: MutableList<MessageBean> = mutableListOf()
    /**
     * Rebuilt from the role list's waitList on every showUserList call, keeping only entries that
     * have a user.
     */
    private val mRequesters = mutableListOf<SyUserBean>()//排麦用户
    /**
     * Indexed by seat position; initSpeakers sizes it to 6 or 8 entries, so any position read from
     * a message or role list must stay below that size.
     */
    internal val mSpeakers = mutableListOf<SeatBean>()//上麦用户
    /**
     * -1 means the current user holds no seat; requestMic refuses while it is set, and sendGame
     * and sendEmoji pass it as is.
     */
    private var mPosition = -1//上麦的位置
    /**
     * Created on the first addChatMessage call and dropped again when its subscriber fails, so the
     * next message creates a fresh one.
     */
    private var msgSubject: PublishSubject<MessageBean>? = null
    private var mSilenced = false //房间禁言
    private var mNeedShowAlert = true//是否需要进行通知提醒
    private var mApiFinished = true//api请求是否完成
    private var mMessageCenterJoined = false//消息服务是否加入
    private var mNeesShowWelcome = false//是否需要弹出欢迎
    /**
     * At most one pending poll: startRequestTimeOut disposes the previous timer before storing the
     * new one.
     */
    private var mRequestTimeOutTask: Disposable? = null
    /**
     * These three timestamps start at 0, so the first message of each throttled kind that reaches
     * the throttle check is shown; each then holds the time of the last one shown.
     */
    private var mCurrentBreakEggShowingTime: Long = 0//当前砸蛋展示的时间
    private var mCurrentHoneyCollectShowingTime :Long = 0 //当前蜂蜜采集的时间
    private var mCurrentTurnPlateCollectShowingTime :Long = 0 //当前转盘采集的时间
    /**
     * Falls back to 10 seconds when the stored string is not a positive whole number (the "0"
     * default included).
     */
    private val mRoleListTime = SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_PULL_USERS, "0").toLongOrNull()?.takeIf { it > 0 }
            ?: 10L//拉取房间数据的间隔
    private val seatNames = BaseApplication.INSTANCE.resources.getStringArray(com.draretec.voice.voice.lib.R.array.seats)
    private var mTimerRoleList: Disposable? = null
    private var mFiveMinTimeTask: Disposable? = null
    /**
     * Replaced in init by MessageObserver.resubscribe and again by each joinVoiceChannel call that
     * reaches its last line; handleMessage invokes whatever is stored when
     * ACTION_USER_JOIN_VOICE_SUCCESS arrives.
     */
    private var mJoinVoiceBlock: () -> Unit = {}
    /** Users the room messages mention on the mic, and the room's online users. */
    private val speakers = mutableListOf<SyUserBean>()
    private val roomUsers = mutableListOf<SyUserBean>()
    /** Set when a closed room may be joined again. */
    private var canJoin = false
    /** The join stats are sent once, on the user's own join message. */
    private var mJoinFlag = true
    /** 1 when the mic was opened from the chat. */
    private var mFromChat = 0
    /**
     * Built before the init block runs, which subscribes it twice to the same subject, so every
     * room message reaches both the message consumer and the seat update handler.
     */
    private val mMessageObserver = MessageObserver()
    private val mSocketCallback = WsCallback(this)

    private val mWsCallback = object : MessageCenter.MessageCallback {

        // The subject hands the message to its subscribers through observeOn on the main thread,
        // so those handlers run on a later main-thread pass, after handleSystemMessage and
        // addChatMessage have already seen it here.
        override fun onMessage(message: MessageBean) {
            mMessageObserver.subject.onNext(message)
            handleSystemMessage(message)
            addChatMessage(message)
        }

    }

    private val messageCallback = object : ClientMessageCallback {

        // After the client connection is (re)established the room info is fetched again, so state
        // missed while disconnected is replaced.
        override fun onConnected() {
            refreshRoomInfo()
        }

    }

    /**
     * Loads the user from the server; when the returned bean differs from MessageCenter's current
     * user, both MessageCenter and the saved preferences take the new bean, and a changed level is
     * announced to the room.
     */
    override fun checkUserUpgrade() {
        // Read before the request so the level check below compares against the level saved before
        // this refresh; saveUserInfo in the success handler would otherwise hide the change.
        val userInfo = SPManager.getUserInfo()
        (mModel.getUserInfo().`as`(view!!.bindAutoDispose())).subscribe({ response ->
            LogUtils.e("checkUserUpgrade $response \n grade = ${response.data?.level} gradePoint = ${response.data?.level_point}")
            if (response.data != null) {
                if (response.data != MessageCenter.currentUser()) {
                    LogUtils.e("checkUserUpgrade upgrade ${response.data}\n level ${response.data?.level}")
                    MessageCenter.updateUser(response.data!!)
                    SPManager.saveUserInfo(response.data!!)
                }
            }
            val roomId = view?.getRoomId()
            // Example: saved level 5, response level 6 gives a change, and with a non-empty room
            // id an ACTION_LEVEL_UPGRADE message is sent and LevelUpgradeEvent(nowLevel = 6)
            // posted; when response data is null but a saved level exists, the two also differ and
            // nowLevel falls back to 0.
            if (userInfo?.level != response.data?.level) {
                if (!roomId.isNullOrEmpty()) {
                    val message = MessageBean(MessageActionIds.ACTION_LEVEL_UPGRADE, MessageCenter.currentUser().copy(), channel = roomId)
                    LogUtils.d("checkUserUpgrade grade = ${response.data?.level}")
                    MessageCenter.sendLevelUpgrade(roomId, message)
                    EventBus.getDefault().post(LevelUpgradeEvent(nowLevel = response.data?.level ?: 0))
                }
            }
        }, {
            it.printStackTrace()
        })
    }

    /**
     * Clears both roles and the seat index before a join, so state from a previous room cannot
     * leak into the next one.
     */
    internal fun resetState() {
        mRole = 0
        mOriginRole = 0
        mPosition = -1
    }

    override fun getRoomInfo(): RoomBean? {
        return mChannel
    }

    override fun getRole(): Int {
        return mOriginRole
    }

    /**
     * Needs a bundle with a room id; without one it only shows DATA_ERROR. The join and role-list
     * requests run together through zip, so the success handler runs only when both succeed and
     * any failure of either lands in the error handler.
     */
    override fun joinChannel(bundle: Bundle?) {
        bundle?.getString(AppConstant.roomId)?.let { roomId ->
            val password = bundle.getString(AppConstant.roomPassword) ?: ""
            // A missing key reads as false, so the welcome is shown only when the bundle asks for
            // it or mNeesShowWelcome is set.
            val oldLogin = bundle.getBoolean("oldLogin")
            mFrom = bundle.getString(AppConstant.roomFrom)

            // The content stays hidden until showRoomInfo or showError responds to the requests
            // below.
            view?.setContentVisible(false)
            resetState()

            //并发任务，加入房间和房间信息
            val roleListObservable: Observable<HttpResponse<RoleListResult>> = mModel.getRoleList(roomId)
            val roomJoinObservable = mModel.joinRoom(roomId, MessageCenter.currentUser().userid, password)
            (Observable.zip(roomJoinObservable, roleListObservable, BiFunction<HttpResponse<JoinRoomResut>, HttpResponse<RoleListResult>, Pair<HttpResponse<JoinRoomResut>, HttpResponse<RoleListResult>>> { joinRoomHttpResponse, roleListHttpResponse ->
                Pair(joinRoomHttpResponse, roleListHttpResponse)
            }).`as`(view!!.bindAutoDispose())).subscribe({
                // Stays empty when the join was refused or returned no data, which keeps the role
                // list below from being applied to seats that initSpeakers never built.
                var configType = ""

                it.first.data?.let { joinRoomResut ->
                    //更新禁言配置
                    mSilenced = joinRoomResut.disSay == 1
                    // A refused join keeps mChannel unset, so the later mike_status check and all
                    // mChannel-based actions do nothing.
                    if (joinRoomResut.disJoin == 1) {
                        view?.showError(ErrorType.FORBIDDEN, "禁止进入房间")
                    } else {
                        mChannel = joinRoomResut.roomInfo
                        mRole = joinRoomResut.role
                        configType = joinRoomResut.roomInfo.micConfig
                        initSpeakers(joinRoomResut.roomInfo.micConfig)
                        // Registers the message, client and socket callbacks; from here on
                        // incoming room messages flow into this presenter until unregisteSocket.
                        joinChannelSuccess(joinRoomResut)
                        //通知界面加入房间
                        mChannel?.let { info ->
                            view?.showRoomInfo(info)
                        }
                        mMessageCenterJoined = true

                        if (mNeesShowWelcome || oldLogin) {
                            view?.showWelcome()
                        }
                        joinRoomResut.userInfo?.let { userInfo ->
                            if (MessageCenter.currentUser().userid >= 1000000000) {
                                MessageCenter.updateUser(userInfo)
                            }
                        }

                        // The third argument is true for this join; other modules learn of the
                        // room and join result through the event bus.
                        EventBus.getDefault().post(JoinChannelEvent(mChannel, joinRoomResut, true))
                    }
                    // Runs even when the join was refused, but getOnlineUser needs mChannel, so in
                    // that case it does nothing.
                    getOnlineUser(false)
                }
                //房间用户列表
                it.second.data?.let { result ->
                    if (!configType.isNullOrEmpty()) {
                        showUserList(result)
                    }
                }
                // Only when the room's mic switch is "1" is the voice channel joined; the block
                // runs later, when ACTION_USER_JOIN_VOICE_SUCCESS arrives.
                if (mChannel?.mike_status == "1") { //开麦
                    //加入语音房间，按加入消息服务成功来
                    view?.onMicEnabled()
                    // With the join result's token the voice channel is joined directly; without
                    // one, getRoomToken fetches it first.
                    joinVoiceChannel(it.first.data?.mtToken) {
                        mSpeakers.forEachIndexed { index, status ->
                            if (status.user?.userid == MessageCenter.currentUser().userid && mPosition != index) {
                                mPosition = index

                                getRoomToken(MessageActionIds.ACTION_UP_MIC, index, false)

                                if (status.status == 1) {//闭麦
                                    MessageCenter.muteMic(true)
                                } else {
                                    MessageCenter.muteMic(false)
                                }
                                setRoleAttr(14)

                                view?.updateMicState(true, status.status)
                            }
                        }
                    }
                }
            }, {
                // Only ApiException codes are mapped to error screens; any other failure is only
                // logged and the content stays hidden.
                if (it is ApiException) {
                    when (it.code) {
                        // This branch is the only one that leaves the last channel id in place, so
                        // the room can still be reopened after a network failure; every other code
                        // clears it.
                        10020000 -> {
                            view?.showError(ErrorType.NETWORK_ERROR, "")
                        }
                        4060 -> {
                            ChatRoomActivity.setLastChannelID(null)
                            view?.showError(ErrorType.ROOM_LOCK, "")
                        }
                        4061 -> {
                            ChatRoomActivity.setLastChannelID(null)
                            view?.showError(ErrorType.ROOM_INVALID, "")
                        }
                        4010 -> {
                            ChatRoomActivity.setLastChannelID(null)
                            view?.showError(ErrorType.ROOM_UNEXSIT, "")
                        }
                        4101 -> {//房间仅限App用户加入
                            ChatRoomActivity.setLastChannelID(null)
                            view?.showError(ErrorType.ROOM_APP_ONLY, "")
                        }
                        4048 -> {//房间已满
                            ChatRoomActivity.setLastChannelID(null)
                            view?.showError(ErrorType.ROOM_FULL, "")
                        }
                        else -> {
                            ChatRoomActivity.setLastChannelID(null)
                            view?.showError(ErrorType.ROOM_ERROR, "")
                        }
                    }
                }
                LogUtils.d("ChatRoomPresenter", it.message)
            })
            return
        }
        view?.showError(ErrorType.DATA_ERROR, "")
    }

    /**
     * Maps the room's mic layout to a seat count, for example "1+8" to 8 seats named seatNames[0]
     * to seatNames[7]; any other layout leaves no seats. seatNames must hold at least as many
     * entries as the count.
     */
    private fun initSpeakers(type: String) {
        val seatNumber = when (type) {
            "1+6" -> 6
            "1+8" -> 8
            else -> 0
        }
        // Cleared first so a layout change does not keep seats from the previous layout.
        mSpeakers.clear()
        for (i in 0 until seatNumber) {
            mSpeakers.add(SeatBean(i, seatNames[i]))
        }
        view?.initSeats(type)
    }

    /**
     * Joins the room again only to read the current role; with toHomeRank the room info is
     * replaced, the view told of the role change and, given a target user, a new-owner chat
     * message is sent.
     */
    internal fun updateRoomOwner(toHomeRank: Boolean = false, targetUser: SyUserBean? = null) {
        mChannel?.id?.let {
            (mModel.joinRoom(it, MessageCenter.currentUser().userid).`as`(view!!.bindAutoDispose())).subscribe({
                it.data?.let { joinRoomResut ->
                    mRole = joinRoomResut.role
                    mOriginRole = joinRoomResut.role
                    if (toHomeRank) {
                        mChannel = joinRoomResut.roomInfo
                        view?.onRoleChanged()
                        targetUser?.let { user->
                            sendMessage("${user.username}成为了房主~", MessageActionIds.ACTION_NEW_OWNER)
                        }
                    }
                }
            }, {
                it.printStackTrace()
            })
        }
    }

    /**
     * Fetches the role list and applies it with showUserList, whose first step re-arms the poll
     * timer; with no view attached the timer is stopped instead, which ends the polling loop.
     */
    override fun getRoleList(showAlert: Boolean) {
        if (view != null) {
            mChannel?.id?.let { channelId ->
                val flowable = mModel.getRoleList(channelId)
                (flowable.`as`(view!!.bindAutoDispose())).subscribe({
                    showUserList(it.data, showAlert)
                }, {
                    it.printStackTrace()
                })
            }
        } else {
            stopRequestTimeOut()
        }
    }

    /**
     * A one-shot timer, not an interval: the fetches it triggers call startRequestTimeOut again
     * from showUserList and getOnlineUser, so polling continues only while those calls run.
     * Example: with the default 10, the next fetch comes 10 seconds after the last re-arm.
     */
    private fun startRequestTimeOut() {
        stopRequestTimeOut()
        mRequestTimeOutTask = Observable.timer(mRoleListTime, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({
            getRoleList(true)
            getOnlineUser(false)
        }, {
            LogUtils.d(it)
            getRoleList(true)
            getOnlineUser(false)
        })
    }

    private fun stopRequestTimeOut() {
        val it = mRequestTimeOutTask
        if (it != null && !it.isDisposed) {
            it.dispose()
        }
    }

    /**
     * Sets both roles from the join result and adds the three callbacks that unregisteSocket
     * removes again.
     */
    private fun joinChannelSuccess(resut: JoinRoomResut?) {
        resut?.let {
            mRole = it.role
            mOriginRole = it.role
            MessageCenter.addMessageCallback(mWsCallback)
            ClientMessageManager.addCallback(messageCallback)
            MessageClient.addCallback(mSocketCallback)
        }
    }

    /**
     * Applies a role list: rebuilds the mic queue, then writes each played seat into mSpeakers. A
     * first load replaces every seat and redraws all seats once; a refresh redraws only the seats
     * that changed.
     */
    private fun showUserList(result: RoleListResult?, isRefresh: Boolean = false) {
        result?.let {
            // Re-armed before the list is applied, so polling continues even if a later step
            // throws.
            startRequestTimeOut()
            //更新排麦列表
            mRequesters.clear()
            result.waitList.filter {
                return@filter it.user != null
            }.forEach {
                mRequesters.add(it.user!!)
            }
            // The second argument is the current user's index in the queue, or -1 when not queued.
            view?.updateRequesters(mRequesters, getOnSeatIndex())
            // status.position indexes mSpeakers directly, so it must be below the seat count built
            // by initSpeakers.
            result.playList.forEach { status ->
                status.name = seatNames.getOrNull(status.position) ?: ""
                if (isRefresh) {
                    // A seat counts as changed when the user id differs, or the same user has a
                    // new name, avatar or avatar box; for example the same user with a new avatar
                    // replaces the seat and redraws only that position.
                    if (mSpeakers[status.position].user?.userid != status.user?.userid ||
                            (mSpeakers[status.position].user?.userid == status.user?.userid &&
                                    mSpeakers[status.position].user?.username != status.user?.username) ||
                            (mSpeakers[status.position].user?.userid == status.user?.userid &&
                                    mSpeakers[status.position].user?.avatar_imgurl != status.user?.avatar_imgurl) ||
                            (mSpeakers[status.position].user?.userid == status.user?.userid &&
                                    mSpeakers[status.position].user?.avatarbox != status.user?.avatarbox)) {
                        mSpeakers[status.position] = status
                        view?.updateSeat(status.position, mSpeakers)
                    }
                } else {
                    mSpeakers[status.position] = status
                }
            }

            // On a first load every seat was replaced above without individual redraws, so the
            // whole seat list is pushed at once.
            if (!isRefresh) {
                view?.updateSeats(mSpeakers)
            }
        }
    }

    /**
     * Always unregisters the callbacks and stops polling; real decides whether the room is fully
     * left or only moved to a floating view.
     */
    override fun leaveChannel(broadcast: Boolean, real: Boolean) {
        unregisteSocket()
        // A real leave clears the saved channel, announces the leave, hides the floating view,
        // clears saved video progress, releases all videos and leaves the voice channel.
        if (real) {
            ChatRoomActivity.setLastChannelID(null)
            EventBus.getDefault().post(LeaveChannelEvent(broadcast, logout = true, channel = mChannel?.id))
            EventBus.getDefault().post(ShowFloatViewEvent(null))
            view?.getViewContext()?.let { JZUtils.clearSavedProgress(it, null) }
            Jzvd.releaseAllVideos()
            clearRoomTokens()
        } else {
            // Otherwise the floating view is shown for the current room.
            EventBus.getDefault().post(ShowFloatViewEvent(mChannel))
        }
        view?.closeRoom()
    }

    /**
     * Removes the three callbacks added by joinChannelSuccess and stops the poll timer.
     */
    private fun unregisteSocket() {
        MessageCenter.removeMessageCallback(mWsCallback)
        ClientMessageManager.removeCallback(messageCallback)
        MessageClient.removeCallback(mSocketCallback)
        stopRequestTimeOut()
    }

    /**
     * The close is broadcast only after the server accepts it; a failure is only printed.
     */
    override fun closeChannel() {
        mChannel?.id?.let { id ->
            (mModel.closeRoom(id).`as`(view!!.bindAutoDispose())).subscribe({
                MessageCenter.sendCloseChannel(id)
            }, {
                it.printStackTrace()
            })
        }
    }

    override fun openChannel() {
        mChannel?.id?.let { id ->
            (mModel.openRoom(id).`as`(view!!.bindAutoDispose())).subscribe({
                MessageCenter.sendOpenChannel(id)
            }, {
                it.printStackTrace()
            })
        }
    }

    /**
     * Guards run in order: blank text and a silenced room stop first (the latter with a toast),
     * and without a network the call returns silently. The text then passes the word filter, and
     * only the filtered text is shown and sent.
     */
    override fun sendMessage(msg: String, action: String?) {
        if (msg.isBlank()) {
            return
        }
        if (mSilenced) {
            ToastUtils.showShort("已被禁言, 不能发送消息")
            return
        }
        if (!NetworkUtil.isConnected()) {
            return
        }
        // The stats event is logged with the raw text before filtering.
        filterEventStats(msg)
        (mModel.filterWord(msg).`as`(view!!.bindAutoDispose())).subscribe({ response ->
            response.data?.let { data ->
                if (data.text.isNullOrEmpty()) {
                    ToastUtils.showShort(com.draretec.voice.voice.lib.R.string.base_text_sensitive_word_toast)
                } else {
                    view?.let { chatView ->
                        val message = if (action.isNullOrEmpty()) {
                            MessageBean(MessageActionIds.ACTION_CHAT, MessageCenter.currentUser().copy(), MsgBean(0, data.text!!))
                        } else {
                            MessageBean(action, MessageCenter.currentUser().copy(), MsgBean(0, data.text!!))
                        }
                        chatView.addMessage(message)
                    }
                    // Without a room id the message is shown locally but not sent, and the daily
                    // task is not completed.
                    mChannel?.id?.let { id ->
                        LogUtils.d("sendMessage ${MsgBean(0, data.text!!)}")
                        MessageCenter.sendText(id, MsgBean(0, data.text!!))
                        (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService).completeTask(2)
                    }
                }
            }
        }, {
            it.printStackTrace()
        })
    }

    /**
     * Logs a "textPorn" event with the keyword, the user id and "voiceroom" as source when the
     * stats service is available and has the expected type.
     */
    private fun filterEventStats(keyword: String) {
        val service = ARouterHelper.getService("/stats/analytics")
        if (service != null && service is StatsUtilService) {
            service.onEvent(view?.getViewContext(), "textPorn", mapOf(
                    "keyword" to keyword,
                    "userID" to MessageCenter.currentUser().userid.toString(),
                    "from" to "voiceroom"))
        }
    }

    /**
     * Carries the seat index, which is -1 when the user holds no seat.
     */
    override fun sendGame(gameBean: GameBean) {//发送玩游戏的消息
        if (!NetworkUtil.isConnected()) {
            return
        }
        mChannel?.id?.let {
            MessageCenter.sendGame(it, mPosition, gameBean)
        }
    }

    override fun sendEmoji(emojiBean: EmojiBean) {
        if (!NetworkUtil.isConnected()) {
            return
        }
        mChannel?.id?.let {
            MessageCenter.sendEmoji(it, mPosition, emojiBean)
        }
    }

    /**
     * Does nothing when the user is already queued (getOnSeatIndex) or already seated (mPosition).
     */
    override fun requestMic() {
        mChannel?.id?.let { id ->
            if (getOnSeatIndex() != -1) {
                return
            }
            if (mPosition != -1) {
                return
            }
            (mModel.requestMic(id, MessageCenter.currentUser().userid).`as`(view!!.bindAutoDispose())).subscribe({
                MessageCenter.sendRequestMic(id)
            }, {
                it.printStackTrace()
            })
        }
    }

    /**
     * Removes the current user from the queue through the same path a manager uses for others.
     */
    override fun cancelRequestMicSelf() {
        downRequestMic(MessageCenter.currentUser().copy())
    }

    override fun downRequestMic(user: SyUserBean) {
        mChannel?.id?.let { id ->
            (mModel.downRequestMic(id, user.userid).`as`(view!!.bindAutoDispose())).subscribe({
                MessageCenter.sendDownRequestMic(id, user)
            }, {
                it.printStackTrace()
            })
        }
    }

    /**
     * After success the broadcast reads mSpeakers[position].status, so position must be a valid
     * seat index.
     */
    override fun upMic(user: SyUserBean, position: Int) {
        mChannel?.id?.let { id ->
            (mModel.upMic(id, user.userid, position).`as`(view!!.bindAutoDispose())).subscribe({
                MessageCenter.sendUpMic(id, user, position, mSpeakers[position].status)
            }, {
                it.printStackTrace()
            })
        }
    }

    override fun downMic(user: SyUserBean, position: Int) {
        mChannel?.id?.let { id ->
            LogUtils.d("position: $position, user: $user")
            // A user with role 1 cannot take themselves off a seat.
            if (mOriginRole == 1 && user.userid == MessageCenter.currentUser().userid) {
                return
            }
            (mModel.downMic(id, user.userid, position).`as`(view!!.bindAutoDispose())).subscribe({
                MessageCenter.sendDownMic(id, user, position)
            }, {
                it.printStackTrace()
            })
        }
    }

    override fun openMic(user: SyUserBean, position: Int) {
        mChannel?.id?.let { id ->
            (mModel.openMic(id, user.userid, position).`as`(view!!.bindAutoDispose())).subscribe({
                MessageCenter.sendOpenMic(id, user, position)
            }, {
                it.printStackTrace()
            })
        }
    }

    override fun closeMic(user: SyUserBean, position: Int) {
        mChannel?.id?.let { id ->
            (mModel.closeMic(id, user.userid, position).`as`(view!!.bindAutoDispose())).subscribe({
                MessageCenter.sendCloseMic(id, user, position)
            }, {
                it.printStackTrace()
            })
        }
    }

    /**
     * Toggles the current user's own seat: status 1 (muted) opens the mic, any other status closes
     * it; nothing happens when mPosition holds no seat or the seat belongs to someone else.
     */
    override fun micMuteOrNot() {
        mSpeakers.getOrNull(mPosition)?.let { seat ->
            if (seat.user?.userid == MessageCenter.currentUser().userid) {
                if (seat.status == 1) {
                    // With a non-null user and a position, closeMic resolves to the public
                    // overload that calls the server, not the private one handling incoming seat
                    // messages.
                    openMic(MessageCenter.currentUser().copy(), mPosition)
                } else {
                    closeMic(MessageCenter.currentUser().copy(), mPosition)
                }
            }
        }
    }

    override fun userSilence(user: SyUserBean) {
        mChannel?.id?.let { id ->
            (mModel.userSilence(id, user.userid).`as`(view!!.bindAutoDispose())).subscribe({
                MessageCenter.sendSilence(id, user)
            }, {
                it.printStackTrace()
            })
        }
    }

    override fun userSilenceCancel(user: SyUserBean) {
        mChannel?.id?.let { id ->
            (mModel.userSilenceCancel(id, user.userid).`as`(view!!.bindAutoDispose())).subscribe({
                MessageCenter.sendSilenceCancel(id, user)
            }, {
                it.printStackTrace()
            })
        }
    }

    override fun userGoout(user: SyUserBean) {
        mChannel?.id?.let { id ->
            (mModel.userGoout(id, user.userid).`as`(view!!.bindAutoDispose())).subscribe({
                MessageCenter.sendGoout(id, user)
            }, {
                it.printStackTrace()
            })
        }
    }

    override fun userGooutCancel(user: SyUserBean) {
        mChannel?.id?.let { id ->
            (mModel.userGooutCancel(id, user.userid).`as`(view!!.bindAutoDispose())).subscribe({
            }, {
                it.printStackTrace()
            })
        }
    }

    override fun userStatus(user: SyUserBean, position: Int) {
        mChannel?.id?.let { id ->
            if (!NetworkUtil.isConnected()) {
                return
            }
            // Position 200 skips the seat lookup and passes status 0; any other position must be a
            // valid seat index.
            if (position != 200) {
                view?.showUserStatus(id, user, mSpeakers[position].status, mOriginRole, position)
            } else {
                view?.showUserStatus(id, user, 0, mOriginRole, position)
            }
        }
    }

    /**
     * On success the follow is announced in the room only when a room is known; failures go to
     * FollowFailedConsumer.
     */
    override fun userFollow(user: SyUserBean) {
        (mModel.follow(user.userid).`as`(view!!.bindAutoDispose())).subscribe({
            ToastUtils.showShort(com.draretec.voice.voice.lib.R.string.chatroom_follow_success)
            EventBus.getDefault().post(EventMessage(EventCodes.followSuccess()))
            mChannel?.let { room ->
                val message = MessageBean(MessageActionIds.ACTION_FOLLOW, MessageCenter.currentUser().copy(), receiver = user)
                (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService).completeTask(3)
                MessageCenter.sendFollow(room.id, message)
            }
        }, FollowFailedConsumer)
    }

    override fun userFollowCancel(user: SyUserBean) {
        (mModel.unfollow(user.userid).`as`(view!!.bindAutoDispose())).subscribe(FollowSuccessConsumer, UnfollowFailedConsumer)
    }

    /**
     * True only when exactly one seat holds the current user; none or several give false.
     */
    override fun isOnSeat(): Boolean {
        return mSpeakers.filter { it.user?.userid == MessageCenter.currentUser().userid }.size == 1
    }

    override fun getRoomOperation() {
        (mModel.getRoomOperation().`as`(view!!.bindAutoDispose())).subscribe({
            it.data?.let { data ->
                view?.showRoomOperation(data)
            }
        }, {
            it.printStackTrace()
        })
    }

    /**
     * Only broadcasts the clean request; the chat is cleared locally when an ACTION_CLEAN message
     * reaches handleMessage, which calls cleanMessages.
     */
    override fun clean() {
        mChannel?.id?.let {
            MessageCenter.sendClean(it, MessageCenter.currentUser())
        }
    }

    /**
     * 清屏
     */
    private fun cleanMessages(message: MessageBean) {
        // Order matters: the view is cleared first, then three notices are added in turn: who
        // cleaned the screen, the saved system alert, and the room greeting (empty when unset).
        view?.clearMessages()
        //添加系统消息
        addChatMessage(MessageBean(MessageActionIds.ACTION_CLEAN_NOTICE, msg = MsgBean(msg = if (message.user == null) "公屏消息已清除" else "${message.user?.username} 进行了清屏")))
        val noticeMsg = SPManager.getChannelSystemAlert()
        addChatMessage(MessageBean(
                MessageActionIds.ACTION_SYSTEM_ALERT,
                msg = MsgBean
        (msg =noticeMsg)

        ))
        val greetingMessage = MessageBean(MessageActionIds.ACTION_GREETING)
        greetingMessage.msg = MsgBean(msg = mChannel?.greeting ?: "")
        addChatMessage(greetingMessage)
    }

    /**
     * Feeds the chat list through a lazily made subject. Break-egg, honey-collect and turn-plate
     * messages are throttled by a configured number of seconds and dropped inside that window.
     */
    private fun addChatMessage(message: MessageBean) {
        if (msgSubject != null) {
            // Example: with the default "60" the window is 60000 ms; a second break-egg message 30
            // s after the last shown one returns here, and one 61 s later is shown and restarts
            // the window. The stored value must parse as a whole number, or toLong throws.
            if (message.action == MessageActionIds.ACTION_BREAK_EGG) {//砸蛋消息特殊处理
                if (System.currentTimeMillis() - mCurrentBreakEggShowingTime < SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_EGG_MESSAGE_TIME, "60").toLong() * 1000) {
                    return
                } else {
                    mCurrentBreakEggShowingTime = System.currentTimeMillis()
                }
            }

            if (message.action == MessageActionIds.ACTION_HONEY_COLLECT) {//采集蜂蜜的特殊处理
                if (System.currentTimeMillis() - mCurrentHoneyCollectShowingTime < SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_ROOM_HONEY_KEY, "60").toLong() * 1000) {
                    return
                } else {
                    mCurrentHoneyCollectShowingTime = System.currentTimeMillis()
                }
            }

            if (message.action == MessageActionIds.ACTION_TURN_PLATE) {//转盘的特殊处理
                if (System.currentTimeMillis() - mCurrentTurnPlateCollectShowingTime < SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_ROOM_HONEY_KEY, "60").toLong() * 1000) {
                    return
                } else {
                    mCurrentTurnPlateCollectShowingTime = System.currentTimeMillis()
                }
            }
            // Messages that pass the throttles are delivered on the main thread by the subscriber
            // created below.
            msgSubject?.onNext(message)
        } else {
            // The first call lands here: it creates the subject, subscribes the list handler and
            // emits this message without passing the throttle checks.
            msgSubject = PublishSubject.create<MessageBean>()
            msgSubject?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ message ->
                if (mChatMessages.size >= 50) {
                    mChatMessages.removeAt(0)
                }
                mChatMessages.add(message)
                view?.addMessage(message)
                LogUtils.d("addChatMessage $message")
            }, {
                it.printStackTrace()
                // A failure in the handler drops the subject and re-adds the failing message,
                // which creates a new subject and subscriber.
                msgSubject = null
                addChatMessage(message)
            })
            msgSubject?.onNext(message)
        }
    }

    /**
     * Returns the current user's index in the mic queue, not a seat index, or -1 when not queued;
     * with duplicate entries the last match wins.
     */
    private fun getOnSeatIndex(): Int {
        var targetPosition = -1
        mRequesters.forEachIndexed { index, user ->
            if (user.userid == MessageCenter.currentUser().userid) {
                targetPosition = index
            }
        }
        return targetPosition
    }

    /**
     * Removes at most one entry, the last one matching the user id, and always pushes the queue to
     * the view, even when nothing matched.
     */
    private fun removeRequester(userBean: SyUserBean) {
        var targetPosition = -1
        mRequesters.forEachIndexed { index, user ->
            if (user.userid == userBean.userid) {
                targetPosition = index
            }
        }
        if (targetPosition != -1) {
            mRequesters.removeAt(targetPosition)
        }
        view?.updateRequesters(mRequesters, getOnSeatIndex())
    }

    /**
     * Clears the user from every seat that holds them but redraws only the last such seat.
     */
    private fun removeSpeaker(userBean: SyUserBean) {
        var targetPosition = -1
        mSpeakers.forEachIndexed { index, seat ->
            if (seat.user?.userid == userBean.userid) {
                seat.user = null
                targetPosition = index
            }
        }
        if (targetPosition != -1) {
            view?.updateSeat(targetPosition, mSpeakers)
        }
    }

    private fun updateUserInfo(user: SyUserBean?, status: Int = -1, downMic: Boolean = false) {
        mChannel?.id?.let { id ->
            if (user != null) {
                view?.showUserInfo(id, user, status, downMic)
            }
        }
    }

    /**
     * Fetches a voice token, then acts by action: up-mic stores the seat and sets role 14,
     * down-mic clears the seat and restores the original role, and join-voice joins with the
     * token. simple = true skips the voice role switch and mute.
     */
    private fun getRoomToken(action: String, position: Int, simple: Boolean = true) {
        mChannel?.id?.let { roomId ->
            (mModel.getRoomToken(roomId, MessageCenter.currentUser().userid).`as`(view!!.bindAutoDispose())).subscribe({ response ->
                if (response.data != null) {
                    // Any other action, such as the pull and kick actions passed from
                    // handleSystemMessage, matches no branch, so only the token request happens.
                    when (action) {
                        MessageActionIds.ACTION_UP_MIC -> {
                            mPosition = position
                            setRoleAttr(14)
                            if (!simple) {
                                MessageCenter.switchRole(1, response.data!!.mtToken)
                                // mPosition was just set to position, so position must be a valid
                                // seat index; seat status 1 keeps the mic muted after the switch.
                                if (mSpeakers[mPosition].status == 1) {
                                    MessageCenter.muteMic(true)
                                } else {
                                    MessageCenter.muteMic(false)
                                }
                            }
                        }
                        MessageActionIds.ACTION_DOWN_MIC -> {
                            mPosition = -1
                            setRoleAttr(mOriginRole)
                            if (!simple) {
                                MessageCenter.switchRole(2, response.data!!.mtToken)
                            }
                        }
                        MessageActionIds.ACTION_JOIN_VOICE -> {
                            MessageCenter.joinVoice(roomId, response.data?.mtToken, true)
                        }
                    }
                }
            }, {
                it.printStackTrace()
            })
        }
    }

    /**
     * Replaces mChannel with the server's latest room info and shows it; called on reconnect and
     * on ROOM_INFO_CHANGED.
     */
    private fun refreshRoomInfo() {
        //刷新房间信息
        mChannel?.id?.let { channelId ->
            (mModel.getRoomInfo(channelId).`as`(view!!.bindAutoDispose())).subscribe({
                it.data?.let { data ->
                    mChannel = data
                    view?.showRoomInfo(data)
                }
            }, {
                it.printStackTrace()
            })
        }
    }

    /**
     * Runs before the subject's handlers and reacts only to messages about the current user;
     * messages without a user or for other users are ignored.
     */
    private fun handleSystemMessage(message: MessageBean) {
        message.user?.let { user ->
            if (user.userid != MessageCenter.currentUser().userid) {
                return
            }
            when (message.action) {
                MessageActionIds.ACTION_REQUEST_MIC -> setRoleAttr(15)
                // Seat moves of the current user refresh the voice token with simple = true, so
                // only the seat index and role change here.
                MessageActionIds.ACTION_UP_MIC, MessageActionIds.ACTION_DOWN_MIC, MessageActionIds.ACTION_PULL_MIC, MessageActionIds.ACTION_KICK_MIC -> getRoomToken(message.action, message.position)
                MessageActionIds.ACTION_CANCEL_REQUEST_MIC -> setRoleAttr(mOriginRole)
                MessageActionIds.ACTION_SILENCE -> mSilenced = true
                MessageActionIds.ACTION_SILENCE_CANCEL -> mSilenced = false
                // Being removed from the room clears the user from the queue and seats, then
                // leaves for real with a broadcast.
                MessageActionIds.ACTION_GOOUT -> {
                    //被踢出房间
                    ToastUtils.showShort(com.draretec.voice.voice.lib.R.string.voice_chatroom_usergoout_user)
                    removeRequester(MessageCenter.currentUser().copy())
                    removeSpeaker(MessageCenter.currentUser().copy())
                    leaveChannel(true, true)
                }
                MessageActionIds.ACTION_OWNER_CHANGE, MessageActionIds.ACTION_ROLE_CHANGE -> {
                    updateRoomOwner()
                }
            }
        }
    }

    private fun setRoleAttr(role: Int) {
        mRole = role
    }

    /**
     * Without isRefreshMore the list is rebuilt, otherwise the page is appended; the view is told
     * whether everything is loaded. Example: 20 users held and total 45 gives false.
     */
    override fun getOnlineUser(isRefreshMore: Boolean) {
        mChannel?.id?.let { id ->
            (mModel.getOnlineUsers(id, isRefreshMore).`as`(view!!.bindAutoDispose())).subscribe({
                it.data?.let { data ->
                    if (!isRefreshMore) roomUsers.clear()
                    roomUsers.addAll(data.list)
                    view?.showOnlineUsers(data, isRefreshMore, roomUsers.size >= data.total, data.total)
                }
                // Both success and error re-arm the poll timer, which keeps the polling loop
                // alive.
                startRequestTimeOut()
            }, {
                startRequestTimeOut()
            })
        }
    }

    /**
     * Routes a message from elsewhere through the same path as one from the message center.
     */
    fun doMiniAppMessage(message: MessageBean) {
        mWsCallback.onMessage(message)
    }

    /**
     * Picks the share host by AppConfig.isMainHost, then appends the room id and pcode.
     */
    override fun getShareUrl(roomId: String): String {
        val host = if (AppConfig.isMainHost()) {
            "https://share.example/web/sy/share?roomid="
        } else {
            "https://cdn.share.example/web/sy/share?roomid="
        }
        return "$host$roomId&pcode=${AppConfig.getPcode()} "
    }

    /**
     * Stops both timers; the callbacks stay registered until leaveChannel.
     */
    override fun destroy() {
        stopRequestTimeOut()
        cancelFiveMinTimer()
    }

    /**
     * A missing room counts as needing login, since null is not equal to 0.
     */
    override fun isRoomNeedLogin(): Boolean {
        return mChannel?.need_login != 0
    }

    override fun isMovieRoom(): Boolean {
        return mChannel?.type == ARouterConstants.RoomType.ROOM_TYPE_FILM
    }

    /**
     * Movie rooms always allow the next item; other rooms allow it only for role 1.
     */
    override fun canPlayNext(): Boolean {
        if (isMovieRoom()) {
            return true
        }
        return mOriginRole == 1
    }

    /**
     * A movie room seeks to the server's film position; otherwise the position is requested from
     * the room through MessageCenter after starting the timer.
     */
    override fun requestPostion() {
        mChannel?.id?.let { id ->
            if (isMovieRoom()) {
                getFilmAutoPosition(id)
            } else {
                startFiveMinTimer()
                MessageCenter.requestPosition(id)
            }
        }
    }

    /**
     * Only role 1 may start playback; the start request is fired without view binding, and the
     * video is broadcast as extra type 7 with its JSON, the same type handleMessage decodes into
     * WatchPlayingBean.
     */
    override fun startWatchPlay(video: WatchPlayingBean?) {
        if (getRole() != 1) {
            return
        }
        video?.let {
            mChannel?.id?.let { id ->
                mModel.startPlay(id, video.vid.toString()).subscribe({
                }, {
                    it.printStackTrace()
                })
                MessageCenter.sendExtra(id, ExtraBean(7, GsonUtils.bean2Json(video)))
            }
        }
    }

    override fun sendSeek(position: Int, video: WatchPlayingBean?, playing: Boolean) {
        if (getRole() != 1) {
            return
        }
        mChannel?.id?.let { id ->
            val state = if (playing) 1 else 2
            MessageCenter.sendPlayState(id, state, position, ExtraBean(7, GsonUtils.bean2Json(video)))
        }
    }

    /**
     * Only role 1 may broadcast a list update.
     */
    override fun sendUpdateList() {
        if (getRole() != 1) {
            return
        }
        mChannel?.id?.let { id ->
            MessageCenter.sendUpdateList(id)
        }
    }

    private fun getFilmAutoPosition(channel: String) {
        (mModel.getFilmPosition(channel).`as`(view!!.bindAutoDispose())).subscribe({
            it.data?.let { data ->
                view?.seekTo(data.play_time, data.videoinfo, true)
            }
        }, {
            it.printStackTrace()
        })
    }

    private fun startFiveMinTimer() {
        cancelFiveMinTimer()
        mFiveMinTimeTask = Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({
        }, {
            it.printStackTrace()
        })

    }

    private fun cancelFiveMinTimer() {
        val it = mFiveMinTimeTask
        if (it != null && !it.isDisposed) {
            it.dispose()
        }
    }

    override fun getSeatInfo(position: Int): SeatBean? {
        return mSpeakers.getOrNull(position)
    }

    /**
     * success runs only after both the server call and the MessageCenter call; a failure is only
     * printed and success is not called.
     */
    override fun stopVoice(success: () -> Unit) {
        mChannel?.id?.let { id ->
            (mModel.closeVoice(id).`as`(view!!.bindAutoDispose())).subscribe({
                MessageCenter.closeVoice(id)
                success()
            }, {
                it.printStackTrace()
            })
        }
    }

    override fun startVoice(success: () -> Unit) {
        mChannel?.id?.let { id ->
            (mModel.openVoice(id).`as`(view!!.bindAutoDispose())).subscribe({
                MessageCenter.openVoice(id)
                success()
            }, {
                it.printStackTrace()
            })
        }
    }

    /**
     * With a token the voice channel is joined directly; without one the token is fetched through
     * getRoomToken's join-voice branch. The block is stored for the later join success message.
     */
    private fun joinVoiceChannel(mtToken: String? = null, mBlock: () -> Unit = {}) {
        mtToken?.let {
            // A token but no room id returns from the whole function, so the block is not stored.
            val channelId = mChannel?.id ?: return
            MessageCenter.joinVoice(channelId, it, true)
        } ?: getRoomToken(MessageActionIds.ACTION_JOIN_VOICE, -1)
        mJoinVoiceBlock = mBlock
    }

    private fun clearRoomTokens() {

        MessageCenter.leaveVoice()

    }

    /**
     * Only role 1 reports the play count.
     */
    override fun reportPlayCount(pid: Int) {
        if (getRole() == 1) {
            (mModel.reportPlayCount(pid).`as`(view!!.bindAutoDispose())).subscribe({
            }, {
                it.printStackTrace()
            })
        }
    }

    override fun onPause() {}

    override fun onResume() {}

    fun getDanmakuList() {}

    /**
     * Kotlin runs property initializers and init blocks in source order, so this runs after
     * mMessageObserver and the other fields above exist, and it replaces the mJoinVoiceBlock set
     * there.
     */
    init {
        mMessageObserver.resubscribe()
        mMessageObserver.retrySeats()
    }

    /** Only the room's owner (role 1) answers a position request with the playing state. */
    private val mode: Int get() = mOriginRole

    /**
     * Removes every online user the matcher accepts.
     */
    private fun removeRoomUser(user: SyUserBean) {
        roomUsers.removeAll(com.draretec.android.watch.lib.player.UserIdMatcher(user))
    }

    private fun setJoinFlag(join: Boolean) {
        mJoinFlag = join
    }

    private fun setFromChat(from: Int) {
        mFromChat = from
    }

    private fun handleRoomInfoChanged(bean: MessageBean) {
        refreshRoomInfo()
    }

    /** Seats are fetched again from the role list. */
    private fun resetSeatState() {
        getRoleList(false)
    }

    /** After an owner change the seats are fetched again. */
    internal fun setOwnerState(showAlert: Boolean) {
        getRoleList(showAlert)
    }

    /** The user takes the seat at position. */
    fun takeSeat(user: SyUserBean, position: Int) {
        upMic(user, position)
    }

    /**
     * Keeps the user's own voice in step with a seat message: status 1 mutes, isDownMic leaves the
     * speakers.
     */
    private fun closeMic(user: SyUserBean?, status: Int = 1, isDownMic: Boolean = false) {
        // Only the current user's own voice is changed; a null user or another user returns at
        // once.
        if (user == null || user.userid != MessageCenter.currentUser().userid) {
            return
        }
        // isDownMic leaves the speaker role and ignores status; otherwise status 1 mutes and any
        // other status unmutes.
        if (isDownMic) {
            MessageCenter.switchRole(2, null)
        } else {
            MessageCenter.muteMic(status == 1)
        }
    }

    /** Reports the episode now playing. */
    private fun reportPlayCount() {
        // Needs a view and a playing item; otherwise nothing is reported.
        view?.playingInfo()?.second?.let { reportPlayCount(it.pid) }
    }

    /**
     * Owns the room message subject and its two subscriptions, both observing on the main thread.
     */
    inner class MessageObserver {
        val presenter: WatchRoomPresenter get() = this@WatchRoomPresenter
        /** Room messages from the message center, handled on the main thread. */
        val subject: PublishSubject<MessageBean> = PublishSubject.create()
        private var messageTask: Disposable? = null
        private var seatTask: Disposable? = null

        /** (Re)subscribes the message handler; SeatErrorHandler calls it after a handler error. */
        fun resubscribe() {
            val consumer = MessageConsumer()
            // Each resubscribe makes a new consumer and stores a join-voice block built from it,
            // replacing the stored block.
            mJoinVoiceBlock = JoinVoiceBlock(consumer)
            messageTask = subject.observeOn(AndroidSchedulers.mainThread()).subscribe(consumer, SeatErrorHandler(this))
        }

        /** (Re)subscribes the seat updates; SeatRetryHandler calls it after an error. */
        fun retrySeats() {
            // The same subject gets a second subscriber, so seat updates and the message handling
            // both receive each message.
            seatTask = subject.observeOn(AndroidSchedulers.mainThread()).subscribe(SeatUpdateHandler(this), SeatRetryHandler(this))
        }

        /**
         * Disposes both subscriptions; the subject stays and the init block does not run again.
         */
        fun dispose() {
            messageTask?.dispose()
            seatTask?.dispose()
        }

        inner class MessageConsumer : Consumer<MessageBean> {
            val observer: MessageObserver get() = this@MessageObserver

            /**
             * Hands each message to handleMessage, which as an extension on this consumer can use
             * the presenter's members.
             */
            override fun accept(t: MessageBean) {
                handleMessage(t)
            }
        }
    }

    /**
     * The clean actions clean the chat (cleanMessages). The early returns in the branches below
     * exit this whole function, which is safe only because nothing follows the when.
     */
    private fun MessageObserver.MessageConsumer.handleMessage(bean: MessageBean) {
        // Dispatches one room message by action, on the main thread. Branches update seats, mic
        // state, the chat list or playback; actions with empty branches or no branch are ignored.
        when (bean.action) {
            // Each such message appends the user, so the same user can appear more than once.
            MessageActionIds.CLOSE_MIC -> {
                bean.user?.let {
                    speakers.add(it)
                    view?.updateSeatList(speakers, roomUsers)
                }
            }
            MessageActionIds.DOWN_DIRECTOR -> {
                bean.user?.let {
                    removeSpeaker(it)
                }
            }
            // The user is first cleared from any seat, then placed at the message's position, so
            // one user never holds two seats; an out-of-range position only clears.
            MessageActionIds.DOWN_MIC -> {
                bean.user?.let {
                    removeSpeaker(it)
                    if (bean.position in mSpeakers.indices) {
                        mSpeakers[bean.position].user = it
                        view?.updateSeat(bean.position, mSpeakers)
                    }
                }
                addChatMessage(bean)
                bean.user?.let {
                    // For the current user the mic state is redrawn from the seat's status and a
                    // "roomUpMic" stats event is sent.
                    if (it.userid == MessageCenter.getCurrentUser().userid) {
                        if (bean.position in mSpeakers.indices) {
                            view?.updateMicState(true, mSpeakers[bean.position].status)
                        }

                        val params = mutableMapOf<String, String?>().apply {
                            this["roomID"] = mChannel?.id
                            this["userID"] = bean.user?.userid.toString()
                        }
                        val service = ARouterHelper.getService("/stats/analytics")
                        if (service is StatsUtilService) {
                            service.onEvent(view?.getViewContext(), "roomUpMic", params.toMap())
                        }
                    }
                }
            }
            // For the current user the mic state turns off, a "roomDownMic" event is sent and, at
            // the end, the voice role switches back.
            MessageActionIds.DOWN_REQ -> {
                val position = bean.position

                // The seat is cleared when in range, and the view refresh and chat message follow
                // either way.
                if (position in mSpeakers.indices) {
                    mSpeakers[position].user = null
                }
                // Called even when position is outside the seats, leaving that case to the view.
                view?.updateSeat(position, mSpeakers)

                addChatMessage(bean)
                bean.user?.let {
                    if (it.userid == MessageCenter.getCurrentUser().userid) {
                        view?.updateMicState(false)

                        val params = mutableMapOf<String, String?>().apply {
                            this["roomID"] = mChannel?.id
                            this["userID"] = bean.user?.userid.toString()
                        }
                        val service = ARouterHelper.getService("/stats/analytics")
                        if (service is StatsUtilService) {
                            service.onEvent(view?.getViewContext(), "roomDownMic", params.toMap())
                        }
                    }
                }
                // isDownMic makes closeMic switch the current user out of the speaker role and
                // skip the mute.
                closeMic(bean.user, isDownMic = true)
            }
            // Sets the seat's status to 0 (mic on) and unmutes when the seat holds the current
            // user; EMOJI below does the reverse with status 1.
            MessageActionIds.EDIT_LOVE_TEAM -> {
                val dPosition = bean.position
                if (dPosition in mSpeakers.indices) {
                    mSpeakers[dPosition].status = 0
                    view?.updateSeat(dPosition, mSpeakers)

                    val targetUser = mSpeakers[dPosition].user
                    if (targetUser?.userid == MessageCenter.getCurrentUser().userid) {
                        view?.updateMicState(true, 0)
                    }
                    closeMic(targetUser, 0)
                }
            }
            MessageActionIds.EMOJI -> {
                val dPosition = bean.position
                if (dPosition in mSpeakers.indices) {
                    mSpeakers[dPosition].status = 1
                    view?.updateSeat(dPosition, mSpeakers)

                    val targetUser = mSpeakers[dPosition].user
                    if (targetUser?.userid == MessageCenter.getCurrentUser().userid) {
                        view?.updateMicState(true, 1)
                    }
                    closeMic(targetUser, 1)
                }
            }
            // All four actions clear the chat and add the three notices from cleanMessages.
            MessageActionIds.CHAT_ROOM_SYSTEM_MSG, MessageActionIds.ACTION_CLEAN, MessageActionIds.CLEAN_MESSAGE, MessageActionIds.CLOSE_DIRECTOR_MIC -> {
                cleanMessages(bean)
            }
            // Roles 1 and 2 with admin messages visible see the operator; everyone else gets a
            // copy without it.
            MessageActionIds.EMOJI_DIRECTOR -> {
                if ((mOriginRole == 1 || mOriginRole == 2) && SPManager.isAdminMessageVisible()) {
                    addChatMessage(bean)
                } else {
                    addChatMessage(bean.copy(operator = null))
                }
                // Mutes the sender's mic only when the sender is the current user.
                closeMic(bean.user)
            }
            MessageActionIds.FISH_SCORE -> {
                closeMic(bean.user)
            }
            MessageActionIds.GAME_START -> {
            }
            // Marks the room status as 0 without redrawing anything.
            MessageActionIds.GAME_DIRECTOR_START -> {
                mChannel?.status = 0
            }
            // Clears the user from seats and the online list, adds the message with the operator
            // rule above, and mutes the user's mic when it is the current user.
            MessageActionIds.USER_LEAVE -> {
                bean.user?.let {
                    removeSpeaker(it)
                    removeRoomUser(it)
                    if ((mOriginRole == 1 || mOriginRole == 2) && SPManager.isAdminMessageVisible()) {
                        addChatMessage(bean)
                    } else {
                        addChatMessage(bean.copy(operator = null))
                    }
                    closeMic(bean.user)
                }
            }
            MessageActionIds.GLOBAL_HOUR_TOP -> {
                reportPlayCount()
            }
            MessageActionIds.ADMIN_DELETE -> {
                if (bean.user?.userid != MessageCenter.getCurrentUser().userid) {
                    view?.cleanMessages(bean)
                    // Another user's message clears the view's matching messages; it is re-added
                    // to the chat unless its gift category is 3.
                    if (bean.gift?.category_id != 3) {
                        addChatMessage(bean)
                    }
                }
            }
            // A seated user sees the closed-mic tip and loses the seat; canJoin is set in every
            // case.
            MessageActionIds.CHANNEL_CLOSE -> {
                if (isOnSeat()) {
                    val message = MessageBean(MessageActionIds.ACTION_CLOSE_MIC, msg = MsgBean(msg = SPManager.getMicClosedTip()))
                    addChatMessage(message)
                    // Frees the seat only in local state; no server call is made.
                    removeSpeaker(MessageCenter.currentUser())
                }
                canJoin = true
                // The room is refreshed only after mApiFinished is set. Before that, only canJoin
                // changes.
                if (mApiFinished) {
                    view?.refreshRoomInfo()
                }
            }
            // Shows the user list for other users only, with -1 as the first argument.
            MessageActionIds.BOSS_SEAT -> {
                bean.user?.apply {
                    if (MessageCenter.getCurrentUser().userid != this.userid) {
                        view?.showUserList(-1, this)
                    }
                }
            }
            MessageActionIds.DEL_USER -> {
                view?.userExit()
            }
            MessageActionIds.MESSAGE_BLANK -> {
                addChatMessage(bean)
            }
            MessageActionIds.CHANNEL_OPEN -> {
                addChatMessage(bean)
            }
            MessageActionIds.RECEIVE_1V1_REQUEST -> {
                addChatMessage(bean)
            }
            MessageActionIds.GLOBAL_SEND_MESSAGE -> {
                addChatMessage(bean)
            }
            // The current user's own message in a movie room sends "watchRoomJoin" once; mJoinFlag
            // then stays false, so later messages skip it.
            MessageActionIds.ACTION_1V1_CONCERN -> {
                addChatMessage(bean)

                if (bean.user?.userid == MessageCenter.getCurrentUser().userid && isMovieRoom()) {
                    val params = mutableMapOf<String, String?>().apply {
                        this["roomID"] = mChannel?.id
                        this["userID"] = MessageCenter.getCurrentUser().userid.toString()
                        this["from"] = mFrom
                    }
                    val service = ARouterHelper.getService("/stats/analytics")
                    if (mJoinFlag && service is StatsUtilService) {
                        service.onEvent(view?.getViewContext(), "watchRoomJoin", params.toMap())
                    }

                    setJoinFlag(false)
                } else {
                    bean.user?.let {
                        view?.showUserList(1, it)
                    }
                }
            }
            MessageActionIds.LOVE_TEAM_LEVEL_CHANGE, MessageActionIds.LOVE_TEAM_LEVEL_UPGRADE, MessageActionIds.LOVE_TEAM_INVITE -> {
            }
            MessageActionIds.ROOM_INFO_CHANGED -> {
                handleRoomInfoChanged(bean)
            }
            MessageActionIds.GLOBAL_SEND_GUESS_LAUNCH -> {
                addChatMessage(bean)
            }
            // Besides the chat message, posts RefreshRoomRedPack on the event bus.
            MessageActionIds.MUSIC_MIX_FINISH -> {
                addChatMessage(bean)

                EventBus.getDefault().post(RefreshRoomRedPack())
            }
            MessageActionIds.GLOBAL_SEND_GIFT -> {
            }
            MessageActionIds.GLOBAL_SEND_GUESS_WIN -> {
                addChatMessage(bean)
            }
            MessageActionIds.CHAT_MESSAGE -> {
                addChatMessage(bean)
            }
            // These three actions add the message only when it comes from another user.
            MessageActionIds.CHANNEL_UPDATE -> {
                if (bean.user?.userid != MessageCenter.getCurrentUser().userid) {
                    addChatMessage(bean)
                }
            }
            MessageActionIds.CHATROOM_SOFA_CLEAR -> {
                if (bean.user?.userid != MessageCenter.getCurrentUser().userid) {
                    addChatMessage(bean)
                }
            }
            MessageActionIds.CHATROOM_SOFA_SYNC -> {
                if (bean.user?.userid != MessageCenter.getCurrentUser().userid) {
                    addChatMessage(bean)
                }
            }
            MessageActionIds.GUARD_SEAT -> {
            }
            // Answers with the playing state only when mOriginRole is 1; any missing room id,
            // user, view or playing item returns silently.
            MessageActionIds.SEND_TURN_WIN -> {
                if (mode != 1) {
                    return
                }

                val roomId = mChannel?.id ?: return
                val user = bean.user ?: return
                val playingInfo = view?.playingInfo() ?: return
                val playBean = playingInfo.second ?: return
                val status = playingInfo.first
                val data = GsonUtils.bean2Json(playBean)
                val extra = ExtraBean(7, data)
                // The mic status is 1 when the view reports the mic open, otherwise 2.
                val micStatus = if (view?.isMicOpen() == true) 1 else 2
                // The reply targets the message's user and carries the playing item as extra type
                // 7.
                MessageCenter.send(roomId, micStatus, status, user, extra)
            }
            // Only the receiver acts: seats are fetched again, then a type-7 extra is decoded and
            // applied at the message's position.
            MessageActionIds.SEND_GUESS_WIN -> {
                if (bean.receiver?.userid == MessageCenter.getCurrentUser().userid) {
                    resetSeatState()

                    val position = bean.position
                    val extra = bean.extra ?: return
                    // Status 1 means folded; any other status unfolds.
                    val fold = bean.status == 1
                    if (extra.type == 7) {
                        // JSON that fails to decode returns without updating the view.
                        val watchBean = GsonUtils.json2Bean(extra.data, WatchPlayingBean::class.java) ?: return
                        view?.updateWatchPlaying(position, watchBean, fold)
                    }
                }
            }
            // Another user's playing update is applied at its position; the fold follows status as
            // above.
            MessageActionIds.SEND_HONEY_COLLECT -> {
                if (bean.user?.userid == MessageCenter.getCurrentUser().userid) {
                    //自己的消息不处理
                } else {
                    val position = bean.position
                    val extra = bean.extra ?: return
                    val fold = bean.status == 1
                    if (extra.type == 7) {
                        val watchBean = GsonUtils.json2Bean(extra.data, WatchPlayingBean::class.java) ?: return
                        view?.updateWatchPlaying(position, watchBean, fold)
                    }
                }
            }
            // Another user's type-7 extra is decoded and shown as the item now playing.
            MessageActionIds.SEND_GLOBAL_DANMAKU -> {
                if (bean.user?.userid == MessageCenter.getCurrentUser().userid) {
                    //自己的消息不处理
                } else {
                    val extra = bean.extra ?: return
                    if (extra.type == 7) {
                        val watchBean = GsonUtils.json2Bean(extra.data, WatchPlayingBean::class.java) ?: return

                        val watchPlayingBean = watchBean
                        view?.showPlaying(watchPlayingBean)
                    }
                }
            }
            // Another user's message only makes the view show the blank-message state.
            MessageActionIds.SEND_MESSAGE -> {
                if (bean.user?.userid == MessageCenter.getCurrentUser().userid) {
                    //自己的消息不处理
                } else {
                    view?.showMessageBlank()
                }
            }
            // Like the honey-collect branch, but the update is always folded.
            MessageActionIds.SEND_RED_PACK -> {
                if (bean.user?.userid == MessageCenter.getCurrentUser().userid) {
                    //自己的消息不处理
                } else {
                    val position = bean.position
                    val extra = bean.extra ?: return
                    if (extra.type == 7) {
                        val watchBean = GsonUtils.json2Bean(extra.data, WatchPlayingBean::class.java) ?: return
                        view?.updateWatchPlaying(position, watchBean, true)
                    }
                }
            }
            // Without a token joinVoiceChannel goes through getRoomToken, so the stored block runs
            // only after the join success message arrives.
            MessageActionIds.ACTION_WATCH_OPEN_MIC -> {
                LogUtils.d("receiver ACTION_WATCH_OPEN_MIC")

                view?.openMic()
                // The lambda passed here sets the source to 1. The join success action below runs
                // mJoinVoiceBlock.
                joinVoiceChannel {
                    setFromChat(1)
                }
            }
            // Stops playback and clears both roles and the seat index.
            MessageActionIds.SPEAK_AUDIO_INDICATE -> {
                view?.stopPlaying()
                mPosition = -1
                resetState()
            }
            // Runs whatever block the last joinVoiceChannel or resubscribe stored.
            MessageActionIds.ACTION_USER_JOIN_VOICE_SUCCESS -> {
                LogUtils.d("receiver ACTION_USER_JOIN_VOICE_SUCCESS")
                mJoinVoiceBlock.invoke()
            }
            // A message without a user passes -1 as the id; TYPING marks the user as speaking and
            // ACTION_START_PK marks them as not speaking.
            MessageActionIds.TYPING -> {
                view?.updateUserSpeaking(bean.user?.userid ?: -1, true)
            }
            MessageActionIds.ACTION_START_PK -> {
                view?.updateUserSpeaking(bean.user?.userid ?: -1, false)
            }
            else -> {
            }
        }
    }

}
