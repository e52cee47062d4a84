package com.draretec.android.watch.lib.presenter

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.draretec.android.watch.lib.bean.WatchPlayingBean
import com.draretec.android.watch.lib.contact.WatchRoomContact
import com.draretec.android.watch.lib.model.WatchRoomModel
import com.draretec.voice.android.video.lib.Jzvd
import com.draretec.voice.android.video.lib.g
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.LeaveChannelEvent
import com.draretec.voice.baselib.bean.LevelUpgradeEvent
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.ShowFloatViewEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.constants.EventConstants
import com.draretec.voice.baselib.constants.RoomConstants
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtil
import com.draretec.voice.client.message.lib.ClientMessageManager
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
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

class WatchRoomPresenter : WatchRoomContact.Presenter, BasePresenter<WatchRoomContact.View>() {

    private val mModel = WatchRoomModel()
    private var mChannel: RoomBean? = null
    private var mFrom: String? = null
    /**
     * Working role: changed by mic actions and restored to mOriginRole when leaving the mic or
     * cancelling a request.
     */
    private var mRole = 0
    /**
     * Role returned by the server on join; getRole and permission checks use this value.
     */
    private var mOriginRole = 0
    private val mChatMessages: MutableList<MessageBean> = mutableListOf()
    private val mRequesters = mutableListOf<SyUserBean>()//排麦用户
    private val mSpeakers = mutableListOf<SeatBean>()//上麦用户
    /**
     * -1 means the current user holds no seat.
     */
    private var mPosition = -1//上麦的位置
    private var msgSubject: PublishSubject<MessageBean>? = null
    private var mSilenced = false //房间禁言
    private var mNeedShowAlert = true//是否需要进行通知提醒
    /**
     * Not read or written anywhere else in this class.
     */
    private var mApiFinished = true//api请求是否完成
    private var mMessageCenterJoined = false//消息服务是否加入
    private var mNeesShowWelcome = false//是否需要弹出欢迎
    private var mRequestTimeOutTask: Disposable? = null
    private var mCurrentBreakEggShowingTime: Long = 0//当前砸蛋展示的时间
    private var mCurrentHoneyCollectShowingTime :Long = 0 //当前蜂蜜采集的时间
    private var mCurrentTurnPlateCollectShowingTime :Long = 0 //当前转盘采集的时间
    /**
     * Falls back to 10 seconds only when the stored string is not a whole number; the "0" default
     * parses to 0.
     */
    private val mRoleListTime = SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_PULL_USERS, "0").toLongOrNull()
            ?: 10L//拉取房间数据的间隔
    private val seatNames = BaseApplication.INSTANCE.resources.getStringArray(com.draretec.voice.voice.lib.R.array.seats)
    private var mTimerRoleList: Disposable? = null
    private var mFiveMinTimeTask: Disposable? = null
    private var mJoinVoiceBlock: () -> Unit = {}

    private val mWsCallback = object : MessageCenter.MessageCallback {

        override fun onMessage(message: MessageBean) {
            handleSystemMessage(message)
            addChatMessage(message)
        }

    }

    private val messageCallback = object : ClientMessageCallback {

        override fun onConnected() {
            refreshRoomInfo()
        }

    }

    /**
     * The stored user is read before the request so its level can be compared with the server's.
     */
    override fun checkUserUpgrade() {
        val userInfo = SPManager.getUserInfo()
        (mModel.getUserInfo().`as`(view!!.bindAutoDispose())).subscribe({ response ->
            LogUtils.e("checkUserUpgrade $response \n grade = ${response.data?.level} gradePoint = ${response.data?.level_point}")
            if (response.data != null) {
                // MessageCenter and preferences are updated only when the server user differs from
                // the current one.
                if (response.data != MessageCenter.currentUser()) {
                    LogUtils.e("checkUserUpgrade upgrade ${response.data}\n level ${response.data?.level}")
                    MessageCenter.updateUser(response.data!!)
                    SPManager.saveUserInfo(response.data!!)
                }
            }
            val roomId = view?.getRoomId()
            // The upgrade broadcast and event are sent only inside a room, when the level differs
            // from the one saved before the request.
            if (userInfo?.level != response.data?.level) {
                if (!roomId.isNullOrEmpty()) {
                    val message = MessageBean(MessageActionIds.ACTION_LEVEL_UPGRADE, MessageCenter.currentUser().copy(), roomId = roomId)
                    LogUtils.d("checkUserUpgrade grade = ${response.data?.level}")
                    MessageCenter.sendLevelUpgrade(roomId, message)
                    EventBus.getDefault().post(LevelUpgradeEvent(level = response.data?.level ?: 0))
                }
            }
        }, {
            it.printStackTrace()
        })
    }

    private fun resetState() {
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

    override fun joinChannel(bundle: Bundle?) {
        bundle?.getString(AppConstant.roomId)?.let { roomId ->
            val password = bundle.getString(AppConstant.roomPassword) ?: ""
            val oldLogin = bundle.getBoolean("oldLogin")
            mFrom = bundle.getString(AppConstant.roomFrom)

            view?.setContentVisible(false)
            // Clears role and seat from any previous room before the new join result arrives.
            resetState()

            //并发任务，加入房间和房间信息
            val roleListObservable: Observable<HttpResponse<RoleListResult>> = mModel.getRoleList(roomId)
            val roomJoinObservable = mModel.joinRoom(roomId, MessageCenter.currentUser().userid, password)
            (Observable.zip(roomJoinObservable, roleListObservable, BiFunction<HttpResponse<JoinRoomResut>, HttpResponse<RoleListResult>, Pair<HttpResponse<JoinRoomResut>, HttpResponse<RoleListResult>>> { joinRoomHttpResponse, roleListHttpResponse ->
                Pair(joinRoomHttpResponse, roleListHttpResponse)
            }).`as`(view!!.bindAutoDispose())).subscribe({
                // Stays empty when the join data is missing or entry is refused, which keeps the
                // user list below from being shown.
                var configType = ""

                it.first.data?.let { joinRoomResut ->
                    //更新禁言配置
                    mSilenced = joinRoomResut.disSay == 1
                    // A refused entry leaves mChannel unchanged and registers no message
                    // callbacks.
                    if (joinRoomResut.disJoin == 1) {
                        view?.showError(ErrorType.FORBIDDEN, "禁止进入房间")
                    } else {
                        mChannel = joinRoomResut.roomInfo
                        mRole = joinRoomResut.role
                        configType = joinRoomResut.roomInfo.micConfig
                        initSpeakers(joinRoomResut.roomInfo.micConfig)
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

                        EventBus.getDefault().post(JoinChannelEvent(mChannel, joinRoomResut, true))
                    }
                    getOnlineUser(false)
                }
                //房间用户列表
                it.second.data?.let { result ->
                    if (!configType.isNullOrEmpty()) {
                        showUserList(result)
                    }
                }
                // Voice is joined only when the room's mike_status is "1".
                if (mChannel?.mike_status == "1") { //开麦
                    //加入语音房间，按加入消息服务成功来
                    view?.onMicEnabled()
                    joinVoiceChannel(it.first.data?.mtToken) {
                        mSpeakers.forEachIndexed { index, status ->
                            if (status.user?.userid == MessageCenter.currentUser().userid && mPosition != index) {
                                mPosition = index

                                getRoomToken(MessageActionIds.ACTION_UP_MIC, index, false)

                                // Seat status 1 means the mic is closed, so the local mic is muted
                                // to match.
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
                // Errors that are not ApiException are only logged, and the view gets no error
                // state.
                if (it is ApiException) {
                    when (it.code) {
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

    private fun initSpeakers(type: String) {
        // "1+6" gives 6 seats, "1+8" gives 8, any other config gives none; seatNames must have at
        // least that many entries.
        val seatNumber = when (type) {
            "1+6" -> 6
            "1+8" -> 8
            else -> 0
        }
        // Seats are rebuilt empty; users are filled in later by showUserList.
        mSpeakers.clear()
        for (i in 0 until seatNumber) {
            mSpeakers.add(SeatBean(i, seatNames[i]))
        }
        view?.initSeats(type)
    }

    private fun updateRoomOwner(toHomeRank: Boolean = false, targetUser: SyUserBean? = null) {
        // Re-runs the join call, without a password, only to refresh role and optionally room
        // info.
        mChannel?.id?.let {
            (mModel.joinRoom(it, MessageCenter.currentUser().userid).`as`(view!!.bindAutoDispose())).subscribe({
                it.data?.let { joinRoomResut ->
                    mRole = joinRoomResut.role
                    mOriginRole = joinRoomResut.role
                    // Room info and the view are refreshed only when toHomeRank is set; the role
                    // fields are always updated.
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
            // With no view attached the polling chain is broken here instead of scheduling another
            // round.
            stopRequestTimeOut()
        }
    }

    private fun startRequestTimeOut() {
        stopRequestTimeOut()
        // One-shot poll: when it fires, getRoleList and getOnlineUser each call
        // startRequestTimeOut again on completion, which makes a repeating loop spaced by
        // mRoleListTime seconds.
        mRequestTimeOutTask = Observable.timer(mRoleListTime, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({
            getRoleList(true)
            getOnlineUser(false)
        }, {
            // A timer error still triggers both refreshes, so the polling loop keeps running.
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
     * Both role fields start from the server role; mRole later changes with mic actions while
     * mOriginRole keeps the joined value.
     */
    private fun joinChannelSuccess(resut: JoinRoomResut?) {
        resut?.let {
            mRole = it.role
            mOriginRole = it.role
            MessageCenter.addMessageCallback(mWsCallback)
            ClientMessageManager.addCallback(messageCallback)
        }
    }

    private fun showUserList(result: RoleListResult?, isRefresh: Boolean = false) {
        result?.let {
            // Every delivered list restarts the poll timer, including the first one after joining.
            startRequestTimeOut()
            //更新排麦列表
            mRequesters.clear()
            result.waitList.filter {
                return@filter it.user != null
            }.forEach {
                mRequesters.add(it.user!!)
            }
            view?.updateRequesters(mRequesters, getOnSeatIndex())
            result.playList.forEach { status ->
                status.name = seatNames.getOrNull(status.position) ?: ""
                // On a refresh a seat is replaced and redrawn only when its user id, name, avatar
                // or avatar frame changed, to avoid redrawing unchanged seats.
                if (isRefresh) {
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

            // On a full load all seats are redrawn once at the end instead of one by one.
            if (!isRefresh) {
                view?.updateSeats(mSpeakers)
            }
        }
    }

    override fun leaveChannel(broadcast: Boolean, real: Boolean) {
        // Callbacks and the poll timer are stopped first so no message or refresh arrives during
        // teardown.
        unregisteSocket()
        // A real leave clears the remembered room and hides the floating view; otherwise the
        // floating view is shown with the current room so it can be resumed.
        if (real) {
            ChatRoomActivity.setLastChannelID(null)
            EventBus.getDefault().post(LeaveChannelEvent(broadcast, logout = true, channel = mChannel?.id))
            EventBus.getDefault().post(ShowFloatViewEvent(null))
            g.b(view?.getViewContext(), null)
            Jzvd.N()
            clearRoomTokens()
        } else {
            EventBus.getDefault().post(ShowFloatViewEvent(mChannel))
        }
        view?.closeRoom()
    }

    private fun unregisteSocket() {
        MessageCenter.removeMessageCallback(mWsCallback)
        ClientMessageManager.removeCallback(messageCallback)
        stopRequestTimeOut()
    }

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

    override fun sendMessage(msg: String, action: String?) {
        // Checks run cheapest first: blank text, room silence, then connectivity, before any
        // request is made.
        if (msg.isBlank()) {
            return
        }
        if (mSilenced) {
            ToastUtils.b("已被禁言, 不能发送消息")
            return
        }
        if (!NetworkUtil.isConnected()) {
            return
        }
        // Logged for every attempt, before the word filter answers.
        filterEventStats(msg)
        (mModel.filterWord(msg).`as`(view!!.bindAutoDispose())).subscribe({ response ->
            response.data?.let { data ->
                if (data.text.isNullOrEmpty()) {
                    ToastUtils.j(com.draretec.voice.voice.lib.R.string.base_text_sensitive_word_toast)
                } else {
                    view?.let { chatView ->
                        val message = if (action.isNullOrEmpty()) {
                            MessageBean(MessageActionIds.ACTION_CHAT, MessageCenter.currentUser().copy(), MsgBean(0, data.text!!))
                        } else {
                            MessageBean(action, MessageCenter.currentUser().copy(), MsgBean(0, data.text!!))
                        }
                        // The message is added to the local view before it is sent to the room.
                        chatView.addMessage(message)
                    }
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

    private fun filterEventStats(keyword: String) {
        val service = ARouterHelper.getService("/stats/analytics")
        if (service != null && service is StatsUtilService) {
            service.onEvent(view?.getViewContext(), "textPorn", mapOf(
                    "keyword" to keyword,
                    "userID" to MessageCenter.currentUser().userid.toString(),
                    "from" to "voiceroom"))
        }
    }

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

    override fun upMic(user: SyUserBean, position: Int) {
        mChannel?.id?.let { id ->
            (mModel.upMic(id, user.userid, position).`as`(view!!.bindAutoDispose())).subscribe({
                // The up-mic broadcast carries the seat's current open/closed status.
                MessageCenter.sendUpMic(id, user, position, mSpeakers[position].status)
            }, {
                it.printStackTrace()
            })
        }
    }

    override fun downMic(user: SyUserBean, position: Int) {
        mChannel?.id?.let { id ->
            LogUtils.d("position: $position, user: $user")
            // A user with original role 1 cannot take themselves off the mic.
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

    override fun micMuteOrNot() {
        mSpeakers.getOrNull(mPosition)?.let { seat ->
            if (seat.user?.userid == MessageCenter.currentUser().userid) {
                // Toggles: status 1 (closed) opens the mic, any other status closes it.
                if (seat.status == 1) {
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
            // Position 200 skips the seat lookup and passes status 0.
            if (position != 200) {
                view?.showUserStatus(id, user, mSpeakers[position].status, mOriginRole, position)
            } else {
                view?.showUserStatus(id, user, 0, mOriginRole, position)
            }
        }
    }

    override fun userFollow(user: SyUserBean) {
        (mModel.follow(user.userid).`as`(view!!.bindAutoDispose())).subscribe({
            ToastUtils.j(com.draretec.voice.voice.lib.R.string.chatroom_follow_success)
            EventBus.getDefault().post(EventMessage(EventConstants.followChanged))
            mChannel?.let { room ->
                val message = MessageBean(MessageActionIds.ACTION_FOLLOW, MessageCenter.currentUser().copy(), targetUser = user)
                (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService).completeTask(3)
                MessageCenter.sendFollow(room.id, message)
            }
        }, {
            it.printStackTrace()
        })
    }

    override fun userFollowCancel(user: SyUserBean) {
        (mModel.unfollow(user.userid).`as`(view!!.bindAutoDispose())).subscribe({
        }, {
            it.printStackTrace()
        })
    }

    override fun isOnSeat(): Boolean {
        // True only when exactly one seat holds the current user.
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

    override fun clean() {
        mChannel?.id?.let {
            MessageCenter.sendClean(it, MessageCenter.currentUser())
        }
    }

    /**
     * 清屏
     */
    private fun cleanMessages(message: MessageBean) {
        // The screen is cleared first, then the notice, system alert and greeting are re-added in
        // that order.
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

    private fun addChatMessage(message: MessageBean) {
        if (msgSubject != null) {
            if (message.action == MessageActionIds.ACTION_BREAK_EGG) {//砸蛋消息特殊处理
                // Cooldown read from preferences in seconds, default "60", so 60 * 1000 = 60000
                // ms; a message within 60 s of the last one shown is dropped, not queued.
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
                // This cooldown reads the same preference key as the honey message but keeps its
                // own last-shown time.
                if (System.currentTimeMillis() - mCurrentTurnPlateCollectShowingTime < SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_ROOM_HONEY_KEY, "60").toLong() * 1000) {
                    return
                } else {
                    mCurrentTurnPlateCollectShowingTime = System.currentTimeMillis()
                }
            }
            msgSubject?.onNext(message)
        } else {
            // The first message creates the subject and is emitted directly, so it skips the
            // cooldown checks above; only later messages are throttled.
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
                // On a subscriber error the subject is discarded and the same message is re-sent,
                // which builds and subscribes a fresh subject.
                msgSubject = null
                addChatMessage(message)
            })
            msgSubject?.onNext(message)
        }
    }

    /**
     * Returns the current user's index in the waiting list, or -1 when not waiting.
     */
    private fun getOnSeatIndex(): Int {
        var targetPosition = -1
        // If the user appears more than once, the last index wins.
        mRequesters.forEachIndexed { index, user ->
            if (user.userid == MessageCenter.currentUser().userid) {
                targetPosition = index
            }
        }
        return targetPosition
    }

    private fun removeRequester(userBean: SyUserBean) {
        var targetPosition = -1
        mRequesters.forEachIndexed { index, user ->
            if (user.userid == userBean.userid) {
                targetPosition = index
            }
        }
        // Removes a single entry at the last matching index.
        if (targetPosition != -1) {
            mRequesters.removeAt(targetPosition)
        }
        view?.updateRequesters(mRequesters, getOnSeatIndex())
    }

    private fun removeSpeaker(userBean: SyUserBean) {
        var targetPosition = -1
        // Clears every seat holding this user, but only the last such seat is redrawn.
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
     * With simple true, only the local position and role change; the voice role switch and mute
     * sync happen only when simple is false.
     */
    private fun getRoomToken(action: String, position: Int, simple: Boolean = true) {
        mChannel?.id?.let { roomId ->
            (mModel.getRoomToken(roomId, MessageCenter.currentUser().userid).`as`(view!!.bindAutoDispose())).subscribe({ response ->
                if (response.data != null) {
                    // Only these three actions use the token; pull-mic and kick-mic messages fetch
                    // a token and then fall through.
                    when (action) {
                        MessageActionIds.ACTION_UP_MIC -> {
                            mPosition = position
                            setRoleAttr(14)
                            if (!simple) {
                                MessageCenter.switchRole(1, response.data!!.mtToken)
                                if (mSpeakers[mPosition].status == 1) {
                                    MessageCenter.muteMic(true)
                                } else {
                                    MessageCenter.muteMic(false)
                                }
                            }
                        }
                        MessageActionIds.ACTION_DOWN_MIC -> {
                            // Dropping off the mic restores the role the server gave on join.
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

    private fun handleSystemMessage(message: MessageBean) {
        // Only messages about the current user change local state; messages without a user or
        // about others are ignored.
        message.user?.let { user ->
            if (user.userid != MessageCenter.currentUser().userid) {
                return
            }
            when (message.action) {
                MessageActionIds.ACTION_REQUEST_MIC -> setRoleAttr(15)
                MessageActionIds.ACTION_UP_MIC, MessageActionIds.ACTION_DOWN_MIC, MessageActionIds.ACTION_PULL_MIC, MessageActionIds.ACTION_KICK_MIC -> getRoomToken(message.action, message.position)
                MessageActionIds.ACTION_CANCEL_REQUEST_MIC -> setRoleAttr(mOriginRole)
                MessageActionIds.ACTION_SILENCE -> mSilenced = true
                MessageActionIds.ACTION_SILENCE_CANCEL -> mSilenced = false
                MessageActionIds.ACTION_GOOUT -> {
                    //被踢出房间
                    ToastUtils.j(com.draretec.voice.voice.lib.R.string.voice_chatroom_usergoout_user)
                    // Local lists are cleared before leaving so the view does not keep showing
                    // this user.
                    removeRequester(MessageCenter.currentUser().copy())
                    removeSpeaker(MessageCenter.currentUser().copy())
                    // A real leave with broadcast, same as a user-initiated exit.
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

    override fun getOnlineUser(isRefreshMore: Boolean) {
        mChannel?.id?.let { id ->
            (mModel.getOnlineUsers(id, isRefreshMore).`as`(view!!.bindAutoDispose())).subscribe({
                it.data?.let { data ->
                    view?.showOnlineUsers(data, isRefreshMore, data.data.size >= data.total, data.total.toInt())
                }
                // The poll timer is restarted after both success and failure, so refreshing
                // continues after errors.
                startRequestTimeOut()
            }, {
                startRequestTimeOut()
            })
        }
    }

    fun doMiniAppMessage(message: MessageBean) {
        // Routes the message through the same path as socket messages, so it is handled and shown
        // like one.
        mWsCallback.onMessage(message)
    }

    override fun getShareUrl(roomId: String): String {
        val host = if (AppConfig.isMainHost()) {
            "https://share.example/web/sy/share?roomid="
        } else {
            "https://cdn.share.example/web/sy/share?roomid="
        }
        return "$host$roomId&pcode=${AppConfig.getPcode()} "
    }

    override fun destroy() {
        // Both timers are cancelled so no refresh fires after the view is gone.
        stopRequestTimeOut()
        cancelFiveMinTimer()
    }

    override fun isRoomNeedLogin(): Boolean {
        // Without room info this returns true, since null is not 0.
        return mChannel?.need_login != 0
    }

    override fun isMovieRoom(): Boolean {
        return mChannel?.type == RoomConstants.Type.movie
    }

    override fun canPlayNext(): Boolean {
        // Movie rooms always allow playing next; other rooms only for role 1.
        if (isMovieRoom()) {
            return true
        }
        return mRole == 1
    }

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

    override fun startWatchPlay(video: WatchPlayingBean?) {
        // Only role 1 may start, seek or update the shared playlist.
        if (getRole() != 1) {
            return
        }
        video?.let {
            mChannel?.id?.let { id ->
                mModel.startPlay(id, video.vid.toString()).subscribe({
                }, {
                    it.printStackTrace()
                })
                // Broadcast right away, without waiting for startPlay to finish.
                MessageCenter.sendExtra(id, ExtraBean(7, GsonUtils.toJson(video)))
            }
        }
    }

    override fun sendSeek(position: Int, video: WatchPlayingBean?, playing: Boolean) {
        if (getRole() != 1) {
            return
        }
        mChannel?.id?.let { id ->
            val state = if (playing) 1 else 2
            MessageCenter.sendPlayState(id, state, position, ExtraBean(7, GsonUtils.toJson(video)))
        }
    }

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
        // A 5-second one-shot; starting again cancels any pending one first.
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

    override fun stopVoice(success: () -> Unit) {
        mChannel?.id?.let { id ->
            (mModel.closeVoice(id).`as`(view!!.bindAutoDispose())).subscribe({
                // The broadcast and success callback run only after the API call succeeds.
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

    private fun joinVoiceChannel(mtToken: String? = null, mBlock: () -> Unit = {}) {
        // With a token the voice channel is joined at once; without one a token is fetched first
        // and joined in getRoomToken.
        mtToken?.let {
            // Returns before storing mBlock when there is no room id.
            val channelId = mChannel?.id ?: return
            MessageCenter.joinVoice(channelId, it, true)
        } ?: getRoomToken(MessageActionIds.ACTION_JOIN_VOICE, -1)
        mJoinVoiceBlock = mBlock
    }

    private fun clearRoomTokens() {

        MessageCenter.leaveVoice()

    }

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
}
