package com.draretec.android.watch.lib.contact

import android.content.Context
import android.os.Bundle
import com.draretec.android.watch.lib.bean.MusicPlayingBean
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.message.center.lib.bean.MessageBean

/**
 * 音乐房：进出房间、房主与房间消息
 */
class MusicRoomContact {

    abstract class Presenter : BasePresenter<MusicRoomView>() {
        /** 当前房间；进房成功前为 null */
        @get:JvmName("room")
        var room: RoomBean? = null

        abstract fun joinRoom(bundle: Bundle?)

        /** broadcast 为 true 时通知房间；real 为 true 时真正退出（否则留在房间，显示悬浮球） */
        abstract fun exitRoom(broadcast: Boolean, real: Boolean)

        abstract fun setOwner(isOwner: Boolean, user: SyUserBean?)

        abstract fun updateSeatState(onSeat: Boolean)

        abstract fun refreshOwner()
    }

    interface MusicRoomView : BaseView {
        fun getContext(): Context?
        fun showRoomInfo(room: RoomBean)
        fun closeRoom()
        fun showMessage(message: MessageBean)
        fun refresh()
        fun showGift(message: MessageBean)
        fun onPkStop()
        fun updateOnlineCount(count: Long, user: SyUserBean)
        fun onTyping()
        /** 正在播放的位置（毫秒）与歌曲 */
        fun getPlayingMusic(): Pair<Int, MusicPlayingBean?>
        fun isPlaying(): Boolean
        fun onOtherUserMessage()
        fun updateSpeaking(uid: Int, speaking: Boolean)
    }
}
