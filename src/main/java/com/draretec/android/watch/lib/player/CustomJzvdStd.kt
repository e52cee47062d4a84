package com.draretec.android.watch.lib.player

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.jzvd.JzvdStd
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.adapter.WatchRoomFullMessageAdapter
import com.draretec.android.watch.lib.widget.WatchSeatView
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.voice.lib.bean.SeatBean

/**
 * 一起看的播放器：JiaoZi 的标准播放器，加上在线人数、房间消息与麦位（全屏时显示消息与麦位）。
 * 播放状态（播放、暂停、播完）交给房间同步给其他人。
 */
class CustomJzvdStd @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : JzvdStd(context, attrs) {

    /** 房间消息（全屏时显示） */
    val messages = mutableListOf<MessageBean>()

    private val overlay: View = View.inflate(context, R.layout.layout_custom_jzvd, null)
    private val messageView: RecyclerView = overlay.findViewById(R.id.custom_jzvd_messages)
    private val messageAdapter = WatchRoomFullMessageAdapter(messages)
    val seatView: WatchSeatView = SeatViewFactory(this).invoke()
    private val onlineCount: () -> TextView? = OnlineCountViewProvider(this)

    /** 播放或暂停（true 为播放中） */
    var onPlayStateChanged: (Boolean) -> Unit = NoOpBooleanConsumer
    /** 一集播完 */
    var onComplete: () -> Unit = NoOpAction
    var onSeatClick: (Int) -> Unit = NoOpIntConsumer

    init {
        addView(overlay, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        messageView.layoutManager = LinearLayoutManager(context)
        messageView.adapter = messageAdapter
        overlay.findViewById<FrameLayout>(R.id.custom_jzvd_seats).addView(seatView)
        seatView.setSeatClickBlock { position, _, _ -> onSeatClick(position) }
        showRoomViews(false)
    }

    /** 全屏时显示消息与麦位 */
    fun showRoomViews(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        messageView.visibility = visibility
        seatView.visibility = visibility
    }

    fun addMessage(message: MessageBean) {
        messages.add(message)
        messageAdapter.notifyItemInserted(messages.size - 1)
        messageView.post(ScrollToBottomTask(messageView, this))
    }

    fun clearMessages() {
        messages.clear()
        messageAdapter.notifyDataSetChanged()
    }

    fun setCurrentUser(user: SyUserBean?) = messageAdapter.setCurrentUser(user)

    fun updateSeats(seats: List<SeatBean>) = seatView.updateSpeakerList(seats)

    fun setOnlineCount(count: Int) {
        onlineCount()?.text = context.getString(R.string.watch_online_count, count)
    }

    /** 播放进度（毫秒），未在播放时为 0 */
    fun currentPosition(): Int = if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) currentPositionWhenPlaying.toInt() else 0

    fun isPlaying(): Boolean = currentState == CURRENT_STATE_PLAYING

    override fun onStatePlaying() {
        super.onStatePlaying()
        onPlayStateChanged(true)
    }

    override fun onStatePause() {
        super.onStatePause()
        onPlayStateChanged(false)
    }

    override fun onAutoCompletion() {
        super.onAutoCompletion()
        onComplete()
    }
}
