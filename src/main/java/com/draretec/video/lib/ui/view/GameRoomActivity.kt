package com.draretec.video.lib.ui.view

import android.content.Context
import android.support.v7.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.jzvd.Jzvd
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.draretec.android.watch.lib.player.CustomJzvdStd
import com.draretec.video.lib.R
import com.draretec.video.lib.ui.contact.GameRoomContact
import com.draretec.video.lib.ui.presenter.GameRoomPresenter
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.bean.GIFT_TYPE_RANDOM
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.share.util.SyShareUtils
import com.draretec.voice.voice.lib.bean.ErrorType
import com.draretec.voice.voice.lib.bean.FloatBean
import com.draretec.voice.voice.lib.bean.OnlineUserBean
import com.draretec.voice.voice.lib.constants.AppConstant
import com.draretec.voice.voice.lib.widget.showFloatItems

/**
 * 游戏房（视频拉流）：房间名、播放器（房间的播放地址）、聊天区与在线用户（GameRoomChatFragment）、输入栏、退出。
 * extra "data" 为进房 bundle（AppConstant 的 key）。
 */
@Route(path = "/video/gameplay")
class GameRoomActivity : BaseActivity(), GameRoomContact.View, GameRoomChatFragment.CallBack {

    internal val presenter = GameRoomPresenter()
    private val bundle by lazy { intent.getBundleExtra("data") }
    private val player by lazy { findViewById<CustomJzvdStd>(R.id.game_room_player) }
    private val input by lazy { findViewById<EditText>(R.id.game_room_input) }
    private val chat = GameRoomChatFragment()

    override fun provideLayout(): Int = R.layout.activity_game_room

    override fun useStateLayout(): Boolean = false

    override fun initView() {
        presenter.attachView(this)
        chat.arguments = Bundle().apply { putString(AppConstant.roomId, bundle?.getString(AppConstant.roomId)) }
        chat.setCallBack(this)
        supportFragmentManager.beginTransaction().add(R.id.game_room_chat_container, chat).commit()
        findViewById<View>(R.id.game_room_leave).setOnClickListener { presenter.leaveChannel(true, true) }
        // 房主：关注、管理
        findViewById<View>(R.id.game_room_name).setOnClickListener { presenter.getRoomInfo()?.userInfo?.let { onUserClick(it) } }
        findViewById<View>(R.id.game_room_send).setOnClickListener {
            presenter.sendMessage(input.text.toString(), null)
            input.setText("")
        }
        presenter.joinChannel(bundle)
    }

    override fun onBackPressed() {
        presenter.leaveChannel(true, true)
    }

    override fun onDestroy() {
        presenter.destroy()
        presenter.detachView()
        super.onDestroy()
    }

    // ---- GameRoomContact.View

    override fun getContext(): Context = this

    override fun getChatGroupId(): String? = presenter.getRoomInfo()?.groupId

    override fun setRoomReady(ready: Boolean) {
        findViewById<View>(R.id.game_room_content).visibility = if (ready) View.VISIBLE else View.INVISIBLE
    }

    override fun showError(type: ErrorType, message: String) {
        ToastUtils.showShort(message.ifEmpty { getString(R.string.watch_join_failed) })
        finish()
    }

    /** 进房后：显示房间，播放房间的播放地址，取房间的运营位 */
    override fun showRoomInfo(room: RoomBean) {
        setRoomReady(true)
        showRoom(room)
        chat.setCurrentUser(MessageCenter.getCurrentUser())
        presenter.getPlayUrl(room.id) { url ->
            player.setUp(url, room.name, Jzvd.SCREEN_WINDOW_NORMAL)
            player.startVideo()
        }
        presenter.getRoomOperation()
    }

    private fun showRoom(room: RoomBean) {
        findViewById<TextView>(R.id.game_room_name).text = room.name
        chat.setOwner(room.userInfo)
    }

    /** 房间有变：重新显示房间名与房主 */
    override fun refreshRoomView() {
        presenter.getRoomInfo()?.let { showRoom(it) }
    }

    override fun showWelcome() {
        val greeting = presenter.getRoomInfo()?.greeting ?: return
        addMessage(MessageBean(MessageActionIds.ACTION_ROOM_GREETING, msg = MsgBean(msg = greeting)))
    }

    override fun onOwnerChanged() {
        chat.setOwner(presenter.getRoomInfo()?.userInfo)
    }

    override fun onChannelLeft() {
        finish()
    }

    override fun addMessage(message: MessageBean) {
        chat.addChatMessage(message)
    }

    override fun clearMessages() {
        chat.clearChatMessage()
    }

    /**
     * 关注 TA；房主与管理员还可以禁言、踢出房间
     */
    override fun showUserStatus(roomId: String, user: SyUserBean, status: Int, role: Int, position: Int) {
        if (user.userid == MessageCenter.getCurrentUser().userid) return
        val actions = mutableListOf<Pair<Int, () -> Unit>>(R.string.chat_room_user_follow to { presenter.userFollow(user) })
        if (role == 1 || role == 2) {
            actions.add(R.string.chat_room_user_silence to { presenter.userSilence(user) })
            actions.add(R.string.chat_room_user_goout to { presenter.userGoout(user) })
        }
        AlertDialog.Builder(this)
            .setTitle(user.username)
            .setItems(actions.map { getString(it.first) }.toTypedArray()) { _, which -> actions[which].second() }
            .show()
    }

    override fun showOnlineUser(data: OnlineUserBean, more: Boolean, end: Boolean, total: Int) {
        chat.updateOnlineUser(data, more, end)
        player.setOnlineCount(total)
    }

    override fun updateOnlineUser(number: Long, user: SyUserBean) {
        chat.addOnlineUser(number, user)
    }

    /** 游戏房没有麦位，房里的人在在线用户列表：重新取一次 */
    override fun refreshSeats() {
        presenter.getOnlineUser(false)
    }

    /** 用户的麦位状态有变：游戏房只在在线用户列表里显示用户，重新取一次 */
    override fun updateUserInfo(roomId: String, user: SyUserBean, status: Int, downMic: Boolean) = refreshSeats()

    /** 运营位：采蜜的浮标 */
    override fun showRoomOperation(list: List<List<FloatBean>>) {
        findViewById<LinearLayout>(R.id.game_room_float).showFloatItems(list) { presenter.getRoomInfo()?.id }
    }

    /** 游戏房没有礼物动画：随机礼物不进公屏（presenter 只为其他礼物加一行），在这里加一行 */
    override fun showGiftMessage(message: MessageBean) {
        if (message.gift?.category_id == GIFT_TYPE_RANDOM) addMessage(message)
    }

    /** 游戏房没有弹幕（GameRoomPresenter.getDanmakuList 为 false，这里不会被调用） */
    override fun refreshDanmaku() {}

    // ---- GameRoomChatFragment.CallBack

    /** 分享房间（邀请好友进房） */
    override fun onShareRoomClick() {
        val room = presenter.getRoomInfo() ?: return
        SyShareUtils.share(this, presenter.getShareUrl(room.id), room.name ?: "", room.greeting ?: "", room.icon ?: "", room.id, isVideoRoom = true, canShareAPPFriend = true)
    }

    override fun onUserClick(userBean: SyUserBean) {
        presenter.userStatus(userBean, 200)
    }

    override fun sendMsg(content: String) {
        presenter.sendMessage(content, null)
    }

    override fun loadMoreOnlineUser() {
        presenter.getOnlineUser(true)
    }

    override fun onAtUser(userBean: SyUserBean) {
        input.setText("@${userBean.username} ")
        input.setSelection(input.length())
    }
}
