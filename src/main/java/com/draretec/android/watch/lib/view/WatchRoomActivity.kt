package com.draretec.android.watch.lib.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.jzvd.Jzvd
import com.blankj.utilcode.util.ToastUtils
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.bean.WatchPlayingBean
import com.draretec.android.watch.lib.contact.WatchRoomContact
import com.draretec.android.watch.lib.player.CustomJzvdStd
import com.draretec.android.watch.lib.presenter.WatchRoomPresenter
import com.draretec.android.watch.lib.widget.WatchRoomAdminSeatPop
import com.draretec.android.watch.lib.widget.WatchSeatView
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ConfirmDialog
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.voice.lib.bean.ErrorType
import com.draretec.voice.voice.lib.bean.FloatBean
import com.draretec.voice.voice.lib.bean.OnlineUserBean
import com.draretec.voice.voice.lib.bean.SeatBean
import com.draretec.voice.voice.lib.constants.AppConstant
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomSendRedPackFragment
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import com.draretec.voice.voice.lib.service.ChatRoomService
import com.draretec.voice.voice.lib.widget.showFloatItems

/**
 * 一起看房间（/watch/watch 打开的游戏房；观影房由 ChatRoomActivity 打开语音房间页）：播放器（房间播放列表的
 * 当前一集，从头播放，进度向房间里的其他人要）、麦位、聊天区、播放列表与“+”面板。extra "data" 为进房 bundle（AppConstant 的 key）。
 */
class WatchRoomActivity : BaseActivity(), WatchRoomContact.View, IWatchRoomFunction, PlayingListFragment.CallBack,
        WatchRoomPlusFragment.Callback {

    internal val presenter = WatchRoomPresenter()
    private val bundle by lazy { intent.getBundleExtra("data") }
    private val player by lazy { findViewById<CustomJzvdStd>(R.id.watch_room_player) }
    private val seatView by lazy { findViewById<WatchSeatView>(R.id.watch_room_seats) }
    private val micView by lazy { findViewById<TextView>(R.id.watch_room_mic) }
    private val chat = WatchRoomChatFragmentProvider()
    private val playingList = PlayingListFragment()
    private var plusFragment: WatchRoomPlusFragment? = null
    private var currentVideo: WatchPlayingBean? = null
    /** 播放列表第一次加载完（之后的点选才是切换影片） */
    private var listLoaded = false
    private var micOpen = false

    override fun provideLayout(): Int = R.layout.activity_watch_room

    override fun initView() {
        try {
            startService(Intent(this, ChatRoomService::class.java))
        } catch (e: Exception) {
            LogUtils.d(e.toString())
        }
        presenter.attachView(this)
        supportFragmentManager.beginTransaction().add(R.id.watch_room_chat_container, chat).commit()
        chat.sendBlock = { presenter.sendMessage(it, null) }
        seatView.setSeatClickBlock { position, seat, view -> onSeatClick(position, seat, view) }
        player.onSeatClick = { position -> presenter.getSeatInfo(position)?.let { onSeatClick(position, it) } }
        player.onComplete = { playNext() }
        player.onPlayStateChanged = { playing -> presenter.sendSeek(player.currentPosition(), currentVideo, playing) }
        findViewById<View>(R.id.watch_room_leave).setOnClickListener { onBackPressed() }
        micView.setOnClickListener { onMicClick() }
        findViewById<View>(R.id.watch_room_list).setOnClickListener { toggle(R.id.watch_room_list_container) }
        findViewById<View>(R.id.watch_room_plus).setOnClickListener { showPlus() }
        presenter.joinChannel(bundle)
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            return
        }
        val dialog = ConfirmDialog(this)
        dialog.setContent(getString(R.string.watch_leave_room))
        dialog.setConfirmListener { presenter.leaveChannel(true, true) }
        dialog.show()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onDestroy() {
        presenter.destroy()
        presenter.detachView()
        super.onDestroy()
    }

    private fun toggle(containerId: Int) {
        val container = findViewById<View>(containerId)
        container.visibility = if (container.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /** 空麦位：上麦（房主、管理员可选上麦或开关这个麦位）；自己的麦位：下麦；别人的麦位：用户操作 */
    private fun onSeatClick(position: Int, seat: SeatBean, anchor: View? = null) {
        val me = MessageCenter.currentUser()
        val user = seat.user
        when {
            user == null && anchor != null && (presenter.getRole() == 1 || presenter.getRole() == 2) ->
                WatchRoomAdminSeatPop(this).apply {
                    setData(position, seat.status, object : WatchRoomAdminSeatPop.Callback {
                        override fun onUpMicClick(position: Int) = presenter.upMic(me.copy(), position)

                        override fun onCloseMicClick(position: Int) =
                                if (seat.status == 1) presenter.openMic(me.copy(), position) else presenter.closeMic(me.copy(), position)
                    })
                }.showAsDropDown(anchor)
            user == null -> presenter.upMic(me.copy(), position)
            user.userid == me.userid -> presenter.downMic(me.copy(), position)
            else -> presenter.userStatus(user, position)
        }
    }

    /** 在麦上时开关麦，否则排麦 */
    private fun onMicClick() {
        if (presenter.isOnSeat()) presenter.micMuteOrNot() else presenter.requestMic()
    }

    private fun showPlus() {
        val fragment = plusFragment ?: WatchRoomPlusFragment().also {
            plusFragment = it
            it.setCallback(this)
            it.setRole(presenter.getRole() == 1 || presenter.getRole() == 2)
            it.setChannelID(getRoomId())
            presenter.getRoomInfo()?.let { room ->
                it.initShareView(presenter.getShareUrl(room.id), room.name ?: "", room.greeting ?: "", room.icon ?: "", room.id, isWatchRoomShare = true)
            }
            supportFragmentManager.beginTransaction().add(R.id.watch_room_plus_container, it).commit()
            return
        }
        supportFragmentManager.beginTransaction().show(fragment).commit()
    }

    private fun playVideo(video: WatchPlayingBean, positionMs: Int, playing: Boolean = true) {
        currentVideo = video
        playingList.setCurrentVideo(video, true)
        player.setUp(video.play_url, video.playing_name ?: video.vname, Jzvd.SCREEN_WINDOW_NORMAL)
        player.seekToInAdvance = positionMs.toLong()
        if (playing) {
            player.startVideo()
        }
    }

    /** 一集播完：可以时接着放下一集（播放列表循环） */
    private fun playNext() {
        if (!presenter.canPlayNext()) {
            return
        }
        playingList.getNextVideo()?.let {
            playVideo(it, 0)
            presenter.startWatchPlay(it)
        }
    }

    // ---- IWatchRoomFunction

    override fun getOwnerInfo(): SyUserBean? = presenter.getRoomInfo()?.userInfo

    // ---- PlayingListFragment.CallBack

    /**
     * 第一次加载是房间正在播放的一集：按房间的进度播放；之后是房主切换影片
     */
    override fun onItemClick(vid: WatchPlayingBean) {
        if (!listLoaded) {
            listLoaded = true
            if (!presenter.isMovieRoom()) {
                playVideo(vid, 0)
            }
            presenter.requestPostion()
            return
        }
        playVideo(vid, 0)
        presenter.startWatchPlay(vid)
    }

    override fun onDataChange() {
        presenter.sendUpdateList()
    }

    override fun reportPid(pid: Int) {
        presenter.reportPlayCount(pid)
    }

    // ---- WatchRoomPlusFragment.Callback

    override fun showTaskLayout() {
        supportFragmentManager.beginTransaction().add(R.id.watch_room_plus_container, TaskCenterFragmentProvider()).addToBackStack(null).commit()
    }

    override fun changeShowGift(isCan: Boolean) {
        com.draretec.voice.baselib.provider.SPManager.setIsShowAnimation(isCan)
    }

    override fun startPK() {
        HttpRequestHelper.request(RoomApi.startPK(getRoomId() ?: return, "300")).`as`(bindAutoDispose()).subscribe({
            it.data?.let { pk ->
                plusFragment?.setData(pk)
                MessageCenter.sendStartPK(getRoomId() ?: "", 1, pk.toString())
            }
        }, { LogUtils.e(it) })
    }

    override fun stopPK(id: Int) {
        HttpRequestHelper.request(RoomApi.stopPK(id)).`as`(bindAutoDispose()).subscribe({
            it.data?.let { pk ->
                plusFragment?.setData(pk)
                MessageCenter.sendStopPK(getRoomId() ?: "", 1, pk.toString())
            }
        }, { LogUtils.e(it) })
    }

    override fun clean() {
        presenter.clean()
        clearMessages()
    }

    /** 发群红包：语音房的发红包页 */
    override fun onSendRedPack() {
        BaseFragmentActivity.start(this, ChatRoomSendRedPackFragment::class.java.name, Bundle().apply { putString(AppConstant.roomId, getRoomId()) })
    }

    // ---- WatchRoomContact.View

    override fun getViewContext(): Context = this

    override fun getRoomId(): String? = presenter.getRoomInfo()?.id ?: bundle?.getString(AppConstant.roomId)

    override fun setContentVisible(visible: Boolean) {
        findViewById<View>(R.id.watch_room_content).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun showError(type: ErrorType, msg: String) {
        ToastUtils.showShort(if (msg.isNotEmpty()) msg else getString(R.string.watch_join_failed))
        finish()
    }

    override fun showRoomInfo(room: RoomBean) {
        setContentVisible(true)
        findViewById<TextView>(R.id.watch_room_name).text = room.name
        chat.setCurrentUser(MessageCenter.currentUser())
        chat.setOwner(room.userInfo)
        player.setCurrentUser(MessageCenter.currentUser())
        if (!playingList.isAdded) {
            playingList.setRoomID(room.id.toIntOrNull() ?: 0)
            playingList.setCallBack(this)
            supportFragmentManager.beginTransaction().add(R.id.watch_room_list_container, playingList).commitNow()
            playingList.getNewData()
            presenter.getRoomOperation()
        }
        playingList.setCanAlterVideo(presenter.getRole() == 1)
    }

    override fun refreshRoomInfo() {
        presenter.getRoleList(true)
    }

    override fun showWelcome() {
        val greeting = presenter.getRoomInfo()?.greeting ?: return
        addMessage(MessageBean(MessageActionIds.ACTION_ROOM_GREETING, msg = MsgBean(msg = greeting)))
    }

    override fun closeRoom() {
        finish()
    }

    override fun userExit() {
        presenter.leaveChannel(true, true)
    }

    override fun onRoleChanged() {
        playingList.setCanAlterVideo(presenter.getRole() == 1)
        plusFragment?.setRole(presenter.getRole() == 1 || presenter.getRole() == 2)
    }

    /** 运营位：采蜜的浮标 */
    override fun showRoomOperation(data: List<List<FloatBean>>) {
        findViewById<LinearLayout>(R.id.watch_room_float).showFloatItems(data) { getRoomId() }
    }

    /** 没有麦位（micConfig 不是 1+6、1+8）时不显示 */
    override fun initSeats(type: String) {
        seatView.visibility = if (presenter.getSeatInfo(0) == null) View.GONE else View.VISIBLE
    }

    override fun updateSeats(seats: List<SeatBean>) {
        seatView.updateSpeakerList(seats)
        player.updateSeats(seats)
    }

    override fun updateSeat(position: Int, seats: List<SeatBean>) {
        seatView.updateSpeaker(position, seats)
        player.seatView.updateSpeaker(position, seats)
    }

    override fun updateSeatList(speakers: List<SyUserBean>, users: List<SyUserBean>) {
        updateSeats(presenter.mSpeakers)
    }

    override fun refreshSeats() {
        presenter.getRoleList(false)
    }

    override fun onSeatUpdated(position: Int) {
        updateSeat(position, presenter.mSpeakers)
    }

    override fun updateRequesters(requesters: List<SyUserBean>, index: Int) {
        if (!presenter.isOnSeat()) {
            micView.setText(if (index >= 0) R.string.watch_mic_waiting else R.string.watch_mic_request)
        }
    }

    override fun onMicEnabled() {
        micView.visibility = View.VISIBLE
    }

    override fun openMic() {
        micOpen = true
        micView.setText(R.string.watch_mic_close)
    }

    override fun isMicOpen(): Boolean = micOpen

    override fun updateMicState(onSeat: Boolean, status: Int) {
        micOpen = onSeat && status != 1
        micView.setText(if (!onSeat) R.string.watch_mic_request else if (micOpen) R.string.watch_mic_close else R.string.watch_mic_open)
    }

    override fun updateUserSpeaking(uid: Int, speaking: Boolean) {
        seatView.showTypingStatus(uid, speaking)
        chat.showTyping(uid, speaking)
    }

    /** 用户的麦位状态（开关麦、下麦）有变：麦位重画 */
    override fun showUserInfo(roomId: String, user: SyUserBean, status: Int, downMic: Boolean) {
        updateSeats(presenter.mSpeakers)
    }

    /**
     * 房主、管理员可以抱麦位上的人下麦，其他情况是关注 TA
     */
    override fun showUserStatus(roomId: String, user: SyUserBean, status: Int, role: Int, position: Int) {
        val dialog = ConfirmDialog(this)
        if ((role == 1 || role == 2) && position != 200) {
            dialog.setContent(getString(R.string.watch_down_mic, user.username))
            dialog.setConfirmListener { presenter.downMic(user, position) }
        } else {
            dialog.setContent(getString(R.string.watch_follow, user.username))
            dialog.setConfirmListener { presenter.userFollow(user) }
        }
        dialog.show()
    }

    /** 有人进（type 1）出（-1）房间：在线用户重新取 */
    override fun showUserList(type: Int, user: SyUserBean) {
        presenter.getOnlineUser(false)
    }

    override fun showOnlineUsers(data: OnlineUserBean, isRefreshMore: Boolean, end: Boolean, total: Int) {
        chat.showOnlineUsers(data.list, isRefreshMore, total)
        player.setOnlineCount(total)
    }

    override fun addMessage(message: MessageBean) {
        chat.addMessage(message)
        player.addMessage(message)
    }

    override fun showMessage(message: MessageBean) = addMessage(message)

    override fun clearMessages() {
        chat.clearMessages()
        player.clearMessages()
    }

    override fun cleanMessages(message: MessageBean) = clearMessages()

    /** 别人不带内容的同步消息：房主改了播放列表（sendUpdateList），列表重新取 */
    override fun showMessageBlank() {
        playingList.getNewData()
    }

    override fun playingInfo(): Pair<Int, WatchPlayingBean?> = Pair(player.currentPosition(), currentVideo)

    /** playTime 为房间的播放进度（秒） */
    override fun seekTo(playTime: Int, video: WatchPlayingBean?, play: Boolean) {
        (video ?: currentVideo)?.let { playVideo(it, playTime * 1000, play) }
    }

    /** 其他人的播放同步：position 为毫秒，fold 为正在播放 */
    override fun updateWatchPlaying(position: Int, video: WatchPlayingBean, fold: Boolean) {
        playVideo(video, position, fold)
    }

    override fun showPlaying(video: WatchPlayingBean) {
        playVideo(video, 0)
    }

    override fun stopPlaying() {
        Jzvd.releaseAllVideos()
    }
}
