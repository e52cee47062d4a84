package com.draretec.android.watch.lib.contact

import android.content.Context
import android.os.Bundle
import com.draretec.android.watch.lib.bean.WatchPlayingBean
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.message.center.lib.bean.EmojiBean
import com.draretec.voice.message.center.lib.bean.GameBean
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.voice.lib.bean.ErrorType
import com.draretec.voice.voice.lib.bean.FloatBean
import com.draretec.voice.voice.lib.bean.OnlineUserBean
import com.draretec.voice.voice.lib.bean.SeatBean

/**
 * 一起看房间：进出房间、麦位、聊天与同步播放
 */
class WatchRoomContact {

    interface Presenter {
        fun checkUserUpgrade()
        fun getRoomInfo(): RoomBean?
        fun getRole(): Int
        fun joinChannel(bundle: Bundle?)
        fun getRoleList(showAlert: Boolean)
        fun leaveChannel(broadcast: Boolean, real: Boolean)
        fun closeChannel()
        fun openChannel()
        fun sendMessage(msg: String, action: String?)
        fun sendGame(gameBean: GameBean)
        fun sendEmoji(emojiBean: EmojiBean)
        fun requestMic()
        fun cancelRequestMicSelf()
        fun downRequestMic(user: SyUserBean)
        fun upMic(user: SyUserBean, position: Int)
        fun downMic(user: SyUserBean, position: Int)
        fun openMic(user: SyUserBean, position: Int)
        fun closeMic(user: SyUserBean, position: Int)
        fun micMuteOrNot()
        fun userSilence(user: SyUserBean)
        fun userSilenceCancel(user: SyUserBean)
        fun userGoout(user: SyUserBean)
        fun userGooutCancel(user: SyUserBean)
        fun userStatus(user: SyUserBean, position: Int)
        fun userFollow(user: SyUserBean)
        fun userFollowCancel(user: SyUserBean)
        fun isOnSeat(): Boolean
        fun getRoomOperation()
        fun clean()
        fun getOnlineUser(isRefreshMore: Boolean)
        fun getShareUrl(roomId: String): String
        fun destroy()
        fun isRoomNeedLogin(): Boolean
        fun isMovieRoom(): Boolean
        fun canPlayNext(): Boolean
        fun requestPostion()
        fun startWatchPlay(video: WatchPlayingBean?)
        fun sendSeek(position: Int, video: WatchPlayingBean?, playing: Boolean)
        fun sendUpdateList()
        fun getSeatInfo(position: Int): SeatBean?
        fun stopVoice(success: () -> Unit)
        fun startVoice(success: () -> Unit)
        fun reportPlayCount(pid: Int)
        fun onPause()
        fun onResume()
    }

    interface View : BaseView {
        fun getViewContext(): Context?
        fun getRoomId(): String?
        fun setContentVisible(visible: Boolean)
        fun showError(type: ErrorType, msg: String)
        fun showRoomInfo(room: RoomBean)
        fun refreshRoomInfo()
        fun showWelcome()
        fun closeRoom()
        fun userExit()
        fun onRoleChanged()
        fun showRoomOperation(data: List<List<FloatBean>>)

        // seats and mic
        fun initSeats(type: String)
        fun updateSeats(seats: List<SeatBean>)
        fun updateSeat(position: Int, seats: List<SeatBean>)
        fun updateSeatList(speakers: List<SyUserBean>, users: List<SyUserBean>)
        fun refreshSeats()
        fun onSeatUpdated(position: Int)
        fun updateRequesters(requesters: List<SyUserBean>, index: Int)
        fun onMicEnabled()
        fun openMic()
        fun isMicOpen(): Boolean
        fun updateMicState(onSeat: Boolean, status: Int = 0)
        fun updateUserSpeaking(uid: Int, speaking: Boolean)
        fun showUserInfo(roomId: String, user: SyUserBean, status: Int, downMic: Boolean)
        fun showUserStatus(roomId: String, user: SyUserBean, status: Int, role: Int, position: Int)
        fun showUserList(type: Int, user: SyUserBean)
        fun showOnlineUsers(data: OnlineUserBean, isRefreshMore: Boolean, end: Boolean, total: Int)

        // chat
        fun addMessage(message: MessageBean)
        fun showMessage(message: MessageBean)
        fun clearMessages()
        fun cleanMessages(message: MessageBean)
        fun showMessageBlank()

        // playing
        /** 播放位置（毫秒）与正在播放的一集 */
        fun playingInfo(): Pair<Int, WatchPlayingBean?>
        fun seekTo(playTime: Int, video: WatchPlayingBean?, play: Boolean)
        fun updateWatchPlaying(position: Int, video: WatchPlayingBean, fold: Boolean)
        fun showPlaying(video: WatchPlayingBean)
        fun stopPlaying()
    }
}
