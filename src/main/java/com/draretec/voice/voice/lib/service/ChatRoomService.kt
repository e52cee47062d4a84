/*
 * Keeps one voice or video room alive in the background, driven by EventBus events handled on the
 * main thread: join, leave, one-to-one accept, login change, music control, float ball and anchor
 * updates. Joining saves the room, join result and event, connects MessageCenter, ClientMessage
 * and the IM chat rooms, and for users starts a ten-second heartbeat that also sends daily-task
 * reports. Leaving undoes those steps and clears the room state, and onDestroy runs a similar
 * teardown. While logged in, a separate one-minute task reports online status. When AppSettings is
 * not initialized, onCreate does no setup and onDestroy skips teardown.
 */
package com.draretec.voice.voice.lib.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.bean.GetPlayerEvent
import com.draretec.voice.baselib.bean.LeaveChannelEvent
import com.draretec.voice.baselib.bean.LoginChangeEvent
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.ShowFloatViewEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.bean.VoiceChatAcceptEvent
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.FloatWindowService
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.provider.route.IMService
import com.draretec.voice.baselib.provider.route.WatchService
import com.draretec.voice.baselib.util.AccessUtils
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.client.message.lib.ClientMessage
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.service.RequestFactory
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.JoinChannelEvent
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.MusicAutoChanged
import com.draretec.voice.voice.lib.bean.MusicPlayEvent
import com.draretec.voice.voice.lib.bean.MusicPlayOperation
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.model.ChatRoomModel
import com.draretec.voice.voice.lib.utils.MessageHelper
import com.draretec.voice.voice.lib.utils.MusicHelper
import com.draretec.voice.voice.lib.widget.FloatBallLayout
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Bound clients get this instance through RoomBinder. Room state lives in mutable fields that the
 * event handlers read and replace.
 */
class ChatRoomService : Service() {

    private val binder = RoomBinder()
    private val model = ChatRoomModel()
    private val wsCallback = WsCallbackImpl(this)
    /**
     * The room heartbeat subscription. Only startRoomHeart sets it and only stopRoomHeart clears
     * it.
     */
    private var heartTask: Disposable? = null
    /**
     * The one-minute online-status report, replaced on each login and disposed on logout.
     */
    private var userOnlineHeartTask: Disposable? = null
    /**
     * The room currently joined, or null when in none. joinChannel compares ids against it, and
     * leaveChannel falls back to it when an event names no channel.
     */
    private var room: RoomBean? = null
    private var joinResult: JoinRoomResut? = null
    private var joinEvent: JoinChannelEvent? = null
    /**
     * Registered with MessageCenter on each join and removed in leaveChannel.
     */
    private val messageCallback = MessageCallbackImpl(this)
    /**
     * Seat position from the last getRoomToken call, where -1 means no position.
     */
    private var position = -1
    private val notificationManager by lazy {
        ChatRoomServiceNotificationManager(this)
    }
    /**
     * Holds the logout flag of the last LeaveChannelEvent that got past leaveChannel's early
     * return.
     */
    private var logout = true
    /**
     * Start of the current stay in milliseconds. 0 means no heartbeat is running or the
     * five-minute report has already been sent.
     */
    var joinRoomTime: Long = 0
    /**
     * Time of the last per-minute room report, in milliseconds.
     */
    var taskReportTime = 0L

    private val broadcastReceiver = BroadcastReceiverImpl()
    private val headSetReceiver = HeadSetReceiverImpl()

    private var anchorInfo: SyUserBean? = null

    override fun onCreate() {
        super.onCreate()
        // Without initialized settings nothing is registered. onDestroy tests the same condition
        // before it unregisters anything.
        if (!AppSettings.isInitialized()) {
            return
        }
        logMessage("onCreate")
        EventBusHelper.register(this)
        ClientMessage.addListener(wsCallback)
        registerReceiver(broadcastReceiver, BroadcastReceiverImpl.intentFilter())
        registerReceiver(headSetReceiver, HeadSetReceiverImpl.intentFilter())
        // ARouter resolves the provider by path. The safe cast turns a missing provider into null,
        // so attaching the layout is then skipped.
        val floatWindowService = ARouter.getInstance()
            .build("/floatwindow/init")
            .navigation() as? FloatWindowService
        floatWindowService?.attachLayout(R.layout.layout_floatball_root)
        // Starts the online-status report as soon as the service is created.
        onUserLoginStatusChange(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (AppSettings.isInitialized()) {
            logMessage("onStartCommand")
        }
        super.onStartCommand(intent, flags, startId)
        // START_STICKY asks the system to recreate the service after it is killed. The intent
        // itself is not read.
        return Service.START_STICKY
    }

    override fun onDestroy() {
        if (AppSettings.isInitialized()) {
            logMessage("onDestroy")
            EventBusHelper.unregister(this)
            ClientMessage.removeListener(wsCallback)
            unregisterReceiver(broadcastReceiver)
            unregisterReceiver(headSetReceiver)
            onUserLoginStatusChange(false)
            // The heartbeat stops before the room is left, so no heartbeat goes out for a room
            // being abandoned.
            stopRoomHeart()
            //退出房间
            val roomId = room?.id ?: return
            val userId = MessageCenter.currentUser().userid
            // The leave request is fire-and-forget, and its errors are ignored.
            model.leaveChannel(roomId, userId).subscribe({
                LogUtils.d("Service onDestroy:", roomId)
            }, {

            })
            MessageCenter.addResetAction {
                LogUtils.d("Service onDestroy:user center reset")
            }
            MessageHelper.clear()
            MusicHelper.release()
            // Both the global IM chat room and the room's own group chat are left, but only while
            // logged in.
            if (AccessUtils.isLoggedIn())  {
                val service = ARouter.getInstance().build("/im/app").navigation() as? IMService
                service?.leaveGlobleChatRoom()
                room?.also { room ->
                    val service = ARouter.getInstance().build("/im/app").navigation() as? IMService
                    service?.leaveChatRoom(room.groupId)
                }
            }
        }
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = binder

    /**
     * Hands bound clients this service instance, so they can call methods such as
     * showForegroundNotification directly.
     */
    inner class RoomBinder : Binder() {
        fun getService(): ChatRoomService {
            return this@ChatRoomService
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun joinChannel(event: JoinChannelEvent) {
        logMessage("${event}")
        run {
            event.joinResult?.also { joinResult ->
                event.roomInfo?.also { roomInfo ->
                    if (room == null || roomInfo.id != room?.id) {
                        // Leaves the previous room first. If there is no current room, the event
                        // has no channel and room is null, so leaveChannel returns at once.
                        leaveChannel(LeaveChannelEvent(true, false, event.isVideo, room?.id))
                        this.room = event.roomInfo
                        this.joinResult = joinResult
                        this.joinEvent = event
                        // IM group messaging and both IM chat rooms are joined only for a
                        // logged-in user.
                        if (AccessUtils.isLoggedIn())  {
                            val service = ARouter.getInstance().build("/im/app").navigation() as? IMService
                            service?.sendMessageInGroup(event.roomInfo!!.id, event.roomInfo!!.groupId)
                            val service1 = ARouter.getInstance().build("/im/app").navigation() as? IMService
                            service1?.joinGlobleChatRoom()
                            val service2 = ARouter.getInstance().build("/im/app").navigation() as? IMService
                            service2?.joinChatRoom(event.roomInfo!!.groupId)
                        }
                        MessageCenter.addCallback(messageCallback)
                        // A voice join passes both tokens, while a video join passes only xlToken.
                        if (!event.isVideo) {
                            MessageCenter.joinVoice(
                                room!!.id,
                                joinResult.xlToken,
                                joinResult.mtToken
                            )
                        } else {
                            MessageCenter.joinVideo(room!!.id, joinResult.xlToken)
                        }
                        // ClientMessage joins after MessageCenter, using the same room id.
                        ClientMessage.joinRoom(room!!.id)

                        // Only events marked isUser start the periodic heartbeat.
                        if (event.isUser) {
                            startRoomHeart(event)
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun leaveChannel(event: LeaveChannelEvent) {
        val currentChannelId = (event.channel.takeIf { !it.isNullOrEmpty() } ?: room?.id)
            ?: return
        LogUtils.d(event)
        // A leave that is not broadcast only records the logout flag.
        if (event.broadcast) {
            val watchService =
                ARouter.getInstance().build("/watch/watch").navigation() as? WatchService
            watchService?.stopWatch()
            // A direct leave closes the channel at once without waiting for the leave request.
            // Otherwise the channel is closed only after the leave request ends, whether it succeeds
            // or fails.
            if (event.directLeave) {
                val userId = MessageCenter.currentUser().userid
                model.leaveChannel(currentChannelId, userId).subscribe ({
                        LogUtils.d("Service onDestroy:mic", "success")
                }, {
                    LogUtils.d("Service onDestroy:mic", "failed")
                })
                MessageCenter.closeChannel(currentChannelId, false)
            } else {
                val userId = MessageCenter.currentUser().userid
                model.leaveChannel(currentChannelId, userId).subscribe({
                    MessageCenter.closeChannel(currentChannelId, true)
                }, {
                    MessageCenter.closeChannel(currentChannelId, true)
                })
            }
            ClientMessage.leaveRoom(currentChannelId)
            MessageCenter.removeCallback(messageCallback)
            MessageHelper.clearChannelMessage(currentChannelId)
            MusicHelper.release()
            // keep the left room so its IM chat room can still be left below
            val leftRoom = room
            // room is cleared even when the event named a channel other than the current room, so
            // joinChannel can store the new room right after this returns.
            room = null
            joinEvent = null
            // stopForeground also takes down the room notification shown by
            // showForegroundNotification.
            removeForegroundNotification()
            stopRoomHeart()
            if (AccessUtils.isLoggedIn())  {
                val service = ARouter.getInstance().build("/im/app").navigation() as? IMService
                service?.leaveGlobleChatRoom()
                leftRoom?.also { room ->
                    val service = ARouter.getInstance().build("/im/app").navigation() as? IMService
                    service?.leaveChatRoom(room.groupId)
                }
            }
        }
        // Set for broadcast and non-broadcast leaves alike.
        logout = event.logout
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun on1V1Accept(acceptEvent: VoiceChatAcceptEvent) {
        // The channel is null here, so leaveChannel falls back to the current room.
        leaveChannel(LeaveChannelEvent(true, false, false, null, true))
        EventBus.getDefault().post(ShowFloatViewEvent(null))
        val postcard = ARouter.getInstance()
            .build("/voice/ChatRoom1v1Activity")
        val bundle = Bundle()
        bundle.putString("1v1_channel", acceptEvent.mChannel)
        bundle.putParcelable("1v1_sender", acceptEvent.mUserInfo)
        bundle.putParcelable("1v1_receiver", SPManager.getCurrentUserInfo())
        bundle.putBoolean("accept_or_refuse", true)
        bundle.putString("1v1_token", acceptEvent.mToken)
        postcard.withBundle("1V1Chat_Info", bundle)
            .navigation(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChange(loginEvent: LoginChangeEvent) {
        if (!loginEvent.login) {
            EventBus.getDefault().post(LeaveChannelEvent(true, true))
            EventBus.getDefault().post(ShowFloatViewEvent(null))
            ChatRoomActivity.setLastChannelID(null)
        }
        onUserLoginStatusChange(loginEvent.login)
    }

    /**
     * Keeps at most one online report running. Login disposes any previous task before starting a
     * new one, and logout disposes it and sends an offline request.
     */
    private fun onUserLoginStatusChange(isLogin: Boolean) {
        if (isLogin) {
            if (userOnlineHeartTask != null && !userOnlineHeartTask!!.isDisposed) {
                userOnlineHeartTask!!.dispose()
                userOnlineHeartTask = null
            }
            // interval(0, 1, MINUTES) fires once immediately and then every minute.
            userOnlineHeartTask = Observable.interval(0, 1, TimeUnit.MINUTES).subscribe({
                LogUtils.d("dailyTask", "report onLine status")
                val service =
                    ARouter.getInstance().build("/mine/DailyTaskManager")
                        .navigation() as IDailyTaskService
                service.report(2, 0, 0, 0)
            }, {

            })
        } else {
            if (userOnlineHeartTask != null && !userOnlineHeartTask!!.isDisposed) {
                userOnlineHeartTask!!.dispose()
                userOnlineHeartTask = null
            }

            // The offline request's result and error are both ignored.
            HttpRequestHelper.request(
                RequestFactory.create(2 /*离线*/),
                false/*false 离线，true 在线*/
            ).subscribe({

            }, {

            })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playMusic(event: MusicPlayEvent) {
        logMessage("receive: $event")
        when (event.operation) {
            MusicPlayOperation.PLAY -> event.file?.also {
                MessageCenter.playMusic(it.path)
            }
            MusicPlayOperation.PAUSE -> {
                MessageCenter.pauseMusic()
            }
            MusicPlayOperation.RESUME -> {
                MessageCenter.resumeMusic()
            }
            MusicPlayOperation.STOP -> {
                MessageCenter.stopMusic()
            }
            MusicPlayOperation.SEEK -> {
                MessageCenter.seekMusic(event.seek)
            }
            else -> {
            }
        }
        if (event.operation != MusicPlayOperation.SEEK) {
            MusicHelper.onMusicEvent(event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMessage(message: MessageBean) {
        when (message.action) {
            MessageActionIds.ACTION_SYNC_PK -> {
                MusicHelper.nextMusic()?.also { file ->
                    playMusic(MusicPlayEvent(file, MusicPlayOperation.PLAY))
                    EventBus.getDefault().post(MusicAutoChanged())
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showFloat(event: ShowFloatViewEvent) {
        event.roomInfo?.also {
            val floatWindowService =
                ARouter.getInstance()
                    .build("/floatwindow/init")
                    .navigation() as? FloatWindowService
            // setData is applied only when the root view is a FloatBallLayout.
            val layout = floatWindowService?.rootView() as? FloatBallLayout
            layout?.setData(it)
            (ARouter.getInstance().build("/floatwindow/init")
                .navigation() as? FloatWindowService)?.run {
                    show()
                } ?: run {
                    val hideService =
                        ARouter.getInstance()
                            .build("/floatwindow/init")
                            .navigation() as? FloatWindowService
                    hideService?.hide()
                }
        } ?: run {
            val floatWindowService =
                ARouter.getInstance()
                    .build("/floatwindow/init")
                    .navigation() as? FloatWindowService
            floatWindowService?.hide()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getAnchorInfo(event: GetPlayerEvent) {
        // Stores the anchor info from the latest GetPlayerEvent.
        anchorInfo = event.anchorInfo
    }


    /**
     * Does nothing when no room is joined. The notification manager is created on the first call.
     */
    fun showForegroundNotification() {
        room?.also {
            LogUtils.d("startForeground")
            notificationManager.show(it)
        }
    }

    fun removeForegroundNotification() {
        LogUtils.d("stopForeground")
        // The true argument removes the notification along with the foreground state.
        stopForeground(true)
    }

    @Synchronized
    fun startRoomHeart(joinChannelEvent: JoinChannelEvent) {
        val isVideo = joinChannelEvent.isVideo
        LogUtils.d("startRoomHeart")
        stopRoomHeart()
        joinRoomTime = System.currentTimeMillis()
        taskReportTime = System.currentTimeMillis()
        room?.also {
            // Returns from startRoomHeart when the room has no id, leaving no heartbeat running.
            val roomId = it.id ?: return
            val userId = MessageCenter.currentUser().userid
            // The first tick comes after 10 seconds. onBackpressureDrop discards ticks that arrive
            // while the subscriber is still busy. roomId and userId are captured once here.
            heartTask = Flowable.interval(10, TimeUnit.SECONDS).onBackpressureDrop().subscribe({
                LogUtils.d("startRoomHeart : $it")
                model.sendRoomHeart(roomId, userId).subscribe({

                }, {

                })
                //启动超过5分钟后进行上报
                if (joinRoomTime > 0) {
                    val current = System.currentTimeMillis()
                    LogUtils.d("dailyTask", "report room play duration: ${current - joinRoomTime}")
                    // 5 * 60 * 1000 = 300000 ms. For a join at time t, the tick at t+310 s sends
                    // the report, and resetting joinRoomTime to 0 makes it a one-time report.
                    if (current - joinRoomTime > 5 * 60 * 1000) {
                        LogUtils.d("dailyTask", "report room play now")
                        val service =
                            ARouter.getInstance().build("/mine/DailyTaskManager")
                                .navigation() as IDailyTaskService
                        service.report(
                            1, 0, 0,
                            room?.id?.toIntOrNull() ?: 0
                        )
                        joinRoomTime = 0L
                    }
                }

                val current = System.currentTimeMillis()
                LogUtils.d("dailyTask", "report room play duration: ${current - joinRoomTime}")
                // With ticks every 10 s, the first tick more than 60000 ms after taskReportTime
                // comes about 70 s later. That tick becomes the new baseline, so these reports
                // come about every 70 s.
                if (current - taskReportTime > 60 * 1000) {
                    LogUtils.d("dailyTask", "report room play now")
                    // isVideo was captured when the heartbeat started, so it picks the report code
                    // for the whole stay.
                    if (isVideo) {
                        val service =
                            ARouter.getInstance().build("/mine/DailyTaskManager")
                                .navigation() as IDailyTaskService
                        service.report(
                            12, 0, 0,
                            room?.id?.toIntOrNull() ?: 0
                        )
                    } else {
                        val service =
                            ARouter.getInstance().build("/mine/DailyTaskManager")
                                .navigation() as IDailyTaskService
                        service.report(
                            13, 0, 0,
                            room?.id?.toIntOrNull() ?: 0
                        )
                    }
                    taskReportTime = current
                }
            }, {

            })
        }
    }

    @Synchronized
    fun stopRoomHeart() {
        if (heartTask != null && !heartTask!!.isDisposed) {
            heartTask?.dispose()
            heartTask = null
        }
        joinRoomTime = 0L
        taskReportTime = 0L
    }

    private fun logMessage(s: String) {
        LogUtils.e("ChatRoomService", s)
    }

    /**
     * Fetches a fresh token for the current room and applies it according to action. For
     * ACTION_DOWN_MIC with micStatus 1, it stores position, sets the token with 1 and mutes.
     * Actions not listed fetch a token but do not apply it.
     */
    internal fun getRoomToken(action: String, micStatus: Int, position: Int = -1) {
        val roomId = room?.id ?: return
        val userId = MessageCenter.currentUser().userid
        model.getRoomToken(roomId, userId).subscribe({
            it.data?.also { jr ->
                when (action) {
                    MessageActionIds.ACTION_USER_CONCERN,
                    MessageActionIds.ACTION_SYSTEM_MSG,
                    MessageActionIds.ACTION_DOWN_MIC,
                    MessageActionIds.ACTION_CHAT_ROOM_SYSTEM_MSG -> {
                        if (action == MessageActionIds.ACTION_DOWN_MIC || action == MessageActionIds.ACTION_USER_CONCERN) {
                            this.position = position
                        }
                        MessageCenter.setToken(1, jr.mtToken)
                        // Only micStatus 1 mutes; any other value unmutes.
                        if (micStatus == 1) {
                            MessageCenter.setMuted(true)
                        } else {
                            MessageCenter.setMuted(false)
                        }
                    }
                    MessageActionIds.ACTION_DOWN_REQ -> {
                        // ACTION_DOWN_REQ resets the stored position to -1 before setting the
                        // token with 2.
                        this.position = -1
                        MessageCenter.setToken(2, jr.mtToken)
                    }
                    MessageActionIds.ACTION_CLEAN -> {
                        MessageCenter.setToken(2, jr.mtToken)
                    }
                }
            }
        }, {

        })
    }


}
