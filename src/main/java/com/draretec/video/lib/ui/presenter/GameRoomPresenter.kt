/*
 * Runs the game chat room screen: it joins a room through GameRoomModel, keeps the joined room and
 * the user's role, and forwards room actions such as chat, emoji, muting, kicking and following to
 * the model and MessageCenter. Once the join succeeds, it registers callbacks with MessageCenter
 * and MessageClient, and leaveChannel removes them again. Room messages pass through doSelfAction,
 * which updates local state, and then through dispatchMessage, which throttles some actions and
 * feeds a main-thread subject into the view. Socket messages go through the separate subject in
 * MessageCallback. A one-shot timer, restarted after every response, keeps the online user list
 * polled. Each model request binds to the view through getView()!!, so it needs an attached view,
 * and the room actions do nothing until mChannel is set by a join.
 */
package com.draretec.video.lib.ui.presenter

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.draretec.video.lib.ui.contact.GameRoomContact
import com.draretec.video.lib.ui.model.GameRoomModel
import com.draretec.voice.android.video.lib.Jzvd
import com.draretec.voice.android.video.lib.JzvdMgr
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.LeaveChannelEvent
import com.draretec.voice.baselib.bean.LevelUpgradeEvent
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.ShowFloatViewEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.constants.ARouterConstants
import com.draretec.voice.baselib.constants.EventCodes
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtil
import com.draretec.voice.client.message.lib.MessageClient
import com.draretec.voice.client.message.lib.callback.MessageClientCallback
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.EmojiBean
import com.draretec.voice.message.center.lib.bean.GameBean
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.ErrorType
import com.draretec.voice.voice.lib.bean.JoinChannelEvent
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.SeatBean
import com.draretec.voice.voice.lib.constants.AppConstant
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

class GameRoomPresenter : BasePresenter<GameRoomContact.View>(), GameRoomContact.Presenter {

    private val mModel = GameRoomModel()
    /**
     * Recent chat messages shown on screen; dispatchMessage drops the oldest so the list never
     * grows past 50.
     */
    private val mChatMessages = mutableListOf<MessageBean>()
    private val mRequesters = mutableListOf<SyUserBean>()
    /**
     * Seat list that userStatus indexes by seat position.
     */
    private val mSpeakers = mutableListOf<SeatBean>()
    /**
     * Seat position sent with games and emoji; clean resets it to -1.
     */
    private var mPosition = -1
    private var mChannel: RoomBean? = null

    private var mNeedShowAlert = true
    private var mApiFinished = true
    private var mFrom: String? = null
    /**
     * Role from the last join or refresh; mOriginRole holds the same value and is what getRole
     * exposes.
     */
    private var mRole = 0
    private var mOriginRole = 0
    /**
     * Created on the first dispatchMessage call, and cleared again if its subscriber fails.
     */
    private var msgSubject: PublishSubject<MessageBean>? = null
    /**
     * Set from the join result's disSay and from silence messages aimed at the current user;
     * sendMessage refuses to send while it is true.
     */
    private var mSilenced: Boolean = false
    private var mNeesShowWelcome: Boolean = false
    //已加入消息中心监听
    private var mMessageCenterJoined = false
    /**
     * The pending one-shot timer for polling online users; its delay is mRoleListTime seconds.
     */
    private var mFiveMinTimeTask: Disposable? = null
    /**
     * Last time a break-egg message was shown, in epoch milliseconds; 0 lets the first one
     * through.
     */
    private var mCurrentBreakEggShowingTime = 0L

    private var mCurrentHoneyCollectShowingTime = 0L

    private var mCurrentTurnPlateCollectShowingTime = 0L
    private var mRequestTimeOutTask: Disposable? = null
    private var mTimerRoleList: Disposable? = null
    /**
     * A missing key, "0" or a value that is not a number gives the 10 s fallback.
     */
    private val mRoleListTime = SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_PULL_USERS, "0").toLongOrNull()?.takeIf { it > 0 } ?: 10L
    /**
     * Seat names read once from the app resources when the presenter is built.
     */
    private val seatNames: Array<String> = BaseApplication.INSTANCE.resources.getStringArray(R.array.seats)
    private var mJoinVoiceBlock: (() -> Unit) = {}

    /**
     * Applies a message to local state before showing it, so a mute or kick aimed at this user
     * takes effect before the message is displayed.
     */
    private val messageCallback = object : MessageCenter.MessageListener {
        override fun onMessage(message: MessageBean) {
            doSelfAction(message)
            dispatchMessage(message)
        }
    }

    /**
     * After the socket reconnects, the role and room data are fetched again, because updates may
     * have been missed while it was down.
     */
    private val mWsCallback = object : MessageClientCallback() {
        override fun onReconnected() {
            updateRoomInfo()
        }
    }

    /** Room messages from MessageCenter go through GameRoomMessageCallback, which hands the shown ones to messageCallback. */
    private val mMessageCenterCallback = GameRoomMessageCallback(this)

    /** The socket's channel and global messages. */
    private val mSocketCallback = MessageCallback()

    private var mNeedJoinStats = true

    fun setNeedShowSystemAlert(need: Boolean) {
        mNeedShowAlert = need
    }

    fun setNeedJoinStats(need: Boolean) {
        mNeedJoinStats = need
    }

    fun getJoinFrom(): String? = mFrom

    /**
     * Fetches the user profile, stores it if it differs from the cached user, and announces a
     * level change to the chat group.
     */
    override fun checkUserUpgrade() {
        // The cached user is read before the request, so the level comparison below is against the
        // value from before this refresh.
        val oldUser = SPManager.getUserInfo()
        mModel.getUserInfo().`as`(getView()!!.bindAutoDispose())
            .subscribe({ response ->
                LogUtils.info("checkUserUpgrade $response \n grade = ${response.data?.level} gradePoint = ${response.data?.level_point}")
                val data = response.data
                if (data != null && data != MessageCenter.getCurrentUser()) {
                    LogUtils.info("checkUserUpgrade upgrade ${response.data}\n level ${response.data?.level}")
                    MessageCenter.setCurrentUser(response.data!!)
                    SPManager.setCurrentUserInfo(response.data!!)
                }
                val groupId = getView()?.getChatGroupId()
                // When there is no cached user, any non-null level counts as a change; without a
                // chat group id the change is neither sent nor posted as an event.
                if (oldUser?.level != response.data?.level) {
                    if (!groupId.isNullOrEmpty()) {
                        val message = MessageBean(
                            MessageActionIds.ACTION_LEVEL_UPGRADE,
                            user = MessageCenter.getCurrentUser().copy(),
                            channel = groupId
                        )
                        LogUtils.debug("checkUserUpgrade grade = ${response.data?.level}")
                        MessageCenter.sendGroupMessage(groupId, message)
                        EventBus.getDefault().post(LevelUpgradeEvent(nowLevel = response.data?.level ?: 0))
                    }
                }
            }, {
                LogUtils.debug(it)
            })
    }

    private fun clean() {
        mRole = 0
        mOriginRole = 0
        mPosition = -1
    }

    /**
     * Joins the room named in the bundle; a missing bundle or room id falls through to the
     * DATA_ERROR report at the end.
     */
    override fun joinChannel(bundle: Bundle?) {
        if (bundle != null) {
            val roomId = bundle.getString(AppConstant.roomId)
            if (roomId != null) {
                val password = bundle.getString(AppConstant.roomPassword) ?: ""
                val oldLogin = bundle.getBoolean("oldLogin")
                mFrom = bundle.getString(AppConstant.roomFrom)
                getView()?.setRoomReady(false)
                // Role and seat position from any earlier room are reset before the join answer
                // arrives.
                clean()
                mModel.joinRoom(roomId, MessageCenter.getCurrentUser().userid, password)
                    .`as`(getView()!!.bindAutoDispose())
                    .subscribe({
                        val data = it.data
                        if (data != null) {
                            mSilenced = (data.disSay == 1)
                            // A join with disJoin == 1 shows the forbidden error and registers no
                            // callbacks, so no room messages are received.
                            if (data.disJoin == 1) {
                                getView()?.showError(ErrorType.FORBIDDEN, "禁止进入房间")
                            } else {
                                mChannel = data.roomInfo
                                mRole = data.role
                                joinChannelSuccess(data)
                                mChannel?.let { room -> getView()?.showRoomInfo(room) }
                                mMessageCenterJoined = true
                                if (mNeesShowWelcome || oldLogin) getView()?.showWelcome()
                                val userInfo = data.userInfo
                                if (userInfo != null && MessageCenter.getCurrentUser().userid >= 1000000000) {
                                    MessageCenter.setCurrentUser(userInfo)
                                }
                                EventBus.getDefault().post(JoinChannelEvent(mChannel, data, true))
                            }
                            // Runs in both branches; getOnlineUser does nothing while mChannel is
                            // null.
                            getOnlineUser(false)
                        }
                    }, {
                        // Only API errors are shown to the user; any other failure is only logged.
                        if (it is ApiException) {
                            when (it.code) {
                                // This code shows the network error and keeps the last channel id;
                                // every other code clears it first.
                                10020000 -> getView()?.showError(ErrorType.NETWORK_ERROR, "")
                                4060 -> {
                                    ChatRoomActivity.setLastChannelID(null)
                                    getView()?.showError(ErrorType.ROOM_LOCK, "")

                                }
                                4061 -> {
                                    ChatRoomActivity.setLastChannelID(null)
                                    getView()?.showError(ErrorType.ROOM_INVALID, "")

                                }
                                4010 -> {
                                    ChatRoomActivity.setLastChannelID(null)
                                    getView()?.showError(ErrorType.ROOM_UNEXSIT, "")
                                }
                                4101 -> {
                                    ChatRoomActivity.setLastChannelID(null)
                                    getView()?.showError(ErrorType.ROOM_APP_ONLY, "")
                                }
                                4048 -> {
                                    ChatRoomActivity.setLastChannelID(null)
                                    getView()?.showError(ErrorType.ROOM_FULL, "")
                                }
                                else -> {
                                    ChatRoomActivity.setLastChannelID(null)
                                    getView()?.showError(ErrorType.ROOM_ERROR, "")
                                }
                            }
                        }
                        LogUtils.debug("ChatRoomPresenter", it.message)
                    })
                return
            }
        }
        // Reached only when the bundle or its room id is missing, because the request path returns
        // above.
        getView()?.showError(ErrorType.DATA_ERROR, "")
    }

    /**
     * Calls joinRoom again without a password to refresh the role; it runs on reconnect, on role
     * messages and on owner changes.
     */
    private fun updateRoomInfo(isUpdateSeat: Boolean = false, targetUser: SyUserBean? = null) {
        mChannel?.id?.let { roomId ->
            mModel.joinRoom(roomId, MessageCenter.getCurrentUser().userid)
                .`as`(getView()!!.bindAutoDispose())
                .subscribe({
                    val data: JoinRoomResut? = it.data

                    data?.let {
                        setRoleAttr(it.role)
                        this.mOriginRole = it.role

                        // Only the owner-change path replaces the stored room and posts the owner
                        // notice; it goes through sendMessage, so it is subject to the same mute,
                        // network and word-filter checks.
                        if (isUpdateSeat) {
                            this.mChannel = it.roomInfo
                            getView()?.onOwnerChanged()
                            targetUser?.let { user ->
                                sendMessage("${user.username}成为了房主~", MessageActionIds.ACTION_OWNER_CHANGE)
                            }
                        }
                    }
                }, {
                    LogUtils.debug(it)
                })
        }
    }

    override fun getRoomInfo() = mChannel

    override fun getRole() = this.mOriginRole

    /**
     * Schedules one poll after mRoleListTime seconds; getOnlineUser restarts the timer after each
     * answer, which keeps polling going until stopTimerGetOnlineList.
     */
    private fun startTimerGetOnlineList() {
        stopTimerGetOnlineList()
        // The previous timer is disposed first, so at most one poll is pending. With a setting of
        // "30", the next poll comes 30 s after the last answer.
        mFiveMinTimeTask = Observable.timer(mRoleListTime, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                getOnlineUser(false)
            }, {
                LogUtils.debug(it)
                getOnlineUser(false)
            })
    }

    private fun stopTimerGetOnlineList() {
        mFiveMinTimeTask?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * Registers the room, reconnect and socket callbacks; leaveChannel removes the same three
     * objects.
     */
    private fun joinChannelSuccess(resut: JoinRoomResut?) {
        if (resut != null) {
            mRole = resut.role
            mOriginRole = resut.role
            //连接聊天室
            MessageCenter.addCallback(mMessageCenterCallback)
            MessageClient.addCallback(mWsCallback)
            MessageClient.addCallback(mSocketCallback)
        }
    }

    /**
     * Unregisters the callbacks in both cases; a real leave also clears the last channel, posts
     * the leave event with the room id and stops all video.
     */
    override fun leaveChannel(broadcast: Boolean, real: Boolean) {
        //取消注册和连接消息中心

        unregisteSocket()
        // When the leave is not real, the float view event carries the current room instead of
        // null.
        if (real) {
            ChatRoomActivity.setLastChannelID(null)
            EventBus.getDefault().post(LeaveChannelEvent(broadcast, logout = true, channel = mChannel?.id))
            EventBus.getDefault().post(ShowFloatViewEvent(null))
            JzvdMgr.releaseAllVideos(getView()?.getContext(), null)
            Jzvd.resetAllVideos()
        } else {
            EventBus.getDefault().post(ShowFloatViewEvent(mChannel))
        }
        // Runs for both kinds of leave.
        getView()?.onChannelLeft()
    }

    /**
     * Removes the same callback objects that joinChannelSuccess added and stops the online poll.
     */
    private fun unregisteSocket() {
        MessageCenter.removeCallback(mMessageCenterCallback)
        MessageClient.removeCallback(mWsCallback)
        MessageClient.removeCallback(mSocketCallback)
        stopTimerGetOnlineList()
    }

    override fun closeChannel() {
        mChannel?.id?.let { id ->
            mModel.closeRoom(id).`as`(getView()!!.bindAutoDispose()).subscribe(
                { LogUtils.debug("closeChannel $id") },
                { LogUtils.debug(it) }
            )
        }
    }

    override fun openChannel() {
        mChannel?.id?.let { id ->
            mModel.openRoom(id).`as`(getView()!!.bindAutoDispose()).subscribe(
                { LogUtils.debug("openChannel $id") },
                { LogUtils.debug(it) }
            )
        }
    }

    override fun destroy() {
        stopTimerGetOnlineList()
    }

    /**
     * Checks are done in order: blank text, mute (which shows a toast), then no network (which
     * returns silently).
     */
    override fun sendMessage(msg: String, ext: String?) {
        if (msg.isBlank()) return
        if (mSilenced) {
            ToastUtils.showShort("已被禁言, 不能发送消息")
            return

        }
        if (!NetworkUtil.isConnected()) {
            return
        }
        // The raw text is reported to analytics before the word filter runs.
        filterEventStats(msg)
        mModel.filterWord(msg).`as`(getView()!!.bindAutoDispose()).subscribe({ response ->
            val data = response.data
            if (data != null) {
                // An empty filtered text means the message was rejected; it is neither echoed nor
                // sent.
                if (data.text.isNullOrEmpty()) {
                    ToastUtils.showShort(R.string.base_text_sensitive_word_toast)
                } else {
                    //添加自己聊天记录
                    getView()?.addMessage(
                        if (ext.isNullOrEmpty())
                            MessageBean(
                                MessageActionIds.ACTION_CHAT_MESSAGE, user = MessageCenter.getCurrentUser().copy(),
                                msg = MsgBean(0L, data.text!!)
                            ) else MessageBean(
                            ext, user = MessageCenter.getCurrentUser().copy(),
                            msg = MsgBean(0L, data.text!!)
                        )
                    )

                    // The local echo above is added even without a room, but sending and the daily
                    // task report need a room id.
                    mChannel?.id?.let { id ->
                        LogUtils.debug("sendMessage ${MsgBean(0L, data.text!!)}")
                        MessageCenter.sendText(id, MsgBean(0L, data.text!!))

                        (ARouter.getInstance().build("/mine/DailyTaskManager")
                            .navigation() as IDailyTaskService).dailyTask(2)
                    }
                }
            }
        }, {
            LogUtils.debug(it)
        })
    }

    private fun filterEventStats(s: String) {
        (ARouterHelper.getService("/stats/analytics") as? StatsUtilService)?.let {
            it.onEvent(getView()?.getContext(), "textPorn", mapOf(
                "keyword" to s,
                "userID" to MessageCenter.getCurrentUser().userid.toString(),
                "from" to "voiceroom"
            ))
        }
    }


    /**
     * Sends the game with the current seat position; does nothing when offline or when no room is
     * joined.
     */
    override fun sendGame(gameBean: GameBean) {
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
     * The mute is broadcast to the room only after the server accepts it; a failure is only
     * logged. The kick and its cancel follow the same pattern.
     */
    override fun userSilence(user: SyUserBean) {
        mChannel?.id?.let { id ->
            mModel.silenceUser(id, user.userid).`as`(getView()!!.bindAutoDispose())
                .subscribe({
                    MessageCenter.sendRoomMessage(id, MessageBean(MessageActionIds.ACTION_USER_SILENCE, user))
                }, {
                    LogUtils.debug(it)
                })
        }
    }

    override fun userSilenceCancel(user: SyUserBean) {
        mChannel?.id?.let { id ->
            mModel.cancelSilence(id, user.userid).`as`(getView()!!.bindAutoDispose())
                .subscribe({
                    MessageCenter.sendRoomMessage(id, MessageBean(MessageActionIds.ACTION_USER_SILENCE_CANCEL, user))
                }, {
                    LogUtils.debug(it)
                })
        }
    }

    override fun userGoout(user: SyUserBean) {

        mChannel?.id?.let { id ->
            mModel.kickUser(id, user.userid).`as`(getView()!!.bindAutoDispose())
                .subscribe({
                    MessageCenter.sendRoomMessage(id, MessageBean(MessageActionIds.ACTION_USER_GOOUT, user))
                }, {
                    LogUtils.debug(it)
                })
        }
    }

    /**
     * A cancelled kick is not broadcast to the room.
     */
    override fun userGooutCancel(user: SyUserBean) {
        mChannel?.id?.let { id ->
            mModel.cancelKick(id, user.userid)
                .`as`(getView()!!.bindAutoDispose())
                .subscribe({
                }, {
                    LogUtils.debug(it)
                })
        }
    }

    //用户操作
    override fun userStatus(user: SyUserBean, position: Int) {
        mChannel?.id?.let { id ->
            if (!NetworkUtil.isConnected()) {
                return
            }
            // Any position other than 200 indexes mSpeakers; position 200 is shown with status 0.
            if (position != 200) {
                getView()?.showUserStatus(id, user, mSpeakers[position].status, mOriginRole, position)
            } else {
                getView()?.showUserStatus(id, user, 0, mOriginRole, position)
            }
        }
    }

    override fun userFollow(user: SyUserBean) {
        mModel.follow(user.userid)
            .`as`(getView()!!.bindAutoDispose())
            .subscribe({

                ToastUtils.showShort(R.string.chatroom_follow_success)

                EventBus.getDefault().post(EventMessage(EventCodes.followSuccess()))


                // The daily task report and the room follow message need a joined room; the toast
                // and event do not.
                mChannel?.let {
                    val follow = MessageBean(
                        MessageActionIds.ACTION_USER_FOLLOW,
                        user = MessageCenter.getCurrentUser().copy(),
                        receiver = user
                    )
                    val subPath = (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService)
                    subPath.dailyTask(3)

                    MessageCenter.sendRoomMessage(it.id, follow)

                }
            }, {
                LogUtils.debug(it)
            })
    }

    override fun userFollowCancel(user: SyUserBean) {
        mModel.unfollow(user.userid)
            .`as`(getView()!!.bindAutoDispose())
            .subscribe({
                // Posts the same followSuccess event as userFollow, but shows no toast and sends
                // no room message.
                EventBus.getDefault().post(EventMessage(EventCodes.followSuccess()))
            }, {
                LogUtils.debug(it)
            })
    }

    override fun getRoomOperation() {
        mModel.getRoomOperation()
            .`as`(getView()!!.bindAutoDispose())
            .subscribe(
                {
                    val data = it.data
                    if (data != null) {
                        getView()?.showRoomOperation(data)
                    }
                },
                {
                    LogUtils.debug(it)
                }
            )
    }

    /**
     * Only broadcasts a clean-screen message; the local clearing happens in cleanMessages when
     * that message comes back.
     */
    override fun openChannelRoom() {
        mChannel?.id?.let {
            MessageCenter.sendCleanScreen(it, MessageCenter.getCurrentUser())
        }
    }

    /**
     * Clears the view, then re-adds three local notices through dispatchMessage: who cleaned the
     * screen, the stored system alert, and the room greeting.
     */
    internal fun cleanMessages(bean: MessageBean) {
        getView()?.clearMessages()

        val user = bean.user
        val text: String
        // With no sender, a generic notice text is used instead of the user's name.
        text = if (user == null) {
            "公屏消息已清除"
        } else {
            "${user.username} 进行了清屏"
        }
        val message = MessageBean(
            MessageActionIds.ACTION_CLEAN_SCREEN, msg = MsgBean(
                msg = text
            )
        )
        dispatchMessage(message)
        val infoMessage = MessageBean(
            MessageActionIds.ACTION_SYSTEM_NOTICE, msg = MsgBean(
                msg = SPManager.getChannelSystemAlert()
            )
        )
        dispatchMessage(infoMessage)
        // The greeting is empty when no room is joined.
        val announcementMessage = MessageBean(MessageActionIds.ACTION_ROOM_GREETING)
        announcementMessage.msg = MsgBean(
            msg = mChannel?.greeting ?: ""
        )
        dispatchMessage(announcementMessage)
    }

    /**
     * Adds a message to the view through msgSubject on the main thread, dropping break-egg, honey
     * and turn-plate messages that arrive within the configured window of the last one shown.
     */
    internal fun dispatchMessage(message: MessageBean, retried: Boolean = false) {
        if (msgSubject != null) {
            if (message.action == MessageActionIds.ACTION_BREAK_EGG) {
                // With the default "60", the window is 60000 ms. A break-egg message 30 s after
                // the last shown one is dropped, while one 61 s after it is shown and resets the
                // clock.
                if (System.currentTimeMillis() - mCurrentBreakEggShowingTime < SPManager.getKeyValue(
                        SPManager.KEY_BOOT_CONFIG_EGG_MESSAGE_TIME,
                        "60"
                    ).toLong() * 1000
                ) {
                    return
                } else {
                    mCurrentBreakEggShowingTime = System.currentTimeMillis()
                }
            }
            if (message.action == MessageActionIds.ACTION_HONEY_COLLECT) {
                if (System.currentTimeMillis() - mCurrentHoneyCollectShowingTime < SPManager.getKeyValue(
                        SPManager.KEY_BOOT_CONFIG_ROOM_HONEY_KEY,
                        "60"
                    ).toLong() * 1000
                ) {
                    return
                } else {
                    mCurrentHoneyCollectShowingTime = System.currentTimeMillis()
                }
            }
            // The turn-plate window is read from the same setting key as the honey window.
            if (message.action == MessageActionIds.ACTION_TURN_PLATE) {
                if (System.currentTimeMillis() - mCurrentTurnPlateCollectShowingTime < SPManager.getKeyValue(
                        SPManager.KEY_BOOT_CONFIG_ROOM_HONEY_KEY,
                        "60"
                    ).toLong() * 1000
                ) {
                    return
                } else {
                    mCurrentTurnPlateCollectShowingTime = System.currentTimeMillis()
                }
            }
            msgSubject?.onNext(message)
        } else {
            // Tracks the last message the subscriber received, so the error path can tell whether
            // the message that failed is the first one or a later one.
            var current = message
            msgSubject = PublishSubject.create()
            msgSubject!!.observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    current = it
                    // At 50 stored messages the oldest is removed before the new one is added, so
                    // the list stays at 50.
                    if (mChatMessages.size >= 50) {
                        mChatMessages.removeAt(0)
                    }
                    mChatMessages.add(it)
                    getView()?.addMessage(it)
                    LogUtils.debug("addChatMessage $it")
                }, {
                    it.printStackTrace()
                    // On error the subject is discarded and the message that failed is dispatched
                    // again, which builds a fresh subject; one that fails again there is dropped.
                    msgSubject = null
                    if (!retried || current !== message) dispatchMessage(current, true)
                })

            msgSubject?.onNext(message)
        }

    }

    // Index of the current user in the requester list, or -1
    private fun getPaiMaiPosition(): Int {
        var position = -1
        // The loop does not stop at a match, so the last matching index wins; in the list [A, me,
        // B] it returns 1.
        mRequesters.forEachIndexed { index, user ->
            if (user.userid == MessageCenter.getCurrentUser().userid) {
                position = index
            }
        }
        return position
    }

    /**
     * Does nothing without a room or without a user; the status of -1 and downMic of false are
     * passed on to the view unchanged.
     */
    private fun updateUserInfo(user: SyUserBean?, status: Int = -1, downMic: Boolean = false) {
        mChannel?.id?.let { id ->
            if (user != null) {
                getView()?.updateUserInfo(id, user, status, downMic)
            }
        }
    }

    /**
     * Replaces the stored room with the fresh copy and redraws the room info only when the answer
     * has data.
     */
    private fun getChannelInfo() {
        mChannel?.id?.let { id ->
            mModel.getRoomInfo(id)
                .`as`(getView()!!.bindAutoDispose())
                .subscribe({
                    val data = it.data
                    if (data != null) {
                        mChannel = data
                        getView()?.showRoomInfo(data)
                    }
                }, {
                    LogUtils.debug(it)
                })
        }
    }

    // Handles room actions that target the current user
    private fun doSelfAction(message: MessageBean) {
        // Only messages whose user field is the current user are handled; for mute and kick
        // messages, that field is the target user.
        val user = message.user ?: return
        if (user.userid != MessageCenter.getCurrentUser().userid) {
            return
        }
        when (message.action) {
            MessageActionIds.ACTION_USER_SILENCE -> mSilenced = true
            MessageActionIds.ACTION_USER_SILENCE_CANCEL -> mSilenced = false
            // A kick leaves the room as a real leave, with the leave event broadcast.
            MessageActionIds.ACTION_USER_GOOUT -> {
                ToastUtils.showShort(R.string.voice_chatroom_usergoout_user)
                leaveChannel(true, true)
            }
            // Role changes are fetched again from the server rather than read from the message.
            MessageActionIds.ACTION_ROLE_UPDATE, MessageActionIds.ACTION_ROLE_REMOVE -> updateRoomInfo()
        }
    }

    /**
     * 设置权限
     */
    private fun setRoleAttr(role: Int) {
        mRole = role
    }

    /** Online users loaded so far: the first page and the pages loaded after it. */
    private var mOnlineLoaded = 0

    /**
     * Loads one page of online users; a refresh replaces the count, and loading more adds to it.
     */
    override fun getOnlineUser(isRefreshMore: Boolean) {
        mChannel?.id?.let { id ->
            mModel.getOnlineUser(id, isRefreshMore)
                .`as`(getView()!!.bindAutoDispose())
                .subscribe({
                    val data = it.data
                    if (data != null) {
                        // If the first page has 20 users out of a total of 45, the count is 20 and
                        // not finished. Two more pages of 20 and 5 bring it to 45, which meets the
                        // total and marks the list as finished.
                        mOnlineLoaded = if (isRefreshMore) mOnlineLoaded + data.list.size else data.list.size
                        getView()?.showOnlineUser(data, isRefreshMore, mOnlineLoaded >= data.total, data.total.toInt())
                    }
                    // The poll timer is restarted after both success and failure, so one failed
                    // request does not stop polling.
                    startTimerGetOnlineList()
                }, {
                    startTimerGetOnlineList()
                })
        }
    }

    /**
     * Sends a locally built message through the same path as incoming room messages.
     */
    fun addChatMessage(message: MessageBean) {
        messageCallback.onMessage(message)
    }

    /**
     * The host depends on the debug setting; the room id and pcode are appended, and the string
     * ends with a space.
     */
    override fun getShareUrl(roomId: String): String {
        val shareUrl = (if (AppSettings.isDebug()) "https://share.example/web/share?roomid=" else "https://cdn.share.example/web/share?roomid=") + roomId + "&pcode=" + AppSettings.getPcode() + " "
        return shareUrl
    }

    override fun getPlayUrl(rid: String, block: (String) -> Unit) {
        mModel.getPlayUrl(rid).`as`(getView()!!.bindAutoDispose()).subscribe({
            // Takes the highest quality that is present, in the order fullhd, hd, sd, ld; if all
            // are null, the block is not called.
            val url =
                it.data?.fullhd ?: it.data?.hd ?: it.data?.sd ?: it.data?.ld ?: return@subscribe
            block(url)
        }, {
            LogUtils.debug(it)
        })
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    /** The game room has no danmaku list. */
    fun getDanmakuList(): Boolean = false

    /**
     * A missing room or a missing need_login value counts as needing login; only a value of 0
     * means no login is needed.
     */
    override fun isRoomNeedLogin(): Boolean {
        return mChannel?.need_login.let {
            it == null || it != 0
        } ?: true
    }

    override fun isMovieRoom(): Boolean {
        return mChannel?.type == ARouterConstants.RoomType.ROOM_TYPE_FILM
    }

    /**
     * Receives raw socket messages, parses them and handles them on the main thread; it is
     * separate from the MessageCenter path through dispatchMessage.
     */
    inner class MessageCallback : SyMessageCallback {

        /**
         * Both global and channel messages are pushed here from the socket thread.
         */
        val subject: PublishSubject<MessageBean> = PublishSubject.create()

        /**
         * The subscriber is attached at construction, so messages are handled as soon as the
         * callback is registered.
         */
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
                // A message that cannot be parsed gives null and is dropped.
                val bean = GsonUtils.json2Bean(it, MessageBean::class.java)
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

        override fun onChannelMessageReceived(fuid: Int, trid: Int, message: String?) {
            message?.let {
                val bean = GsonUtils.json2Bean(it, MessageBean::class.java)
                bean ?: return@let
                subject.onNext(bean)
            }
        }

        /**
         * When the handler throws, the RxJava lambda observer disposes itself and reports the
         * error; ErrorHandler then calls this again to attach a new observer to the same subject.
         * The message that failed is lost.
         */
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
                when (bean.action) {
                    // This action closes the room: a toast is shown and the presenter leaves with
                    // a real, broadcast leave.
                    MessageActionIds.ACTION_RECEIVE_1V1_REQUEST -> {
                        ToastUtils.showShort("房间关闭")
                        this@GameRoomPresenter.leaveChannel(true, true)
                    }

                    MessageActionIds.ACTION_USER_SILENCE_CANCEL -> {
                        // Shown only when the unmute is for another user and belongs to the
                        // current room.
                        if (bean.user?.userid != MessageCenter.getCurrentUser().userid && bean.channel == this@GameRoomPresenter.getRoomInfo()?.id) {
                            this@GameRoomPresenter.view?.showMessage(bean)
                        }
                    }

                    MessageActionIds.ACTION_CHATROOM_SOFA_CLEAR,
                    MessageActionIds.ACTION_CHATROOM_SOFA_SYNC -> {
                        // Sofa messages from other rooms are ignored.
                        bean.also { bean ->
                            if (bean.channel == this@GameRoomPresenter.getRoomInfo()?.id)
                                this@GameRoomPresenter.view?.showMessage(bean)
                        }
                    }

                    MessageActionIds.ACTION_VIDEO_START_STREAMING,
                    MessageActionIds.ACTION_USER_UP_MIC_SELF,
                    MessageActionIds.ACTION_VIDEO_STOP_STREAMING,
                    MessageActionIds.ACTION_WATCH_CHANGE_VID -> {
                        // these actions are ignored here
                    }

                    // Treated as an owner change: for the current room, the room data is refreshed
                    // and the change announced, and online users are reloaded.
                    MessageActionIds.ACTION_WATCH_OPEN_MIC -> {
                        LogUtils.log("switchOwner", bean)
                        if (bean.channel == this@GameRoomPresenter.getRoomInfo()?.id) {
                            this@GameRoomPresenter.updateRoomInfo(true, bean.user)
                            this@GameRoomPresenter.getOnlineUser(false)
                            // This check compares against the user stored in SPManager, not the
                            // user held by MessageCenter.
                            if (bean.user?.userid == SPManager.getCurrentUserInfo()?.userid) {
                                ToastUtils.showLong("现在你是厅主了，要加油哦！")
                            }
                        }
                    }
                    // Acts only on status 1 when the current user is the sender or the receiver.
                    MessageActionIds.ACTION_WATCH_SEND_ACTION -> {
                        if (bean.status == 1 && (bean.user?.userid == MessageCenter.getCurrentUser().userid ||
                                    bean.receiver?.userid == MessageCenter.getCurrentUser().userid)
                        ) {
                            // This only restarts the countdown to the next online-user poll; it
                            // does not fetch now.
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

            /**
             * Resubscribing keeps later socket messages flowing after a handler failure.
             */
            private fun handleError(e: Throwable) {
                e.printStackTrace()
                this@MessageCallback.subscribeMessage()
            }
        }
    }
}
