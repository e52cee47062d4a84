package com.draretec.android.watch.lib.view

import android.media.MediaPlayer
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.bean.MusicPlayingBean
import com.draretec.android.watch.lib.contact.MusicRoomContact
import com.draretec.android.watch.lib.presenter.MusicRoomPresenter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.GIFT_TYPE_RANDOM
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ConfirmDialog
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.voice.lib.constants.AppConstant
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 音乐房：播放列表（房主可切歌）、播放 / 暂停 / 下一首、聊天区与房间私聊，退出房间。参数为进房 bundle。
 */
class MusicRoomFragment : BaseMVPFragment<MusicRoomPresenter>(), MusicRoomContact.MusicRoomView, MusicPlayingListFragment.CallBack {

    val roomId: String get() = presenter.room?.id ?: arguments?.getString(AppConstant.roomId) ?: ""

    /** 房间弹窗（如礼物引导）的位置 */
    val anchorView: View get() = findView(R.id.music_room_name)

    private val player = CustomMusicPlayerProvider()
    private val playingList = MusicPlayingListFragment()
    private val chat = WatchRoomChatFragmentProvider()
    private var imChat: BaseFragment? = null
    private var current: MusicPlayingBean? = null
    private var onlineCount = 0

    override fun provideLayout(): Int = R.layout.fragment_music_room

    override fun initView(rootView: View) {
        presenter.attachView(this)
        player.setOnPreparedListener(MediaPlayer.OnPreparedListener {
            player.start()
            showPlayState()
        })
        player.setOnCompletionListener(MediaPlayer.OnCompletionListener { playNext() })
        findView<View>(R.id.music_room_play).setOnClickListener { togglePlay() }
        findView<View>(R.id.music_room_next).setOnClickListener { playNext() }
        findView<View>(R.id.music_room_leave).setOnClickListener { onBackPressed() }
        findView<View>(R.id.music_room_im).setOnClickListener { toggleImChat() }
        chat.sendBlock = { sendText(it) }
        childFragmentManager.beginTransaction().add(R.id.music_room_chat_container, chat).commit()
        presenter.joinRoom(arguments)
    }

    override fun showRoomInfo(room: RoomBean) {
        findView<TextView>(R.id.music_room_name).text = room.name
        chat.setCurrentUser(MessageCenter.currentUser())
        chat.setOwner(presenter.getOwner())
        playingList.setRoomID(room.id.toIntOrNull() ?: 0)
        playingList.setCallBack(this)
        if (!playingList.isAdded) {
            childFragmentManager.beginTransaction().add(R.id.music_room_list_container, playingList).commitNow()
            playingList.getNewData()
            // the room's gift guide (spare gifts for its owner) on a timer: RoomMenuConsumer is a
            // Consumer<Long?>, which implies a timer but not its length: the minute is this build's choice
            Observable.timer(1, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread()).`as`(bindAutoDispose<Long>())
                .subscribe(RoomMenuConsumer(this, room))
        }
        // the list shows its add button only once added
        playingList.setCanAlterVideo(presenter.isOwner())
    }

    override fun onItemClick(vid: MusicPlayingBean) {
        current = vid
        findView<TextView>(R.id.music_room_song).text = vid.title
        player.setup()
        player.setDataSource(vid.url)
        player.prepareAsync()
    }

    /** The owner added songs: the room's listeners reload their lists, as in the watch room */
    override fun onDataChange() {
        MessageCenter.sendUpdateList(roomId)
    }

    private fun togglePlay() {
        if (player.isPlaying()) {
            player.pause()
        } else if (current != null) {
            player.start()
        }
        showPlayState()
    }

    private fun playNext() {
        playingList.getNextVideo()?.let { onItemClick(it) }
    }

    private fun showPlayState() {
        findView<TextView>(R.id.music_room_play).setText(if (player.isPlaying()) R.string.watch_pause else R.string.watch_play)
    }

    /** 房间私聊面板，再点一次收起 */
    private fun toggleImChat() {
        val fragment = imChat ?: ChatRoomIMChatFragmentProvider().also {
            imChat = it
            childFragmentManager.beginTransaction().add(R.id.music_room_panel_container, it).commit()
            return
        }
        val transaction = childFragmentManager.beginTransaction()
        if (fragment.isHidden) transaction.show(fragment) else transaction.hide(fragment)
        transaction.commit()
    }

    private fun sendText(text: String) {
        val message = MessageBean(MessageActionIds.ACTION_CHAT_MESSAGE, MessageCenter.currentUser().copy(), MsgBean(0, text))
        chat.addMessage(message)
        MessageCenter.sendText(roomId, MsgBean(0, text))
    }

    /**
     * 送出了的礼物（进房引导里已付过）：公屏与房间消息
     */
    fun sendGift(gift: GiftBean, user: SyUserBean) {
        val message = MessageBean(MessageActionIds.ACTION_SEND_GIFT, MessageCenter.currentUser().copy(), receiver = user, gift = gift)
        chat.addMessage(message)
        MessageCenter.sendRoomMessage(roomId, message)
    }

    fun onBackPressed() {
        val dialog = ConfirmDialog(mActivity)
        dialog.setContent(getString(R.string.watch_leave_room))
        dialog.setConfirmListener(RoomLeaveClickListener(dialog, this))
        dialog.show()
    }

    fun getOwnerInfo(): SyUserBean? = presenter.getOwner()

    override fun closeRoom() {
        player.stop()
        mActivity.finish()
    }

    override fun showMessage(message: MessageBean) = chat.addMessage(message)

    override fun refresh() {
        playingList.setCanAlterVideo(presenter.isOwner())
        chat.setOwner(presenter.getOwner())
    }

    /** 音乐房没有礼物动画：随机礼物不进公屏（presenter 只为其他礼物加一行），在这里加一行 */
    override fun showGift(message: MessageBean) {
        if (message.gift?.category_id == GIFT_TYPE_RANDOM) showMessage(message)
    }

    override fun onPkStop() {
        ToastUtils.showShort(getString(R.string.watch_pk_stopped))
    }

    override fun updateOnlineCount(count: Long, user: SyUserBean) {
        onlineCount = (onlineCount + count.toInt()).coerceAtLeast(0)
        findView<TextView>(R.id.music_room_online).text = getString(R.string.watch_online_count, onlineCount)
    }

    /** 有人在输入：提示 4 秒 */
    override fun onTyping() {
        val typing = findView<View>(R.id.music_room_typing)
        typing.visibility = View.VISIBLE
        typing.removeCallbacks(hideTyping)
        typing.postDelayed(hideTyping, 4000)
    }

    private val hideTyping = Runnable { findView<View>(R.id.music_room_typing).visibility = View.GONE }

    override fun getPlayingMusic(): Pair<Int, MusicPlayingBean?> = Pair(player.currentPosition(), current)

    override fun isPlaying(): Boolean = player.isPlaying()

    /** 别人不带内容的同步消息：房主改了播放列表，列表重新取 */
    override fun onOtherUserMessage() = playingList.getNewData()

    override fun updateSpeaking(uid: Int, speaking: Boolean) = chat.showTyping(uid, speaking)
}
