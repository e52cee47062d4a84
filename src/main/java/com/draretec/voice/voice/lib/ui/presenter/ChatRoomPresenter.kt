/*
 * Runs the client side of a voice chat room. It joins a room by zipping the join request with the
 * role list request, then keeps a local copy of the speaker seats, the host seat at position 100,
 * the mic wait list, the user's local and server roles, their seat position and the silence flag.
 * MessageCenter room messages are pushed into a PublishSubject and handled on the main thread,
 * first by MessageSubscriber and then by RoomMessageConsumer, which update that state and the
 * view. SocketClient messages skip that handling and go straight to the public screen through
 * addChatMessage, which throttles some actions and buffers the lines. A one-shot timer, re-armed
 * by each role list with data, keeps seats, online count and room info polled until leaveChannel,
 * destroy, a detached view or an empty result stops it. Actions that need the room id do nothing
 * until joinChannel has set the room, and requests bound with bindAutoDispose need the view
 * attached when they are called.
 */
package com.draretec.voice.voice.lib.ui.presenter

import android.os.Bundle
import android.support.v4.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.LeaveChannelEvent
import com.draretec.voice.baselib.bean.LevelUpgradeEvent
import com.draretec.voice.baselib.bean.RefreshRoomRedPack
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.ShowFloatViewEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.AppSettings.AppContextHolder as AppContext
import com.draretec.voice.baselib.constants.EventCodes
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.AccessUtils
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtil
import com.draretec.voice.client.message.lib.SocketClient
import com.draretec.voice.client.message.lib.callback.SocketCallback
import com.draretec.voice.input.lib.DanmakuBean
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.MessageCenter.UserCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.EmojiBean
import com.draretec.voice.message.center.lib.bean.ExtraBean
import com.draretec.voice.message.center.lib.bean.GameBean
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.message.center.lib.bean.RoomKingBean
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.PropertyResult
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.BoonBean
import com.draretec.voice.voice.lib.bean.ErrorType
import com.draretec.voice.voice.lib.bean.JoinChannelEvent
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.LoveTeamBaseInfo
import com.draretec.voice.voice.lib.bean.MusicPlayEvent
import com.draretec.voice.voice.lib.bean.MusicPlayOperation
import com.draretec.voice.voice.lib.bean.RoleListResult
import com.draretec.voice.voice.lib.bean.SeatBean
import com.draretec.voice.voice.lib.bean.SofaBean
import com.draretec.voice.voice.lib.constants.AppConstant
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.contact.ChatRoomContact
import com.draretec.voice.voice.lib.ui.model.ChatRoomModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

/**
 * The repository comes in through the constructor, so another ChatRoomModel can be passed in.
 * model is the same object under a second name. Most requests bind their subscription to the view,
 * and the tagged ones use addDisposable.
 */
class ChatRoomPresenter(val requestRepository: ChatRoomModel = ChatRoomModel()) : BasePresenter<ChatRoomContact.View>(), ChatRoomContact.Presenter {
    private val model = requestRepository
    /**
     * Room from the last allowed join, replaced by getChannelInfo on each poll tick. It is null
     * until joinChannel succeeds, and most room actions check its id first.
     */
    private var channel: RoomBean? = null

    /**
     * Public screen lines, appended on the main thread by the subscriber that addChatMessage
     * creates. The oldest line is dropped when the buffer is full.
     */
    private val chatMessages = mutableListOf<MessageBean>()
    /**
     * Users waiting for a mic. The list is rebuilt from the role list's waitList on each poll and
     * edited in place by room messages. getRequesterIndex searches it for the current user.
     */
    private val requesters = mutableListOf<SyUserBean>()
    /**
     * Speaker seats indexed by seat position. initSpeakers fills it with one empty seat per
     * position, and updateRoleList and room messages replace or edit entries. Callers index it
     * directly, so a position must be below its size.
     */
    private val speakers = mutableListOf<SeatBean>()
    /**
     * Host seat, kept apart from speakers and addressed as position 100. It starts with status 1
     * and no user, and every role list replaces it with the first jockey or an empty seat.
     */
    private var director: SeatBean = SeatBean(100, "", status = 1)
    /**
     * Local role, moved by seat changes: 13 on the host seat, 14 on a speaker seat, 15 after a mic
     * request, and back to originRole on leaving.
     */
    private var role: Int = 0
    /**
     * Role the server returned on the last join or rejoin. getRole and the user dialog use this
     * one, and leaving a seat falls back to it.
     */
    private var originRole = 0

    /**
     * Index of the current user's speaker seat, or -1 when the user is on none. Moving to the host
     * seat resets it to -1.
     */
    private var position = -1

    /**
     * Set when ACTION_STOP_PK arrives. Together with apiFinished it decides which of the two, join
     * response or that message, triggers the view's join or refresh callback.
     */
    private var messageCenterJoined = false

    /**
     * Cleared after the first ACTION_1V1_CONCERN for the current user.
     */
    private var needShowWelcome = true

    /**
     * Cleared after the first ACTION_STOP_PK, so the room alert line is added once per presenter.
     */
    private var needShowAlert = true

    /**
     * Set once the join response has been applied.
     */
    private var apiFinished = false

    /**
     * Blocks sendMessage. It is set from disSay on join and toggled by the silence messages for
     * the current user in doSelfAction.
     */
    private var silenced = false

    /**
     * Last join response, sent on with the room in JoinChannelEvent.
     */
    private var joinRoomResult: JoinRoomResut? = null

    /**
     * Millisecond times of the last break-egg, honey and turn-plate lines let onto the screen. A
     * value of zero lets the first one of each through.
     */
    private var currentBreakEggShowingTime = 0L
    private var currentHoneyCollectShowingTime = 0L
    private var currentTurnPlateCollectShowingTime = 0L

    /**
     * Seconds between role list polls; a stored value that isn't a number falls back to 10.
     */
    private val roleListTime =
        SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_ROLE_LIST_TIME, "10").toLongOrNull()
            ?: 10L
    /**
     * Pending poll from startTimerGetRoleList. It is subscribed without the view binding, so it
     * outlives the view until it is stopped.
     */
    private var timerRoleList: Disposable? = null

    /**
     * Entry source read from the join bundle and reported with the roomJoin stats event.
     */
    private var from: String? = null

    /**
     * Seat labels indexed by seat position. initSpeakers reads one per seat, so the array needs at
     * least eight entries for the "1+8" layout.
     */
    private val seatNames =
        AppContext.context.resources.getStringArray(R.array.seats)

    private var fiveMinTimeTask: Disposable? = null

    private var joinVoiceBlock: () -> Unit = EmptyFunction

    /**
     * Created by the first addChatMessage call. It is reset to null when its subscriber fails, so
     * the next call builds a new one.
     */
    private var msgSubject: PublishSubject<MessageBean>? = null

    /**
     * doSelfAction runs before the message is shown (handleMessageAction), so role, position and
     * silence state are current when the view adds it.
     */
    private val messageCallback = object : MessageCenter.MessageCallback {
        override fun onMessage(message: MessageBean) {
            // Only queues the message. A PublishSubject keeps nothing, so messages pushed before
            // RoomMessageListener subscribes are lost.
            roomMessages.onNext(message)
        }
    }

    /**
     * Room messages arrive on the socket's thread; they are handled on the main thread, in order.
     */
    private val roomMessages = PublishSubject.create<MessageBean>()
    /**
     * Owns the main thread subscription to roomMessages, started in joinChannelSuccess.
     */
    private val roomMessageListener = RoomMessageListener()
    /**
     * Per-action handling for room messages. RoomMessageConsumer runs it before its own checks.
     */
    private val messageSubscriber = MessageSubscriber()

    /**
     * Runs for every room message before its action's own handling: local role, seat and silence
     * state first, then the public screen.
     */
    private fun handleMessageAction(message: MessageBean) {
        // Every room message reaches addChatMessage here, before MessageSubscriber's branch runs.
        // Branches that also call addChatMessage pass the message to it once more.
        doSelfAction(message)
        addChatMessage(message)
    }

    /**
     * Socket messages skip doSelfAction and the per-action branches.
     */
    private val wsCallback = object : SocketCallback {
        override fun onMessageReceived(message: MessageBean) {
            addChatMessage(message)
        }
    }

    /**
     * Reads the stored user before the request, so the level comparison uses the value from before
     * this call. A fetched user that is not equal to MessageCenter's replaces it there and in
     * storage. Errors are ignored.
     */
    override fun checkUserUpgrade() {
        val oldUser = SPManager.getCurrentUserInfo()
        model.getCurrentUserInfo().`as`(view!!.bindAutoDispose())
            .subscribe({
                LogUtils.e("checkUserUpgrade $it \n grade = ${it.data?.level} gradePoint = ${it.data?.level_point}")
                if (it.data != null && it.data != MessageCenter.getUserInfo()) {
                    LogUtils.e("checkUserUpgrade upgrade ${it.data}\n level ${it.data?.level}")
                    MessageCenter.setUserInfo(it.data!!)
                    SPManager.setCurrentUserInfo(it.data!!)
                }
                val channelId = view?.getChannelId()
                // Example: stored level 5 and fetched level 6, with a channel id known, sends a
                // level upgrade message to the room and posts LevelUpgradeEvent(6). With no stored
                // user the old level reads as null, so any fetched level counts as a change.
                if (oldUser?.level != it.data?.level) {
                    if (!channelId.isNullOrEmpty()) {
                        val message = MessageBean(
                            MessageActionIds.ACTION_LEVEL_UPGRADE,
                            MessageCenter.getUserInfo().copy(),
                            channel = channelId
                        )
                        LogUtils.d("checkUserUpgrade grade = ${it.data?.level}")
                        MessageCenter.sendLevelUpgrade(channelId, message)
                        EventBus.getDefault().post(LevelUpgradeEvent(nowLevel = it.data?.level ?: 0))
                    }
                }
            }, {
            })
    }

    /**
     * Shows the list only when the response has one. Errors are only logged.
     */
    fun getDanmakuList() {
        model.getDanmakuList()
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                it.data?.list?.let { list ->
                    view?.showDanmakuList(list)
                }
            }, DanmakuListErrorConsumer)
    }

    /**
     * Needs a room id, and needSendSignal is passed on to showBossKing. resetBossSeat calls it
     * after a boss seat message that names the current user.
     */
    fun getRoomBossKing(needSendSignal: Boolean = false) {
        LogUtils.e("getRoomBossKing channelID = ${channel?.id}")
        channel?.id?.let { id ->
            model.getRoomBossKing(id)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    LogUtils.e("getRoomBossKing $it")
                    it.data?.let { data ->
                        view?.showBossKing(id, data, needSendSignal)
                    }
                }, RoomBossKingErrorConsumer)
        }
    }

    /**
     * Runs at the start of every join, so a role or seat from an earlier room doesn't carry into
     * this one.
     */
    private fun resetState() {
        role = 0
        originRole = 0
        position = -1
    }

    /**
     * Reads the room id, the password (empty if absent), oldLogin and the entry source from the
     * bundle. A null bundle or a missing room id shows DATA_ERROR and sends nothing. Because the
     * two requests are zipped, the success branch sees both responses, and a failure of either
     * goes to the error branch.
     */
    override fun joinChannel(bundle: Bundle?) {
        if (bundle != null) {
            val roomid = bundle.getString(AppConstant.roomId)
            if (roomid != null) {
                val pwd = bundle.getString(AppConstant.roomPassword) ?: ""
                val oldLogin = bundle.getBoolean("oldLogin")
                from = bundle.getString(AppConstant.roomFrom)
                view?.setLoading(false)
                resetState()
                val joinRoomObservable =
                    model.joinChannel(roomid, MessageCenter.getUserInfo().userid, pwd)
                val roleListObservable = model.getRoleList(roomid)
                Observable.zip(joinRoomObservable, roleListObservable, JoinAndRoleZipper)
                    .`as`(view!!.bindAutoDispose())
                    .subscribe({
                        // Stays empty unless the join is allowed. The role list below is therefore
                        // applied only after initSpeakers has run for a non-empty mic config.
                        var micConfig: String? = ""
                        it.first.data?.let { data ->
                            joinRoomResult = data
                            // disSay 1 silences the user even when disJoin also refuses entry.
                            silenced = data.disSay == 1
                            // A refused entry (disJoin 1) shows FORBIDDEN and skips the room,
                            // seats, message subscriptions and follow-up requests. channel keeps
                            // whatever it held before.
                            if (data.disJoin == 1) {
                                view?.showError(ErrorType.FORBIDDEN, "禁止进入房间")
                            } else {
                                channel = data.roomInfo
                                micConfig = data.roomInfo.micConfig
                                // Seats are built before joinChannelSuccess subscribes to room
                                // messages, so seat messages find the list already sized.
                                initSpeakers(data.roomInfo.micConfig)
                                joinChannelSuccess(data)
                                channel?.let { room -> view?.showRoom(room) }
                                // The ACTION_STOP_PK branch calls refreshRoom only once this is
                                // set.
                                apiFinished = true
                                syncPK(false)
                                // Boss king and top three load after channel is set, since
                                // getRoomBossKing reads it.
                                getRoomBossKing()
                                getRankTopThree(roomid)
                                // Whichever arrives second triggers the view. If ACTION_STOP_PK
                                // was already seen, or oldLogin is set, onJoinSuccess is called
                                // here. Otherwise the ACTION_STOP_PK branch calls refreshRoom
                                // later.
                                if (messageCenterJoined || oldLogin) {
                                    view?.onJoinSuccess()
                                }
                                val userInfoResult: SyUserBean? = data.userInfo
                                if (userInfoResult != null && MessageCenter.getUserInfo().userid >= 1000000000) {
                                    MessageCenter.setUserInfo(userInfoResult)
                                }
                                view?.onJoinRoomFinished()
                            }
                        }
                        it.second.data?.let { roleList ->
                            if (!micConfig.isNullOrEmpty()) {
                                updateRoleList(roleList)
                                // Loads the love team info and then posts JoinChannelEvent, so
                                // that event follows the first role list.
                                firstGetLoveTeamBaseInfo()
                            }
                        }

                        // mike_status "1" shows the mic control, and any other value hides it.
                        if (it.first.data != null) {
                            channel?.let { room ->
                                if (room.mike_status == "1") {
                                    view?.showMic()
                                } else {
                                    view?.hideMic()
                                }
                            }
                        }
                    }, {
                        // Only ApiException codes map to an error screen; other errors are just
                        // logged. Every code except 10020000 (NETWORK_ERROR) also clears the last
                        // channel id.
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
                                4101 -> {
                                    ChatRoomActivity.setLastChannelID(null)
                                    view?.showError(ErrorType.ROOM_APP_ONLY, "")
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
        }
        view?.showError(ErrorType.DATA_ERROR, "")
    }

    /**
     * Posts JoinChannelEvent in each of three outcomes: after showing the info, after a failed
     * request, or at once when there is no stored user or no room.
     */
    private fun firstGetLoveTeamBaseInfo() {
        if (SPManager.getCurrentUserInfo() != null && channel != null) {
            model.getLoveTeamBaseInfo(SPManager.getCurrentUserInfo()!!.userid, channel?.id.toString())
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    it.data?.let { data ->
                        view?.showLoveTeam(data)
                    }
                    sendJoinChannel()
                }, {
                    LogUtils.d(it.message)
                    sendJoinChannel()
                })
        } else {
            sendJoinChannel()
        }
    }

    private fun sendJoinChannel() {
        // Carries the room and the join response. Either may be null if no allowed join has
        // happened.
        EventBus.getDefault().post(JoinChannelEvent(channel, joinRoomResult))
    }

    private fun startTimeTask() {
        val task = fiveMinTimeTask
        if (task != null && !task.isDisposed) {
            return
        }
        fiveMinTimeTask?.isDisposed
        fiveMinTimeTask = null
        channel?.let {
            fiveMinTimeTask = Observable.interval(5L, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                }, {
                })
        }
    }

    /**
     * Errors are only logged through OkHttpErrorConsumer.
     */
    private fun getRankTopThree(roomID: String) {
        model.getRankTopThree(roomID)
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                LogUtils.d("okhttp $it")
                it.data?.let { data ->
                    view?.showTopUsers(data)
                }
            }, OkHttpErrorConsumer)
    }

    /**
     * Maps the mic config to a seat count: "1+8" gives 8, "1+6" gives 6, "1+0" gives 4, and
     * anything else 0. For "1+6" the list becomes six empty seats at positions 0 to 5, named from
     * seatNames[0] to seatNames[5]. The view gets the raw config string.
     */
    private fun initSpeakers(channelType: String) {
        val count = when (channelType) {
            "1+8" -> 8
            "1+6" -> 6
            "1+0" -> 4
            else -> 0
        }
        speakers.clear()
        for (i in 0 until count) {
            speakers.add(SeatBean(i, seatNames[i]))
        }
        view?.initSeats(channelType)
    }

    /**
     * Repeats the join with the stored password to read the new role after a role change message
     * for the current user. role and originRole both take that value, and errors are ignored.
     */
    private fun rejoinChannel() {
        channel?.id?.let { id ->
            model.joinChannel(id, MessageCenter.getUserInfo().userid, ChatRoomActivity.lastPassword ?: "")
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    it.data?.let { data ->
                        role = data.role
                        originRole = data.role
                        view?.refreshRole()
                    }
                }, {
                })
        }
    }

    override fun getRoomInfo(): RoomBean? {
        return channel
    }

    /**
     * Returns the server role, not the local one that seat moves change.
     */
    override fun getRole() = originRole

    /**
     * With refresh true this is the polling call: a failure re-arms the timer, and a success
     * re-arms it through updateRoleList. A detached view stops the timer. With no room id nothing
     * happens, so polling ends either way.
     */
    override fun getRoleList(refresh: Boolean) {
        if (view != null) {
            channel?.id?.let { id ->
                model.getRoleList(id)
                    .`as`(view!!.bindAutoDispose())
                    .subscribe({
                        updateRoleList(it.data, refresh)
                    }, {
                        if (refresh) {
                            startTimerGetRoleList()
                        }
                    })
            }
            return
        }
        stopTimerGetRoleList()
    }

    /**
     * This is a one-shot timer, not an interval. Polling continues only because updateRoleList
     * restarts it after every role list with data and getRoleList restarts it after a failed
     * poll, so a null result ends the cycle. It isn't bound to the view, so destroy and
     * leaveChannel must stop it.
     */
    private fun startTimerGetRoleList() {
        stopTimerGetRoleList()
        // Example: a stored KEY_BOOT_CONFIG_ROLE_LIST_TIME of "15" fires once after 15 seconds.
        // The tick refreshes seats, online count and room info.
        timerRoleList = Observable.timer(roleListTime, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                getRoleList(true)
                getOnlineUser(true, false)
                getChannelInfo()
            }, {
                LogUtils.d(it)
                getRoleList(true)
                getOnlineUser(true, false)
            })
    }

    /**
     * timerRoleList keeps pointing at the disposed timer, which the isDisposed check treats as
     * stopped.
     */
    private fun stopTimerGetRoleList() {
        val timer = timerRoleList
        if (timer != null && !timer.isDisposed) {
            timer.dispose()
        }
    }

    /**
     * A null result changes nothing. Otherwise both roles are set first, then room messages are
     * subscribed and both callbacks registered, so messages are handled only once the role is
     * known.
     */
    private fun joinChannelSuccess(resut: JoinRoomResut?) {
        if (resut != null) {
            role = resut.role
            originRole = resut.role
            view?.refreshRole()
            roomMessageListener.subscribe()
            MessageCenter.addCallback(messageCallback)
            SocketClient.addCallback(wsCallback)
        }
    }

    /**
     * A null result returns before the timer is re-armed. With refresh false, each seat in
     * playList is replaced and the whole list is redrawn once at the end. With refresh true, a
     * seat is replaced and redrawn alone. Example: seat 2 going from user 7 to user 9 is redrawn,
     * as is a change in user 7's name, avatar or avatar frame, but user 7 only turning the mic on
     * is not.
     */
    private fun updateRoleList(result: RoleListResult?, refresh: Boolean = false) {
        if (result == null) {
            return
        }
        startTimerGetRoleList()
        requesters.clear()
        // Wait list entries without a user are skipped.
        for (bean in result.waitList.filter { it.user != null }) {
            requesters.add(bean.user!!)
        }
        view?.showRequesters(requesters, getRequesterIndex())

        for (it in result.playList) {
            // A position outside seatNames gets an empty name. The seat itself is still read by
            // index, so playList positions must lie within speakers.
            it.name = seatNames.getOrElse(it.position) { "" }
            val oldUser = speakers[it.position].user
            val newUser = it.user
            if (refresh && (oldUser?.userid != newUser?.userid
                        || (oldUser?.userid == newUser?.userid && oldUser?.username != newUser?.username)
                        || (oldUser?.userid == newUser?.userid && oldUser?.avatar_imgurl != newUser?.avatar_imgurl)
                        || (oldUser?.userid == newUser?.userid && oldUser?.avatarbox != newUser?.avatarbox))
            ) {
                speakers[it.position] = it
                view?.refreshSpeaker(it.position, speakers)
            } else if (!refresh) {
                speakers[it.position] = it
            }
            val user = it.user
            // The position check makes this run once per seat change of the current user. It
            // records the seat, pushes its status to MessageCenter, turns the mic on for status 1
            // and off otherwise, and sets the local role to 14.
            if (user != null && user.userid == MessageCenter.getUserInfo().userid && position != it.position) {
                position = it.position
                upMicSelf(it.position)
                if (it.status == 1) {
                    MessageCenter.setMicOn(true)
                } else {
                    MessageCenter.setMicOn(false)
                }
                changeRole(14)
                view?.showSelfSeat(true, it.status)
            }
        }
        if (!refresh) {
            view?.refreshSpeakers(speakers)
        }

        val jockeyList = result.jockeyList
        // An empty jockey list yields a new empty host seat, which clears the previous host from
        // the view.
        director = if (jockeyList.isEmpty()) SeatBean(100, "") else jockeyList[0]

        val directorUser = director.user
        // The role != 13 check applies the host mic state only on the first list that shows the
        // current user as host, not again on later polls.
        if (directorUser != null && directorUser.userid == MessageCenter.getUserInfo().userid && role != 13) {
            setRoleDirectorStatus()
            val seat = director
            if (seat.status == 1) {
                MessageCenter.setMicOn(true)
            } else {
                MessageCenter.setMicOn(false)
            }
            view?.showSelfSeat(true, seat.status)
            changeRole(13)
        }
        // Forced to 100 whatever the server sent, since the view and userStatus address the host
        // seat by that number.
        director.position = 100
        view?.showDirector(director)
    }

    /**
     * With real true the user leaves for good: the last channel id is cleared, and a leave event
     * and a float view event with no room are posted. With real false the room is kept in the
     * float view event. In both cases room callbacks are removed, polling stops and the view
     * leaves.
     */
    override fun leaveChannel(broadcast: Boolean, real: Boolean) {
        unregisteSocket()
        if (real) {
            ChatRoomActivity.setLastChannelID(null)
            EventBus.getDefault().post(LeaveChannelEvent(broadcast, channel = channel?.id))
            EventBus.getDefault().post(ShowFloatViewEvent(null))
        } else {
            EventBus.getDefault().post(ShowFloatViewEvent(channel))
        }
        view?.leaveRoom()
    }

    /**
     * Stops inbound messages from both sources and the role list poll. The roomMessages
     * subscription itself stays in the tagged disposables.
     */
    private fun unregisteSocket() {
        MessageCenter.removeCallback(messageCallback)
        SocketClient.removeCallback(wsCallback)
        stopTimerGetRoleList()
    }

    /**
     * Result and error are ignored.
     */
    override fun closeChannel() {
        channel?.id?.let { id ->
            model.closeRoom(id)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                }, {
                })
        }
    }

    override fun openChannel() {
        channel?.id?.let { id ->
            model.openRoom(id)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                }, {
                })
        }
    }

    /**
     * Does nothing without a room, with blank text or offline. The raw text is logged to analytics
     * before filtering, and only the filtered text the server returns is sent. An empty filtered
     * text shows the sensitive word toast, and a null response does nothing.
     */
    override fun sendDanmaku(userid: Int, danmaku: DanmakuBean, word: String) {
        channel?.id?.let { channelID ->
            if (word.isBlank()) return
            if (!NetworkUtil.netIsConnected()) return
            filterEventStats(word)
            model.filterMessage(word)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    it.data?.let { data ->
                        if (data.text.isNullOrEmpty()) {
                            ToastUtils.showShort(R.string.base_text_sensitive_word_toast)
                        } else {
                            sendDanmaku(userid, danmaku, channelID, data.text!!)
                        }
                    }
                }, {
                })
        }
    }

    /**
     * The on-screen type is danmu_style + 10. Style 4 gives type 14: it is shown as a highlight
     * and not sent as chat. Style 1 gives type 11: it is shown as a chat message and also sent to
     * the room. Either way the local copy goes straight to the view, not through addChatMessage.
     */
    fun sendDanmaku(userid: Int, danmaku: DanmakuBean, channelID: String, word: String) {
        model.sendDanmaku(userid, danmaku.danmu_id, channelID, word)
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                val message = MessageBean(
                    if (danmaku.danmu_style + 10 == 14) MessageActionIds.ACTION_DANMAKU_HIGHLIGHT
                    else MessageActionIds.ACTION_CHAT_MESSAGE,
                    MessageCenter.getUserInfo(),
                    MsgBean(msg = word, type = danmaku.danmu_style + 10)
                )
                LogUtils.d("sendDanmaku $message")
                view?.addMessage(message)
                view?.addDanmaku(message)
                channel?.id?.let { id ->
                    if (danmaku.danmu_style + 10 != 14) {
                        MessageCenter.sendChatMessage(id, MsgBean(msg = word, type = danmaku.danmu_style + 10))
                    }
                }
            }, {
                // ApiException codes pick a toast, except 4003, which opens the balance dialog.
                // Unknown codes and other errors are only logged.
                if (it is ApiException) {
                    when (it.code) {
                        2008 -> ToastUtils.showShort("accesstoken无效，请返回重新登录")
                        2009 -> ToastUtils.showShort("accesstoken无效，请返回重新登录")
                        4002 -> ToastUtils.showShort("您的余额查询失败，请稍后重试")
                        4003 -> view?.showBalanceNotEnough()
                        4004 -> ToastUtils.showShort("未知错误，请稍后重试")
                        4009 -> ToastUtils.showShort("弹幕类型不存在，请重试")
                        4010 -> ToastUtils.showShort("弹幕内容违规，请重新输入")
                        else -> LogUtils.e("sendDanmaku error $it")
                    }
                } else {
                    LogUtils.e("sendDanmaku error $it")
                }
            })
    }

    /**
     * Blank text, a silenced user (with a toast) or no network stop here. The filtered text is
     * shown locally even without a room. Sending it and reporting daily task 2 need a room id, and
     * a non-numeric id is reported as 0.
     */
    override fun sendMessage(msg: String) {
        if (msg.isBlank()) return
        if (silenced) {
            ToastUtils.showShort("已被禁言, 不能发送消息")
            return
        }

        if (!NetworkUtil.netIsConnected()) {
            return
        }

        filterEventStats(msg)
        model.filterMessage(msg)
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                it.data?.let { data ->
                    if (data.text.isNullOrEmpty()) {
                        ToastUtils.showShort(R.string.base_text_sensitive_word_toast)
                    } else {
                        view?.addMessage(
                            MessageBean(
                                MessageActionIds.ACTION_CHAT_MESSAGE,
                                MessageCenter.getUserInfo().copy(),
                                MsgBean(0L, data.text!!)
                            )
                        )
                        channel?.id?.let { id ->
                            LogUtils.d("sendMessage ${MsgBean(0L, data.text!!)}")
                            MessageCenter.sendChatMessage(id, MsgBean(0L, data.text!!))
                            val dailyTaskService =
                                ARouter.getInstance().build("/mine/DailyTaskManager")
                                    .navigation() as IDailyTaskService
                            dailyTaskService.report(2, roomId = channel?.id?.toIntOrNull() ?: 0)
                        }
                    }
                }
            }, {
            })
    }

    /**
     * Sends a textPorn event with the keyword and user id, but only when the analytics route
     * resolves to a StatsUtilService.
     */
    private fun filterEventStats(keyword: String) {
        val statsUtilService = ARouterHelper.getService("/stats/analytics")
        if (statsUtilService is StatsUtilService) {
            statsUtilService.onEvent(
                view?.getContext(),
                "textPorn",
                mapOf(
                    "keyword" to keyword,
                    "userID" to MessageCenter.getUserInfo().userid.toString(),
                    "from" to "voiceroom"
                )
            )
        }
    }

    /**
     * The host sends without a seat and a speaker sends with their position. A user on neither
     * seat sends nothing, and offline or roomless calls return.
     */
    override fun sendGame(gameBean: GameBean) {
        if (!NetworkUtil.netIsConnected()) {
            return
        }
        channel?.id?.let {
            val user = director.user
            if (user != null && user.userid == MessageCenter.getUserInfo().userid) {
                MessageCenter.sendGame(it, gameBean)
            } else if (position != -1) {
                MessageCenter.sendGame(it, position, gameBean)
            }
        }
    }

    /**
     * Unlike sendGame, a user who is neither host nor seated still sends, with position -1.
     */
    override fun sendEmoji(emojiBean: EmojiBean) {
        if (!NetworkUtil.netIsConnected()) return
        channel?.id?.let {
            val user = director.user
            if (user != null && user.userid == MessageCenter.getUserInfo().userid) {
                MessageCenter.sendEmoji(it, emojiBean)
            } else {
                MessageCenter.sendEmoji(it, position, emojiBean)
            }
        }
    }

    /**
     * The room message goes out only after the server accepts, and carries the current host seat
     * status.
     */
    override fun upDirector(user: SyUserBean) {
        channel?.id?.let { id ->
            model.upDirector(id, user.userid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    MessageCenter.sendUpDirector(id, user, director.status)
                }, {
                })
        }
    }

    private fun setRoleDirectorStatus() {
        MessageCenter.setMicStatus(director.status)
    }

    /**
     * Needs someone on the host seat, and the request names that user.
     */
    override fun downDirector() {
        channel?.id?.let { id ->
            val user = director.user
            if (user != null) {
                model.downDirector(id, user.userid)
                    .`as`(view!!.bindAutoDispose())
                    .subscribe({
                    }, {
                    })
            }
        }
    }

    override fun openDirectorMic(user: SyUserBean, position: Int) {
        channel?.id?.let { id ->
            model.openDirectorMic(id, 0)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    // the seats poll keeps a seat's status, so the new one is read at once
                    getRoleList(false)
                }, {
                })
        }
    }

    override fun closeDirectorMic(user: SyUserBean, position: Int) {
        channel?.id?.let { id ->
            model.closeDirectorMic(id, 0)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    // the seats poll keeps a seat's status, so the new one is read at once
                    getRoleList(false)
                }, {
                })
        }
    }

    /**
     * Returns early when the user is already waiting, holds the host seat or sits on a speaker
     * seat. && binds before ||, so the position check stands alone.
     */
    override fun requestMic() {
        channel?.id?.let { id ->
            if (getRequesterIndex() != -1) {
                return
            }
            val user = director.user
            if (user != null && user.userid == MessageCenter.getUserInfo().userid || position != -1) {
                return
            }
            model.requestMic(id, MessageCenter.getUserInfo().userid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                }, {
                })
        }
    }

    override fun cancelRequestMicSelf() {
        // Cancels the current user's own request through the same call used to remove others.
        downRequestMic(MessageCenter.getUserInfo().copy())
    }

    override fun downRequestMic(user: SyUserBean) {
        channel?.id?.let { id ->
            model.cancelRequestMic(id, user.userid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                }, {
                })
        }
    }

    /**
     * The broadcast reads speakers[position].status, so position must be a built seat.
     */
    override fun upMic(user: SyUserBean, position: Int) {
        channel?.id?.let { id ->
            model.upMic(id, user.userid, position)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    MessageCenter.sendUpMic(id, user, position, speakers[position].status)
                }, {
                })
        }
    }

    /**
     * Called from updateRoleList after position is set to this seat.
     */
    private fun upMicSelf(position: Int) {
        MessageCenter.setSeatStatus(position, speakers[position].status)
    }

    override fun downMic(user: SyUserBean, position: Int) {
        channel?.id?.let { id ->
            model.downMic(id, user.userid, position)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                }, {
                })
        }
    }

    override fun openMic(user: SyUserBean, position: Int) {
        channel?.id?.let { id ->
            model.openMic(id, user.userid, position)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    // the seats poll keeps a seat's status, so the new one is read at once
                    getRoleList(false)
                }, {
                })
        }
    }

    override fun closeMic(user: SyUserBean, position: Int) {
        channel?.id?.let { id ->
            model.closeMic(id, user.userid, position)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    // the seats poll keeps a seat's status, so the new one is read at once
                    getRoleList(false)
                }, {
                })
        }
    }

    /**
     * For the host, status 1 calls openDirectorMic and any other status calls closeDirectorMic. A
     * seated user follows the same rule using their seat's status. A user on neither seat, or a
     * position whose seat holds someone else, does nothing. Each request then re-reads the role
     * list.
     */
    override fun micMuteOrNot() {
        val user = director.user
        if (user != null && user.userid == MessageCenter.getUserInfo().userid) {
            if (director.status == 1) {
                openDirectorMic(MessageCenter.getUserInfo().copy(), 100)
            } else {
                closeDirectorMic(MessageCenter.getUserInfo().copy(), 100)
            }
        } else {
            val seat = speakers.getOrNull(position)
            if (seat != null) {
                val seatUser = seat.user
                if (seatUser != null && seatUser.userid == MessageCenter.getUserInfo().userid) {
                    if (seat.status == 1) {
                        openMic(MessageCenter.getUserInfo().copy(), position)
                    } else {
                        closeMic(MessageCenter.getUserInfo().copy(), position)
                    }
                }
            }
        }
    }

    /**
     * Toggles MessageCenter's speaker. block gets true after opening and false after closing.
     */
    override fun speakphoneOrNot(block: (muted: Boolean) -> Unit) {
        if (MessageCenter.isSpeakerOpened()) {
            MessageCenter.closeSpeaker()
            block.invoke(false)
        } else {
            MessageCenter.openSpeaker()
            block.invoke(true)
        }
    }

    /**
     * Result and error are ignored, here and in the next two requests.
     */
    override fun userSilence(user: SyUserBean) {
        channel?.id?.let { id ->
            model.userSilence(id, user.userid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                }, {
                })
        }
    }

    override fun userSilenceCancel(user: SyUserBean) {
        channel?.id?.let { id ->
            model.userSilenceCancel(id, user.userid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                }, {
                })
        }
    }

    override fun userGoout(user: SyUserBean) {
        channel?.id?.let { id ->
            model.userGoout(id, user.userid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                }, {
                })
        }
    }

    /**
     * On success the view's info for that user is refreshed.
     */
    override fun userGooutCancel(user: SyUserBean) {
        channel?.id?.let { id ->
            model.userGooutCancel(id, user.userid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    updateUserInfo(user)
                }, {
                })
        }
    }

    /**
     * Position 100 uses the host seat status and 200 passes status 0. Any other value indexes
     * speakers, so it must be a seat. The dialog gets originRole.
     */
    override fun userStatus(user: SyUserBean, position: Int) {
        channel?.id?.let { id ->
            if (!NetworkUtil.netIsConnected()) {
                return
            }
            when (position) {
                100 -> view?.showUserDialog(id, user, director.status, originRole, position)
                200 -> view?.showUserDialog(id, user, 0, originRole, position)
                else -> view?.showUserDialog(id, user, speakers[position].status, originRole, position)
            }
        }
    }

    /**
     * On success, posts a follow event. With a room it also reports daily task 3 and sends a
     * follow message naming the followed user. Errors are ignored.
     */
    override fun userFollow(user: SyUserBean) {
        model.userFollow(user.userid)
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                ToastUtils.showShort(R.string.chatroom_follow_success)
                EventBus.getDefault().post(EventMessage(EventCodes.followSuccess()))
                channel?.let { room ->
                    val message = MessageBean(
                        MessageActionIds.ACTION_USER_FOLLOW,
                        MessageCenter.getUserInfo().copy(),
                        receiver = user
                    )
                    val dailyTaskService =
                        ARouter.getInstance().build("/mine/DailyTaskManager")
                            .navigation() as IDailyTaskService
                    dailyTaskService.report(3)
                    MessageCenter.sendRoomMessage(room.id, message)
                }
            }, {
            })
    }

    override fun userFollowCancel(user: SyUserBean) {
        model.userFollowCancel(user.userid)
            .`as`(view!!.bindAutoDispose())
            .subscribe({
            }, {
            })
    }

    /**
     * True only when exactly one seat holds the current user; no seat or more than one gives
     * false.
     */
    override fun isOnSeat(): Boolean {
        return speakers.filter {
            val user = it.user
            user != null && user.userid == MessageCenter.getUserInfo().userid
        }.size == 1
    }

    override fun getRoomOperation() {
        model.getRoomOperation()
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                it.data?.let { data ->
                    view?.showRoomOperation(data)
                }
            }, {
            })
    }

    /**
     * sync true also broadcasts the PK list to the room. joinChannel calls it with false, so the
     * list is only shown.
     */
    override fun syncPK(sync: Boolean) {
        channel?.id?.let { id ->
            model.syncPK(id)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    it.data?.let { data ->
                        if (sync) {
                            MessageCenter.sendSyncPK(id, 1, data.toString())
                        }
                        view?.showPKList(data)
                    }
                }, {
                })
        }
    }

    /**
     * The room gets the same data string the view is given.
     */
    override fun startPK(duration: String) {
        channel?.id?.let { id ->
            model.startPK(id, duration)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    it.data?.let { data ->
                        MessageCenter.sendStartPK(id, 1, data.toString())
                        view?.showPKList(data)
                    }
                }, {
                })
        }
    }

    /**
     * Stops by sid but broadcasts to the current room, so a room id is still needed.
     */
    override fun stopPK(sid: Int) {
        channel?.id?.let { id ->
            model.stopPK(sid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    it.data?.let { data ->
                        MessageCenter.sendStopPK(id, 1, data.toString())
                        view?.showPKList(data)
                    }
                }, {
                })
        }
    }

    /**
     * Sends a clean screen message naming the current user; nothing local changes here.
     */
    override fun clean() {
        channel?.id?.let {
            MessageCenter.sendCleanScreen(it, MessageCenter.getUserInfo())
        }
    }

    /**
     * Clears the view's list, then adds three lines: who cleared (or a generic line when the
     * message has no user), the room alert, and the greeting (empty without a room). chatMessages
     * is not emptied, so the buffer still holds the older lines.
     */
    private fun cleanMessages(message: MessageBean) {
        view?.clearMessages()
        val text = if (message.user == null) {
            "公屏消息已清除"
        } else {
            "${message.user?.username} 进行了清屏"
        }
        addChatMessage(MessageBean(MessageActionIds.ACTION_CLEAN_SCREEN, msg = MsgBean(msg = text)))
        addChatMessage(
            MessageBean(
                MessageActionIds.ACTION_SYSTEM_NOTICE,
                msg = MsgBean(msg = SPManager.getRoomAlert())
            )
        )
        val greetingMessage = MessageBean(MessageActionIds.ACTION_ROOM_GREETING)
        greetingMessage.msg = MsgBean(msg = channel?.greeting ?: "")
        addChatMessage(greetingMessage)
    }

    /**
     * Skips both showing and sending while the last break-egg display is within the window:
     * KEY_BOOT_CONFIG_EGG_MESSAGE_TIME seconds, "60" by default, which is 60000 ms. addChatMessage
     * updates the timestamp, and only for ACTION_BREAK_EGG messages. The stored value must parse
     * as a whole number.
     */
    fun sendBreakEggOnScreen(message: MessageBean) {
        if (System.currentTimeMillis() - currentBreakEggShowingTime
            < SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_EGG_MESSAGE_TIME, "60").toLong() * 1000L
        ) {
            return
        }
        addChatMessage(message)
        channel?.id?.let {
            LogUtils.d("sendBreakEggOnScreen $message")
            // Sent even when addChatMessage dropped the message locally.
            MessageCenter.sendScreenMessage(it, message)
        }
    }

    /**
     * Same flow as sendBreakEggOnScreen, timed against the turn-plate timestamp using the honey
     * window key.
     */
    fun sendTurnPlateScreen(message: MessageBean) {
        if (System.currentTimeMillis() - currentTurnPlateCollectShowingTime
            < SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_ROOM_HONEY_KEY, "60").toLong() * 1000L
        ) {
            return
        }
        addChatMessage(message)
        channel?.id?.let {
            LogUtils.d("sendTurnPlateScreen $message")
            MessageCenter.sendScreenMessage(it, message)
        }
    }

    /**
     * Same flow as sendBreakEggOnScreen, timed against the honey timestamp and window.
     */
    fun sendHoneyCollectOnScreen(message: MessageBean) {
        if (System.currentTimeMillis() - currentHoneyCollectShowingTime
            < SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_ROOM_HONEY_KEY, "60").toLong() * 1000L
        ) {
            return
        }
        addChatMessage(message)
        channel?.id?.let {
            LogUtils.d("sendHoneyCollectOnScreen $message")
            MessageCenter.sendScreenMessage(it, message)
        }
    }

    /**
     * The timing checks apply only once the subject exists. Example with a 60 second window: a
     * break-egg message at time T shows and sets the timestamp. One at T+59s is dropped, and one
     * at T+61s shows and moves the timestamp to T+61s. Callers may be on any thread; the
     * subscriber handles lines on the main thread in order.
     */
    private fun addChatMessage(message: MessageBean) {
        val subject = msgSubject
        if (subject != null) {
            if (message.action == MessageActionIds.ACTION_BREAK_EGG) {
                if (System.currentTimeMillis() - currentBreakEggShowingTime
                    < SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_EGG_MESSAGE_TIME, "60").toLong() * 1000L
                ) {
                    return
                }
                currentBreakEggShowingTime = System.currentTimeMillis()
            }
            if (message.action == MessageActionIds.ACTION_HONEY_COLLECT) {
                if (System.currentTimeMillis() - currentHoneyCollectShowingTime
                    < SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_ROOM_HONEY_KEY, "60").toLong() * 1000L
                ) {
                    return
                }
                currentHoneyCollectShowingTime = System.currentTimeMillis()
            }
            if (message.action == MessageActionIds.ACTION_TURN_PLATE) {
                if (System.currentTimeMillis() - currentTurnPlateCollectShowingTime
                    < SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_ROOM_HONEY_KEY, "60").toLong() * 1000L
                ) {
                    return
                }
                currentTurnPlateCollectShowingTime = System.currentTimeMillis()
            }
            subject.onNext(message)
        } else {
            // The first message through a new subject skips the per-action windows and doesn't set
            // their timestamps.
            val newSubject = PublishSubject.create<MessageBean>()
            newSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ msg ->
                    // keep at most 50 messages in the public screen
                    if (chatMessages.size >= 50) {
                        chatMessages.removeAt(0)
                    }
                    chatMessages.add(msg)
                    view?.addMessage(msg)
                    LogUtils.d("addChatMessage $msg")
                    addDanmakuMessage(msg)
                }, {
                    // RxJava ends the subscription when the handler throws. The subject is
                    // dropped, and the message held by this closure, the one that created the
                    // subject, is resubmitted, which builds a new subject.
                    it.printStackTrace()
                    msgSubject = null
                    addChatMessage(message)
                })
            msgSubject = newSubject
            newSubject.onNext(message)
        }
    }

    /**
     * Index of the last entry matching the current user, or -1.
     */
    private fun getRequesterIndex(): Int {
        var index = -1
        requesters.forEachIndexed { idx, it ->
            if (it.userid == MessageCenter.getUserInfo().userid) {
                index = idx
            }
        }
        return index
    }

    /**
     * Removes the last matching entry, if any, and redraws the list in every case.
     */
    private fun removeRequester(user: SyUserBean) {
        var index = -1
        requesters.forEachIndexed { idx, it ->
            if (it.userid == user.userid) {
                index = idx
            }
        }
        if (index != -1) {
            requesters.removeAt(index)
        }
        view?.showRequesters(requesters, getRequesterIndex())
    }

    /**
     * Empties every seat holding the user but redraws only the last such index. Nothing is redrawn
     * when the user holds no seat.
     */
    private fun removeSpeaker(user: SyUserBean) {
        var index = -1
        speakers.forEachIndexed { idx, seat ->
            val seatUser = seat.user
            if (seatUser != null && seatUser.userid == user.userid) {
                seat.user = null
                index = idx
            }
        }
        if (index != -1) {
            view?.refreshSpeaker(index, speakers)
        }
    }

    /**
     * Needs a room and a user. status and downMic pass through unchanged, defaulting to -1 and
     * false.
     */
    private fun updateUserInfo(user: SyUserBean?, status: Int = -1, downMic: Boolean = false) {
        channel?.id?.let { id ->
            if (user != null) {
                view?.updateUserInfo(id, user, status, downMic)
            }
        }
    }

    /**
     * Up mic and invite take the given position and role 14. Host moves clear the position and
     * take role 13. Down mic and seat reset clear the position and restore originRole, while down
     * director restores originRole and keeps the position. Any other action changes nothing.
     */
    private fun changeLocalRolePosition(action: String, position: Int) {
        when (action) {
            MessageActionIds.ACTION_UP_MIC -> {
                this.position = position
                changeRole(14)
            }
            MessageActionIds.ACTION_DOWN_MIC -> {
                this.position = -1
                changeRole(originRole)
            }
            MessageActionIds.ACTION_UP_DIRECTOR -> {
                this.position = -1
                changeRole(13)
            }
            MessageActionIds.ACTION_DOWN_DIRECTOR -> {
                changeRole(originRole)
            }
            MessageActionIds.ACTION_UP_MIC_INVITE -> {
                this.position = position
                changeRole(14)
            }
            MessageActionIds.ACTION_MIC_TO_DIRECTOR -> {
                this.position = -1
                changeRole(13)
            }
            MessageActionIds.ACTION_SEAT_RESET -> {
                this.position = -1
                changeRole(originRole)
            }
        }
    }

    /**
     * Replaces the stored room with the fresh one and redraws it. A null response keeps the old
     * room.
     */
    private fun getChannelInfo() {
        channel?.id?.let { id ->
            model.getRoomInfo(id)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    it.data?.let { data ->
                        channel = data
                        view?.showRoom(data)
                    }
                }, {
                })
        }
    }

    /**
     * Only chat and highlight messages of types 11 to 14 that have text and a user become danmaku.
     */
    private fun addDanmakuMessage(message: MessageBean) {
        if (message.action != MessageActionIds.ACTION_CHAT_MESSAGE
            && message.action != MessageActionIds.ACTION_DANMAKU_HIGHLIGHT
        ) {
            return
        }
        LogUtils.d("addDanmakuMessage $message")
        val type = message.msg?.type
        if (type != 11 && type != 13 && type != 12 && type != 14) {
            return
        }
        if (message.msg?.msg != null) {
            if (message.msg != null && message.user != null) {
                view?.addDanmaku(message)
            }
        }
    }

    /**
     * Acts only on messages whose user is the current user. Others, and messages without a user,
     * return at once.
     */
    private fun doSelfAction(message: MessageBean) {
        val user = message.user ?: return
        if (user.userid != MessageCenter.getUserInfo().userid) {
            return
        }
        when (message.action) {
            // A mic request sets role 15, and cancelling it restores originRole.
            MessageActionIds.ACTION_REQUEST_MIC -> changeRole(15)
            MessageActionIds.ACTION_UP_MIC,
            MessageActionIds.ACTION_DOWN_MIC,
            MessageActionIds.ACTION_UP_DIRECTOR,
            MessageActionIds.ACTION_DOWN_DIRECTOR,
            MessageActionIds.ACTION_UP_MIC_INVITE,
            MessageActionIds.ACTION_MIC_TO_DIRECTOR -> changeLocalRolePosition(message.action, message.position)
            MessageActionIds.ACTION_CANCEL_REQUEST_MIC -> changeRole(originRole)
            MessageActionIds.ACTION_USER_SILENCE -> silenced = true
            MessageActionIds.ACTION_USER_SILENCE_CANCEL -> silenced = false
            // The user is taken off the host seat, the wait list and the speaker seats locally,
            // then leaves for good with a broadcast.
            MessageActionIds.ACTION_USER_GOOUT -> {
                ToastUtils.showShort(R.string.voice_chatroom_usergoout_user)
                val directorUser = director.user
                if (directorUser != null && directorUser.userid == MessageCenter.getUserInfo().userid) {
                    director.user = null
                    view?.showDirector(director)
                }
                removeRequester(MessageCenter.getUserInfo().copy())
                removeSpeaker(MessageCenter.getUserInfo().copy())
                leaveChannel(true, true)
            }
            // A role change re-runs the join to read the new role.
            MessageActionIds.ACTION_ROLE_UPDATE,
            MessageActionIds.ACTION_ROLE_REMOVE -> rejoinChannel()
        }
    }

    private fun changeRole(role: Int) {
        this.role = role
    }

    override fun getOnlineUser(onlyRefreshNumber: Boolean, isRefreshMore: Boolean) {
        channel?.id?.let { id ->
            model.getOnlineUser(id, onlyRefreshNumber, isRefreshMore)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    it.data?.let { data ->
                        view?.showOnlineUser(data, onlyRefreshNumber, isRefreshMore)
                    }
                }, {
                })
        }
    }

    /**
     * Feeds the message into the same queue as socket room messages, so it gets the same thread
     * hop and handling.
     */
    fun doMiniAppMessage(message: MessageBean) {
        messageCallback.onMessage(message)
    }

    /**
     * Debug builds use a different host. The room id and pcode are appended, followed by a
     * trailing space.
     */
    override fun getShareUrl(roomId: String): String {
        val host = if (AppConfig.isDebug()) {
            "https://mp.share.example/web/sy/share?roomid="
        } else {
            "https://mp-cdn.share.example/web/sy/share?roomid="
        }
        return host + roomId + "&pcode=" + AppConfig.getPcode() + " "
    }

    /**
     * State passed to showRedPack: 0 with no packets, 2 when the first packet's
     * start_time_now_diff is 0 or less, otherwise 1. Example: a diff of 30 gives 1, and a diff of
     * -5 gives 2. Only the first packet is checked.
     */
    override fun getGroupRedPacket(roomId: String) {
        model.getGroupRedPacket(roomId)
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                it.data?.let { data ->
                    if (data.list.isNullOrEmpty()) {
                        view?.showRedPack(0, emptyList())
                    } else if (data.list!![0].start_time_now_diff <= 0) {
                        view?.showRedPack(2, data.list!!)
                    } else {
                        view?.showRedPack(1, data.list!!)
                    }
                    view?.showRedPackInfo(data)
                }
            }, {
            })
    }

    /**
     * Posts a red pack refresh on any response with data. When no packets remain, a packet-emptied
     * message goes to MessageCenter's current room id rather than channel. Zero coins shows a
     * toast instead of the result. Errors post the refresh and a failure toast.
     */
    override fun getRedPackRecord(roomID: String, redPackID: String) {
        model.getRedPackRecord(roomID, redPackID)
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                it.data?.let { data ->
                    EventBus.getDefault().post(RefreshRoomRedPack())
                    if (data.redbag_nums == 0) {
                        val envelope = BoonBean(null, 0, redPackID, roomID, "${data.owner_id}")
                        val extra = ExtraBean(3, envelope.toString())
                        val message = MessageBean(
                            MessageActionIds.ACTION_RED_PACK_EMPTIED,
                            extra = extra
                        )
                        MessageCenter.sendRedPackMessage(MessageCenter.getCurrentRoomId(), message)
                    }
                    if (data.coins == 0) {
                        ToastUtils.showShort("很遗憾，您没有抢到")
                    } else {
                        view?.showRedPackResult(data)
                    }
                }
            }, RedPackErrorConsumer)
    }

    /**
     * Stops the role list poll and nothing else.
     */
    override fun destroy() {
        stopTimerGetRoleList()
    }

    /**
     * Runs for logged-in users only. An unclaimed login gift (value 0) takes precedence. Otherwise
     * the daily gift shows when its value is 0 and the first recharge dialog hasn't been shown.
     */
    override fun checkLoginGift() {
        if (AccessUtils.isLoggedIn()) {
            Observable.zip(model.checkLoginGift(), model.checkFirstRecharge(),
                BiFunction<HttpResponse<PropertyResult>, HttpResponse<PropertyResult>,
                        Pair<HttpResponse<PropertyResult>, HttpResponse<PropertyResult>>> { response1, response2 ->
                    Pair(response1, response2)
                })
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    val loginGift = it.first.data
                    if (loginGift != null && loginGift.value == 0) {
                        view?.showLoginGift()
                    } else {
                        val dailyGift = it.second.data
                        if (dailyGift != null && dailyGift.value == 0 && !SPManager.hasShowFirstRechargeDialog()) {
                            view?.showDailyGift()
                        }
                    }
                }, {
                })
        }
    }

    /**
     * A non-numeric room id is sent as 0, and an error shows an empty list.
     */
    override fun getSofaList() {
        channel?.id?.let {
            model.getSofaList(it.toIntOrNull() ?: 0)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    it.data?.let { data ->
                        view?.showSofaList(data.list)
                    }
                }, {
                    view?.showSofaList(emptyList())
                })
        }
    }

    /**
     * Success redraws the sofa and toasts the server message. Any error toasts its message, and
     * ApiException code 4040 also reloads the list. Stats events go out on success and on
     * ApiException failures.
     */
    override fun buySofa(sofa: SofaBean) {
        channel?.id?.let {
            model.buySofa(it.toIntOrNull() ?: 0, sofa.sofa_id, sofa.need_price)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    view?.refreshSofa()
                    ToastUtils.showShort(it.message)
                    val statsUtilService = ARouterHelper.getService("/stats/analytics")
                    if (statsUtilService is StatsUtilService) {
                        statsUtilService.onEvent(
                            view?.getContext(),
                            "sofaSuccess",
                            mapOf(
                                "userID" to MessageCenter.getUserInfo().userid.toString(),
                                "price" to sofa.need_price.toString()
                            )
                        )
                    }
                }, {
                    ToastUtils.showShort(it.message)
                    if (it is ApiException) {
                        if (it.code == 4040) {
                            getSofaList()
                        }
                        val statsUtilService = ARouterHelper.getService("/stats/analytics")
                        if (statsUtilService is StatsUtilService) {
                            statsUtilService.onEvent(
                                view?.getContext(),
                                "sofaFailed",
                                mapOf(
                                    "userID" to MessageCenter.getUserInfo().userid.toString(),
                                    "error" to "${MessageCenter.getUserInfo().userid}接口错误${it.code}_${it.message}"
                                )
                            )
                        }
                    }
                })
        }
    }

    /**
     * True without a room, or when need_login is anything other than 0.
     */
    override fun isRoomNeedLogin(): Boolean {
        return (channel == null || channel?.need_login != 0)
    }

    /**
     * success runs only when the request succeeds; without a room nothing happens.
     */
    override fun stopVoice(success: () -> Unit) {
        channel?.id?.let { id ->
            model.closeMicMode(id)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    success()
                }, {
                })
        }
    }

    override fun startVoice(success: () -> Unit) {
        channel?.id?.let { id ->
            model.openMicMode(id)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    success()
                }, {
                })
        }
    }

    private fun leaveVoiceChannel() {
        MessageCenter.leaveVoice()
    }

    /**
     * afterRequest runs after non-null data is shown or after an error. A response with null data,
     * or a missing user or room, skips it.
     */
    override fun getLoveTeamBaseInfo(afterRequest: (() -> Unit)?) {
        if (SPManager.getCurrentUserInfo() != null && channel != null) {
            model.getLoveTeamBaseInfo(SPManager.getCurrentUserInfo()!!.userid, channel?.id.toString())
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    it.data?.let { data ->
                        view?.showLoveTeam(data)
                        afterRequest?.invoke()
                    }
                }, CallbackErrorConsumer(afterRequest))
        }
    }

    /**
     * The first-come line is added only when the server returns true.
     */
    private fun upUserFirstComeTeam(userID: String, roomId: String) {
        model.upFirstComeTeam(userID, roomId)
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                if (it.data == true) {
                    view?.addMessage(MessageBean(MessageActionIds.ACTION_FIRST_COME_TEAM))
                }
            }, {
            })
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    /**
     * Per-action branches for room messages. By the time a branch runs, handleMessageAction has
     * already passed the message through doSelfAction and addChatMessage.
     */
    inner class MessageSubscriber : Consumer<MessageBean> {

        override fun accept(message: MessageBean) {
            handleMessageAction(message)
            when {
                // Appends the sender to the wait list without checking for an existing entry.
                message.action == MessageActionIds.ACTION_CLOSE_MIC -> {
                    message.user?.let {
                        requesters.add(it)
                        getView()?.showRequesters(requesters, getRequesterIndex())
                    }
                }

                message.action == MessageActionIds.ACTION_DOWN_DIRECTOR -> {
                    message.user?.let {
                        removeRequester(it)
                    }
                }

                // Seats the sender at message.position and takes them off the wait list. For the
                // current user it shows their seat with its status (0 if the position isn't a
                // seat) and logs roomUpMic.
                message.action == MessageActionIds.ACTION_DOWN_MIC -> {
                    message.user?.let {
                        // A position outside the built seats leaves them alone, like the other seat branches.
                        if (message.position in speakers.indices) {
                            speakers[message.position].user = it
                            getView()?.refreshSpeaker(message.position, speakers)
                        }
                        removeRequester(it)
                    }
                    addChatMessage(message)
                    message.user?.let { user ->
                        if (user.userid == UserCenter.userInfo().userid) {
                            getView()?.showSelfSeat(true, speakers.getOrNull(message.position)?.status ?: 0)
                            ARouterHelper.getService("/stats/analytics")?.run {
                                if (this is StatsUtilService) {
                                    onEvent(getView()?.getContext(), "roomUpMic", mapOf(
                                        "roomID" to channel?.id,
                                        "userID" to "${message.user?.userid}"
                                    ))
                                }
                            }
                        }
                    }
                }

                // Empties the seat if it exists, but redraws the given position either way. For
                // the current user it hides their seat and logs roomDownMic.
                message.action == MessageActionIds.ACTION_DOWN_REQ -> {
                    if (message.position in speakers.indices) {
                        speakers[message.position].user = null
                    }
                    getView()?.refreshSpeaker(message.position, speakers)
                    addChatMessage(message)
                    message.user?.let { user ->
                        if (user.userid == UserCenter.userInfo().userid) {
                            getView()?.showSelfSeat(false)
                            ARouterHelper.getService("/stats/analytics")?.run {
                                if (this is StatsUtilService) {
                                    onEvent(getView()?.getContext(), "roomDownMic", mapOf(
                                        "roomID" to channel?.id,
                                        "userID" to "${message.user?.userid}"
                                    ))
                                }
                            }
                        }
                    }
                    updateUserInfo(message.user, downMic = true)
                }

                // Sets the seat's status to 0 and passes it to the view and to the seated user's
                // info. Positions outside the seats are ignored.
                message.action == MessageActionIds.ACTION_EDIT_LOVE_TEAM -> {
                    if (message.position in speakers.indices) {
                        speakers[message.position].status = 0
                        getView()?.refreshSpeaker(message.position, speakers)
                        speakers[message.position].user?.let { user ->
                            if (user.userid == UserCenter.userInfo().userid) {
                                getView()?.showSelfSeat(true, 0)
                            }
                        }
                        updateUserInfo(speakers[message.position].user, 0)
                    }
                }

                // Same as the branch above, with status 1.
                message.action == MessageActionIds.ACTION_EMOJI -> {
                    if (message.position in speakers.indices) {
                        speakers[message.position].status = 1
                        getView()?.refreshSpeaker(message.position, speakers)
                        speakers[message.position].user?.let { user ->
                            if (user.userid == UserCenter.userInfo().userid) {
                                getView()?.showSelfSeat(true, 1)
                            }
                        }
                        updateUserInfo(speakers[message.position].user, 1)
                    }
                }

                // The sender takes the host seat. roomUpDirector is logged for every such message,
                // not just the current user's.
                message.action == MessageActionIds.ACTION_CHAT_ROOM_SYSTEM_MSG -> {
                    message.user?.let {
                        director.user = it
                        getView()?.showDirector(director)
                        removeRequester(it)
                        // Order matters: the director seat is set and redrawn, then the user leaves the
                        // requester list, then their speaker seat.
                        removeSpeaker(it)
                    }
                    addChatMessage(message)
                    message.user?.let { user ->
                        if (user.userid == UserCenter.userInfo().userid) {
                            getView()?.showSelfSeat(true, director.status)
                        }
                    }
                    ARouterHelper.getService("/stats/analytics")?.run {
                        if (this is StatsUtilService) {
                            onEvent(getView()?.getContext(), "roomUpDirector", mapOf(
                                "roomID" to channel?.id,
                                "userID" to "${message.user?.userid}"
                            ))
                        }
                    }
                }

                // Empties the host seat. For the current user it also hides their seat and stops
                // music.
                message.action == MessageActionIds.ACTION_CLEAN -> {
                    director.user = null
                    getView()?.showDirector(director)
                    addChatMessage(message)
                    message.user?.let { user ->
                        if (user.userid == UserCenter.userInfo().userid) {
                            getView()?.showSelfSeat(false)
                            EventBus.getDefault().post(MusicPlayEvent(null, MusicPlayOperation.STOP))
                        }
                    }
                    updateUserInfo(message.user, downMic = true)
                    ARouterHelper.getService("/stats/analytics")?.run {
                        if (this is StatsUtilService) {
                            onEvent(getView()?.getContext(), "roomDownDirector", mapOf(
                                "roomID" to channel?.id,
                                "userID" to "${message.user?.userid}"
                            ))
                        }
                    }
                }

                // Host seat status becomes 0 here and 1 in the next branch; the view and the
                // host's user info get the new value.
                message.action == MessageActionIds.ACTION_CLEAN_MESSAGE -> {
                    director.status = 0
                    getView()?.showDirector(director)
                    director.user?.let { user ->
                        if (user.userid == UserCenter.userInfo().userid) {
                            getView()?.showSelfSeat(true, 0)
                        }
                    }
                    updateUserInfo(director.user, 0)
                }

                message.action == MessageActionIds.ACTION_CLOSE_DIRECTOR_MIC -> {
                    director.status = 1
                    getView()?.showDirector(director)
                    director.user?.let { user ->
                        if (user.userid == UserCenter.userInfo().userid) {
                            getView()?.showSelfSeat(true, 1)
                        }
                    }
                    updateUserInfo(director.user, 1)
                }

                message.action == MessageActionIds.ACTION_FISH_SCORE -> {
                    updateUserInfo(message.user)
                }

                // The operator is kept only when the local role is 1 or 2 and the admin switch is
                // on. Because role is the local one, a user with server role 1 sitting on a
                // speaker seat (role 14) gets the copy without the operator.
                message.action == MessageActionIds.ACTION_EMOJI_DIRECTOR -> {
                    if ((role == 1 || role == 2) && SPManager.getAdminAlterSwitch()) {
                        addChatMessage(message)
                    } else {
                        addChatMessage(message.copy(operator = null))
                    }
                    updateUserInfo(message.user)
                }


                // Removes the sender from the wait list, the speaker seats and the host seat
                // before showing the message.
                message.action == MessageActionIds.ACTION_GAME_DIRECTOR_START -> {
                    message.user?.let { user ->
                        removeRequester(user)
                        removeSpeaker(user)

                        if (director.user?.userid == user.userid) {
                            director.user = null
                            getView()?.showDirector(director)
                        }
                        if ((role == 1 || role == 2) && SPManager.getAdminAlterSwitch()) {
                            addChatMessage(message)
                        } else {
                            addChatMessage(message.copy(operator = null))
                        }
                        updateUserInfo(message.user)
                    }
                }

                message.action == MessageActionIds.ACTION_GAME_START -> {
                    getChannelInfo()
                }

                // Leaves the room for good with a broadcast, then shows a room-closed toast.
                message.action == MessageActionIds.ACTION_GET_RED_PACK -> {
                    leaveChannel(true, true)
                    ToastUtils.showShort("房间关闭")
                }

                message.action == MessageActionIds.ACTION_GLOBAL_HOUR_TOP -> {
                    // Changes only the local room object; the next getChannelInfo replaces it.
                    channel?.status = 0
                }
                // Handles messages from other users only: shown through showGift, and added to the
                // screen unless the gift category is 3.
                message.action == MessageActionIds.ACTION_ADMIN_DELETE -> {
                    if (message.user?.userid != UserCenter.userInfo().userid) {
                        getView()?.showGift(message)
                        if (message.gift?.category_id != 3) {
                            addChatMessage(message)
                        }
                    }
                }
                message.action == MessageActionIds.ACTION_STOP_PK -> {
                    if (needShowAlert) {
                        addChatMessage(
                            MessageBean(
                                MessageActionIds.ACTION_STOP_TIME_PK,
                                msg = MsgBean(msg = SPManager.getRoomAlert())
                            )
                        )
                        needShowAlert = false
                    }
                    // Set before the check, whatever apiFinished holds; refreshRoom runs only when
                    // both are done.
                    messageCenterJoined = true
                    if (apiFinished) {
                        getView()?.refreshRoom()
                    }
                }

                // Clears the host seat if the sender held it and reports the change for other
                // users. The sender is then removed from the wait list and the seats.
                message.action == MessageActionIds.ACTION_1V1_DISCONNECT -> {
                    message.user?.let {
                        director.user?.run {
                            if (this.userid == it.userid) {
                                director.user = null
                                getView()?.showDirector(director)
                            }
                        }
                        if (UserCenter.userInfo().userid != it.userid) {
                            getView()?.showUserChange(-1, it)
                        }
                        removeRequester(it)
                        removeSpeaker(it)
                    }
                }

                message.action == MessageActionIds.ACTION_TYPING -> {
                    getView()?.showTyping()
                }

                message.action == MessageActionIds.ACTION_GLOBAL_SEND_GUESS_LAUNCH -> {
                    // The launch and send-message branches target message.position; the two win
                    // branches target 100, the host seat.
                    getView()?.showMessageAt(message.position, message)
                    addChatMessage(message)
                }

                message.action == MessageActionIds.ACTION_GLOBAL_SEND_GUESS_WIN -> {
                    getView()?.showMessageAt(100, message)
                    addChatMessage(message)
                }

                message.action == MessageActionIds.ACTION_GLOBAL_SEND_MESSAGE -> {
                    getView()?.sendMessageAt(message.position, message)
                    addChatMessage(message)
                }

                message.action == MessageActionIds.ACTION_GLOBAL_SEND_WIN -> {
                    getView()?.sendMessageAt(100, message)
                    addChatMessage(message)
                }

                message.action == MessageActionIds.ACTION_1V1_CONCERN -> {
                    addChatMessage(message)
                    message.user?.let {
                        // The welcome, the roomJoin event and upUserFirstComeTeam happen only on the first join
                        // by the own user; later joins, and any other user, fall to showUserChange(1, ...).
                        if (it.userid == UserCenter.userInfo().userid && needShowWelcome) {
                            addChatMessage(
                                MessageBean(
                                    MessageActionIds.ACTION_STOP_PK,
                                    message.user,
                                    MsgBean(msg = channel?.greeting ?: "")
                                )
                            )
                            ARouterHelper.getService("/stats/analytics")?.run {
                                if (this is StatsUtilService) {
                                    onEvent(getView()?.getContext(), "roomJoin", mapOf(
                                        "roomID" to channel?.id,
                                        "userID" to "${UserCenter.userInfo().userid}",
                                        "from" to from
                                    ))
                                }
                            }
                            needShowWelcome = false
                            // The stored user is read with !!, so it must be set when this branch
                            // runs.
                            upUserFirstComeTeam("${SPManager.getCurrentUserInfo()!!.userid}", "${channel?.id}")
                        } else {
                            getView()?.showUserChange(1, it)
                        }
                    }
                }
                // Extra type 1 with data is parsed as a PK list and shown. Of these actions, only
                // the turn-win one is also added to the screen here.
                message.action == MessageActionIds.ACTION_GLOBAL_SYSMSG ||
                        message.action == MessageActionIds.ACTION_GLOBAL_TURN_WIN ||
                        message.action == MessageActionIds.ACTION_GUARD_SEAT -> {
                    message.extra?.takeIf { it.type == 1 && it.data.isNotEmpty() }?.let {
                        GsonUtils.json2Bean(it.data, PKListBean::class.java)?.let { it1 ->
                            getView()?.showPKList(it1)
                        }
                    }
                    if (message.action == MessageActionIds.ACTION_GLOBAL_TURN_WIN) {
                        addChatMessage(message)
                    }
                }

                message.action == MessageActionIds.ACTION_LOVE_TEAM_UPGRADE -> {
                    // Clears the screen and adds the reset lines.
                    cleanMessages(message)
                }

                message.action == MessageActionIds.ACTION_MESSAGE_BLANK -> {
                    addChatMessage(message)
                }

                message.action == MessageActionIds.ACTION_MUSIC_MIX_FINISH -> {
                    addChatMessage(message)
                    EventBus.getDefault().post(RefreshRoomRedPack())
                }

                message.action == MessageActionIds.ACTION_RECEIVE_1V1_RESPONSE -> {
                    message.extra?.let {
                        // The extra data is read as a BoonBean; a null parse result shows nothing.
                        GsonUtils.json2Bean(it.data, BoonBean::class.java)?.let {
                            getView()?.showRedPack(it.owner_id, it.redbag_id, it.room_id)
                        }
                    }
                }

                message.action == MessageActionIds.ACTION_RECEIVE_1V1_REQUEST -> {
                    addChatMessage(message)
                }

                message.action == MessageActionIds.ACTION_1V1_UPDATE -> {
                    addChatMessage(message)
                }

                // This branch and the next two skip messages sent by the current user.
                message.action == MessageActionIds.ACTION_CHANNEL_CLOSE -> {
                    if (message.user?.userid != UserCenter.userInfo().userid) {
                        addChatMessage(message)
                    }
                }

                message.action == MessageActionIds.ACTION_CHANNEL_OPEN -> {
                    if (message.user?.userid != UserCenter.userInfo().userid) {
                        addChatMessage(message)
                    }
                }

                message.action == MessageActionIds.ACTION_CHANNEL_UPDATE -> {
                    if (message.user?.userid != UserCenter.userInfo().userid) {
                        addChatMessage(message)
                    }
                }

                message.action == MessageActionIds.ACTION_LOVE_TEAM_INVITE -> {
                    message.extra?.let {
                        GsonUtils.json2Bean(it.data, RoomKingBean::class.java)?.let {
                            // Parsed as a RoomKingBean and shown without a signal, with an empty
                            // id when there is no room.
                            getView()?.showBossKing(channel?.id ?: "", it, false)
                        }
                    }
                }

                message.action == MessageActionIds.ACTION_SEND_TURN_WIN -> {
                    LogUtils.d("receiver ACTION_WATCH_OPEN_MIC")
                    // Reads the seats at once with a full redraw.
                    getRoleList(false)
                    getView()?.showWatchOpen(true)
                }

                message.action == MessageActionIds.ACTION_SEND_WINNING_MESSAGE -> {
                    // Stops the poll. It resumes only when a later role list call returns data.
                    stopTimerGetRoleList()
                    if (director.user?.userid != UserCenter.userInfo().userid) {
                        changeLocalRolePosition(message.action, -1)
                    }
                    getView()?.showWinning(true)
                }

                message.action == MessageActionIds.ACTION_SEND_BREAK_EGG -> {
                    message.extra?.let {
                        // Only extra type 8 shows the break-egg effect.
                        if (it.type == 8) {
                            getView()?.showBreakEgg(message)
                        }
                    }
                }

            }
        }
    }


    /**
     * Read-only views of the host seat and the seats. hostSeat follows director even after it is
     * replaced.
     */
    private val hostSeat: SeatBean get() = director

    private val seatList: List<SeatBean> get() = speakers

    /**
     * Disposables by tag, used for the room message subscription and the team invite timer.
     */
    private val taggedDisposables = HashMap<String, Disposable>()

    /**
     * Keeps one disposable per tag: adding one under a tag ends the one before it.
     */
    private fun addDisposable(tag: String, disposable: Disposable) {
        clearDisposable(tag)
        taggedDisposables[tag] = disposable
        addDisposable(disposable)
    }

    /**
     * Disposes and forgets the tagged disposable; an unknown tag does nothing.
     */
    private fun clearDisposable(tag: String) {
        taggedDisposables.remove(tag)?.dispose()
    }

    /**
     * Not tagged, so repeated calls don't cancel earlier ones. Once the server accepts, the join
     * mic message for the given seat goes to the room. Errors are logged.
     */
    fun sendWelcomeMessage(roomId: String, user: SyUserBean, position: Int) {
        addDisposable(
                requestRepository.sendMicJoinMessage(user, roomId)
                        .compose(RxUtils.ioToMainObservable())
                        .subscribe(SendRequestConsumer(roomId, user, position), LogErrorConsumer)
        )
    }

    private fun clearTeamTimer() {
        clearDisposable("TEAM_INVITE")
    }

    /**
     * Same flow with the plain join message; errors are logged with a fixed tag.
     */
    fun sendWelcomeMessage(roomId: String, user: SyUserBean) {
        addDisposable(
                requestRepository.sendJoinMessage(user, roomId)
                        .compose(RxUtils.ioToMainObservable())
                        .subscribe(SendSimpleConsumer(roomId, user), LogTagErrorConsumer)
        )
    }

    /**
     * Each response first cancels a pending invite timer, so at most one runs. With data, the team
     * is shown and the timer is armed under TEAM_INVITE. It acts only if the team status is still
     * "0" when it fires. If the view isn't a Fragment, or no other user is seated, nothing is
     * posted.
     */
    fun firstGetLoveTeamBaseInfo(roomId: String) {
        addDisposable(
                requestRepository.getLoveTeamBaseInfo(roomId)
                        .compose(RxUtils.ioToMainObservable())
                        .subscribe({ response: HttpResponse<LoveTeamBaseInfo> ->
                            clearTeamTimer()
                            response.data?.let { info ->
                                view?.showLoveTeam(info)
                                // After three minutes, invite to the team on behalf of the host or another seated user
                                addDisposable("TEAM_INVITE", Observable.timer(3L, TimeUnit.MINUTES).subscribe({ _ ->
                                    if (info.status == "0") {
                                        // The host (director) is used only when the seat is
                                        // occupied by someone other than the current user.
                                        if (hostSeat.user != null && hostSeat.user?.userid != SPManager.getCurrentUserInfo()?.userid) {
                                            (view as? Fragment)?.view?.post {
                                                view?.addMessage(MessageBean(MessageActionIds.ACTION_LOVE_TEAM_INVITE, hostSeat.user,
                                                        MsgBean(0L, "认识那么久,加入${info.name}一起玩吧 >")))
                                            }
                                        } else {
                                            // Falls back to the first speaker seat held by someone
                                            // other than the current user.
                                            seatList.firstOrNull { seat ->
                                                seat.user != null && seat.user?.userid != SPManager.getCurrentUserInfo()?.userid
                                            }?.also { seat ->
                                                (view as? Fragment)?.view?.post {
                                                    view?.addMessage(MessageBean(MessageActionIds.ACTION_LOVE_TEAM_INVITE, seat.user,
                                                            MsgBean(0L, "认识那么久,加入${info.name}一起玩吧 >")))
                                                }
                                            }
                                        }
                                    }
                                }, { e -> LogUtils.e(e) }))
                            }
                        }, { e -> LogUtils.e(e) })
        )
    }

    object LogErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            LogUtils.e(t)
        }
    }

    object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }

    /**
     * Ignores the response content; any success sends the join mic message for the given seat.
     */
    class SendRequestConsumer(private val roomId: String, private val user: SyUserBean, val position: Int) : Consumer<HttpResponse<ActionResult>> {
        override fun accept(t: HttpResponse<ActionResult>) {
            MessageCenter.sendJoinMicMessage(roomId, user, position)
        }

    }

    object LogTagErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            LogUtils.e("chatroompresenter", t.message)
        }
    }

    /**
     * Ignores the response content; any success sends the plain join message.
     */
    class SendSimpleConsumer(private val roomId: String, private val user: SyUserBean) : Consumer<HttpResponse<ActionResult>> {
        override fun accept(t: HttpResponse<ActionResult>) {
            MessageCenter.sendJoinRoomMessage(roomId, user)
        }
    }


    fun refreshRoomInfo() {
        getChannelInfo()
    }

    private fun resetBossSeat() {
        getRoomBossKing()
    }

    private fun currentRoom(): RoomBean? {
        return channel
    }

    /**
     * Logs the error and still runs the callback, so callers continue after a failure.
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

    /**
     * On failure, refreshes the red pack display and shows a toast.
     */
    object RedPackErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            EventBus.getDefault().post(RefreshRoomRedPack())
            ToastUtils.showShort("领取失败")
        }
    }

    /**
     * Pairs the two responses in order: join first, role list second.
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


    /**
     * Keeps one subscription to roomMessages alive and restarts it after errors.
     */
    inner class RoomMessageListener {

        /**
         * Handles the room messages on the main thread until the presenter is detached.
         */
        fun subscribe() {
            // Tagged, so calling subscribe again, from a rejoin or a retry, disposes the earlier
            // subscription rather than handling messages twice.
            addDisposable("ROOM_MESSAGES", roomMessages.observeOn(AndroidSchedulers.mainThread())
                .subscribe(RoomMessageConsumer(), RoomMessageErrorConsumer()))
        }

        /**
         * Messages pushed between the error and this call are lost, since a PublishSubject replays
         * nothing.
         */
        private fun retrySubscribe() {
            subscribe()
        }

        /**
         * Runs MessageSubscriber first, then a second set of checks that feed the view's channel
         * and update callbacks.
         */
        inner class RoomMessageConsumer : Consumer<MessageBean> {
            override fun accept(result: MessageBean) {
                messageSubscriber.accept(result)
                when (result.action) {
                    MessageActionIds.ACTION_USER_SILENCE_CANCEL -> {
                        // Skips the current user's own messages. Others reach onChannelMessage
                        // when they are for this room, and onMessageUpdate either way.
                        val user = result.user
                        if (user == null || user.userid != MessageCenter.currentUser().userid) {
                            if (result.channel == currentRoom()?.id) {
                                view?.onChannelMessage(result)
                            }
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
                            // Extra type 6 carries a JSON array of sofas for this room.
                            if (result.extra?.type == 6) {
                                LogUtils.log(
                                    "sofa",
                                    "recieved sofa update:${result.extra?.data}"
                                )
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
                            // For this room, the manage code goes to onChannelMessage and the name
                            // code to onMessageUpdate. The notice code goes to onMessageUpdate
                            // whatever the room.
                            if (result.position == AppConstant.roomInfoManageCode) {
                                view?.onChannelMessage(result)
                            } else if (result.position == AppConstant.roomInfoName) {
                                view?.onMessageUpdate(result)
                            }
                        }
                        if (result.position == AppConstant.roomInfoNotice) {
                            view?.onMessageUpdate(result)
                        }
                    }

                    MessageActionIds.ACTION_WATCH_SEND_ACTION -> {
                        // Only status 1 is handled; other statuses change nothing.
                        if (result.status == 1) {
                            // only when the current user is the sender or the receiver
                            if (result.user?.takeIf {
                                    it.userid == MessageCenter.currentUser().userid
                                } != null || result.receiver?.takeIf {
                                    it.userid == MessageCenter.currentUser().userid
                                } != null
                            ) {
                                // Reloads the boss seat, then tells the view it was cleared.
                                // Messages naming other users stop here.
                                resetBossSeat()
                            } else {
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
                // An exception in RoomMessageConsumer ends the subscription, so it is made again
                // here.
                t.printStackTrace()
                retrySubscribe()
            }
        }
    }
}
