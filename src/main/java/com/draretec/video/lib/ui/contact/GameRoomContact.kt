package com.draretec.video.lib.ui.contact

import android.content.Context
import android.os.Bundle
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.message.center.lib.bean.EmojiBean
import com.draretec.voice.message.center.lib.bean.GameBean
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.voice.lib.bean.ErrorType
import com.draretec.voice.voice.lib.bean.FloatBean
import com.draretec.voice.voice.lib.bean.OnlineUserBean

/**
 * 游戏房（视频播放 + 聊天）
 */
interface GameRoomContact {

    interface View : BaseView {
        fun getContext(): Context?

        /** 房间的群 id（等级提升消息发往这里） */
        fun getChatGroupId(): String?

        fun setRoomReady(ready: Boolean)

        fun showError(type: ErrorType, message: String)

        fun showRoomInfo(room: RoomBean)

        fun showWelcome()

        fun onOwnerChanged()

        fun onChannelLeft()

        fun addMessage(message: MessageBean)

        fun showMessage(message: MessageBean) = addMessage(message)

        fun clearMessages()

        fun showUserStatus(roomId: String, user: SyUserBean, status: Int, role: Int, position: Int)

        fun updateUserInfo(roomId: String, user: SyUserBean, status: Int, downMic: Boolean)

        fun showRoomOperation(list: List<List<FloatBean>>)

        /** more 为 true 时是加载更多；end 为已加载全部 */
        fun showOnlineUser(data: OnlineUserBean, more: Boolean, end: Boolean, total: Int)

        /** 有人进出房间：number 为 1 进、-1 出 */
        fun updateOnlineUser(number: Long, user: SyUserBean)

        fun refreshSeats()

        fun showGiftMessage(message: MessageBean)

        fun refreshDanmaku()

        fun refreshRoomView()
    }

    interface Presenter {
        fun joinChannel(bundle: Bundle?)

        fun leaveChannel(broadcast: Boolean, real: Boolean)

        fun getRoomInfo(): RoomBean?

        fun getRole(): Int

        fun checkUserUpgrade()

        fun closeChannel()

        fun openChannel()

        fun destroy()

        fun sendMessage(msg: String, ext: String?)

        fun sendGame(gameBean: GameBean)

        fun sendEmoji(emojiBean: EmojiBean)

        fun userSilence(user: SyUserBean)

        fun userSilenceCancel(user: SyUserBean)

        fun userGoout(user: SyUserBean)

        fun userGooutCancel(user: SyUserBean)

        fun userStatus(user: SyUserBean, position: Int)

        fun userFollow(user: SyUserBean)

        fun userFollowCancel(user: SyUserBean)

        fun getRoomOperation()

        fun openChannelRoom()

        fun getOnlineUser(isRefreshMore: Boolean)

        fun getShareUrl(roomId: String): String

        fun getPlayUrl(rid: String, block: (String) -> Unit)

        fun onPause()

        fun onResume()

        fun isRoomNeedLogin(): Boolean

        fun isMovieRoom(): Boolean
    }
}
