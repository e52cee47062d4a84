package com.draretec.voice.voice.lib.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.ChipsExchangeStoreEvent
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.RefreshLoveTeamBaseInfoEvent
import com.draretec.voice.baselib.bean.RefreshRoomRedPack
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.bean.TopUpEvent
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.ConfirmDialog
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.gift.lib.bean.TopUserBeanList
import com.draretec.voice.input.lib.DanmakuBean
import com.draretec.voice.input.lib.SyInputLayout
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.EXTRA_TYPE_BOSS
import com.draretec.voice.message.center.lib.bean.ExtraBean
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.message.center.lib.bean.RoomKingBean
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.ChatRoomMessageAdapter
import com.draretec.voice.voice.lib.bean.ErrorType
import com.draretec.voice.voice.lib.bean.LoveTeamBaseInfo
import com.draretec.voice.voice.lib.bean.FloatBean
import com.draretec.voice.voice.lib.bean.OnlineUserBean
import com.draretec.voice.voice.lib.bean.ReceivedRedPackBean
import com.draretec.voice.voice.lib.bean.RedPackBean
import com.draretec.voice.voice.lib.bean.RedPackListBean
import com.draretec.voice.voice.lib.bean.SeatBean
import com.draretec.voice.voice.lib.bean.SofaBean
import com.draretec.voice.voice.lib.constant.VoiceConstants.RankListArgs
import com.draretec.voice.voice.lib.constants.AppConstant
import com.draretec.voice.voice.lib.ui.contact.ChatRoomContact
import com.draretec.voice.voice.lib.ui.presenter.ChatRoomPresenter
import com.draretec.voice.voice.lib.util.Constant
import com.draretec.voice.voice.lib.widget.ChatRoomBoardLayout
import com.draretec.voice.voice.lib.widget.TeamMemberBoardLayout
import com.draretec.voice.voice.lib.widget.showFloatItems
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 语音房间：房间名与公告、贡献榜前三、在线人数、真爱团、红包、沙发、主持位、老板位与麦位、公屏、输入栏，
 * 礼物、更多与退出按钮；弹幕与礼物、中奖的浮屏在公屏上方。
 * 麦位状态 status 为 1 时是闭麦。礼物、“+”、真爱团、登录礼包等面板叠在房间上（chat_room_panels）。
 */
class ChatRoomDetailFragment : BaseMVPFragment<ChatRoomPresenter>(), ChatRoomContact.View,
    ChatRoomGiftFragment.Callback, ChatRoomPlusFragment.Callback, ChatRoomLoveTeamEntryFragment.Callback {

    private val mName by lazy { findView<TextView>(R.id.chat_room_name) }
    private val mNotice by lazy { findView<TextView>(R.id.chat_room_notice) }
    private val mOnline by lazy { findView<TextView>(R.id.chat_room_online) }
    private val mDirector by lazy { findView<TextView>(R.id.chat_room_director) }
    private val mSeats by lazy { findView<RecyclerView>(R.id.chat_room_seats) }
    private val mMessages by lazy { findView<RecyclerView>(R.id.chat_room_messages) }
    private val mBtnMic by lazy { findView<TextView>(R.id.chat_room_btn_mic) }
    private val mBtnRequest by lazy { findView<TextView>(R.id.chat_room_btn_request) }
    private val mInput by lazy { findView<SyInputLayout>(R.id.chat_room_input) }
    private val mLoveTeamBoard by lazy { findView<TeamMemberBoardLayout>(R.id.chat_room_love_team) }
    private val mLoveTeamName by lazy { findView<TextView>(R.id.chat_room_love_team_name) }
    private val mRedPack by lazy { findView<TextView>(R.id.chat_room_red_pack) }
    private val mSofas by lazy { findView<RecyclerView>(R.id.chat_room_sofas) }
    private val mBoard by lazy { findView<ChatRoomBoardLayout>(R.id.chat_room_board) }
    private val mBoss by lazy { findView<TextView>(R.id.chat_room_boss) }
    private val mDirectorBubble by lazy { findView<TextView>(R.id.chat_room_director_bubble) }
    private val mDanmaku by lazy { findView<TextView>(R.id.chat_room_danmaku) }
    private val mBanner by lazy { findView<TextView>(R.id.chat_room_banner) }
    private val mTyping by lazy { findView<TextView>(R.id.chat_room_typing) }

    private val mMessageAdapter = ChatRoomMessageAdapter(mutableListOf())
    private val mSeatAdapter = object : BaseQuickAdapter<SeatBean, BaseViewHolder>(R.layout.item_chat_room_seat, mutableListOf()) {
        override fun convert(helper: BaseViewHolder, item: SeatBean) {
            helper.setText(R.id.chat_room_seat_name, item.user?.username ?: item.name)
            ImageLoader.showCircleImg(item.user?.avatar_imgurl, helper.getView(R.id.chat_room_seat_avatar), R.drawable.empty_seat)
            val said = mSeatMessages[item.position]
            helper.setText(R.id.chat_room_seat_bubble, said).setGone(R.id.chat_room_seat_bubble, said != null)
        }
    }
    /** 麦位下显示的最近一条麦位消息，按麦位 */
    private val mSeatMessages = HashMap<Int, String>()
    private val mSofaAdapter = object : BaseQuickAdapter<SofaBean, BaseViewHolder>(R.layout.item_chat_room_gift_user, mutableListOf()) {
        override fun convert(helper: BaseViewHolder, item: SofaBean) {
            helper.setText(R.id.item_chat_room_gift_user_name, item.user?.username ?: getString(R.string.chat_room_sofa_price, item.need_price))
            ImageLoader.showCircleImg(item.user?.avatar_imgurl, helper.getView(R.id.item_chat_room_gift_user_avatar), R.drawable.empty_seat)
        }
    }
    private var mDirectorSeat = SeatBean(100)
    private var mRequesting = false
    private var mGiftPanel: ChatRoomGiftFragment? = null
    private var mPlusPanel: ChatRoomPlusFragment? = null
    /** 最近的 PK 状态（进房时取到的也在内），"+"面板建好时交给它 */
    private var mPK: PKListBean? = null
    private var mLoveTeam: LoveTeamBaseInfo? = null
    private var mRedPacks = listOf<RedPackBean>()
    private var mRedPackState = 0

    override fun provideLayout(): Int = R.layout.fragment_chat_room_detail

    override fun initView(rootView: View) {
        mPresenter.attachView(this)
        mSeats.layoutManager = GridLayoutManager(mActivity, 4)
        mSeats.adapter = mSeatAdapter
        mSeatAdapter.setOnItemClickListener { _, _, position -> onSeatClick(position) }
        mMessages.layoutManager = LinearLayoutManager(mActivity)
        mMessages.adapter = mMessageAdapter
        mDirector.setOnClickListener { onSeatClick(100) }
        // 房主：关注等操作
        mName.setOnClickListener { mPresenter.getRoomInfo()?.userInfo?.let { mPresenter.userStatus(it, 200) } }
        mOnline.setOnClickListener { mPresenter.getOnlineUser(false, false) }
        mBtnMic.setOnClickListener { mPresenter.micMuteOrNot() }
        mBtnRequest.setOnClickListener { onRequestClick() }
        findView<View>(R.id.chat_room_btn_chat).setOnClickListener { mInput.show() }
        findView<View>(R.id.chat_room_btn_leave).setOnClickListener { leave(true) }
        findView<View>(R.id.chat_room_btn_gift).setOnClickListener { showGift() }
        findView<View>(R.id.chat_room_btn_plus).setOnClickListener { showPlus() }
        mLoveTeamBoard.setCallback { showLoveTeamEntry() }
        mLoveTeamName.setOnClickListener { showLoveTeamEntry() }
        mRedPack.setOnClickListener { grabRedPack() }
        mBoard.setOnItemClickListener(object : ChatRoomBoardLayout.ChatRoomBoardItemListener {
            override fun onItemClick(syUserBean: SyUserBean, position: Int) = showRankList()

            override fun onMoreClick() = showRankList()
        })
        mSofas.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        mSofas.adapter = mSofaAdapter
        mSofaAdapter.setOnItemClickListener { _, _, position -> mSofaAdapter.getItem(position)?.let { buySofa(it) } }
        EventBusHelper.register(this)
        mInput.setCallback(object : SyInputLayout.Callback {
            override fun onMessageSend(message: String, danmakuBean: DanmakuBean?) {
                if (danmakuBean == null) {
                    mPresenter.sendMessage(message)
                } else {
                    mPresenter.sendDanmaku(me().userid, danmakuBean, message)
                }
            }

            override fun onDanmakuEmptyClick() {}

            override fun onHide() {}
        })
        mPresenter.joinChannel(arguments)
        mPresenter.getDanmakuList()
    }

    override fun onDestroy() {
        EventBusHelper.unregister(this)
        mPresenter.destroy()
        super.onDestroy()
    }

    /**
     * real 为 true 时退出房间；否则只离开房间页，人还在房间里
     */
    fun leave(real: Boolean) {
        mPresenter.leaveChannel(true, real)
    }

    private fun me(): SyUserBean = MessageCenter.getUserInfo()

    private fun isMe(user: SyUserBean?) = user != null && user.userid == me().userid

    /**
     * 有人的麦位看用户的操作；空麦位直接上麦，空主持位只有房主能上
     */
    private fun onSeatClick(position: Int) {
        val seat = if (position == 100) mDirectorSeat else mSeatAdapter.getItem(position) ?: return
        val user = seat.user
        when {
            user != null -> mPresenter.userStatus(user, position)
            position != 100 -> mPresenter.upMic(me(), position)
            mPresenter.getRole() == 1 -> mPresenter.upDirector(me())
        }
    }

    private fun onRequestClick() {
        val position = mSeatAdapter.data.indexOfFirst { isMe(it.user) }
        when {
            position != -1 -> mPresenter.downMic(me(), position)
            isMe(mDirectorSeat.user) -> mPresenter.downDirector()
            mRequesting -> mPresenter.cancelRequestMicSelf()
            else -> mPresenter.requestMic()
        }
    }

    /**
     * 自己在麦上时显示开/闭麦，排麦按钮变为下麦
     */
    private fun showSelf() {
        val seat = mSeatAdapter.data.firstOrNull { isMe(it.user) } ?: mDirectorSeat.takeIf { isMe(it.user) }
        mBtnMic.visibility = if (seat == null) View.GONE else View.VISIBLE
        mBtnMic.setText(if (seat?.status == 1) R.string.voice_chatroom_seat_openmic else R.string.voice_chatroom_seat_closemic)
        mBtnRequest.setText(when {
            seat != null -> R.string.chat_room_down_mic
            mRequesting -> R.string.chat_room_cancel_request_mic
            else -> R.string.chat_room_request_mic
        })
    }

    override fun getChannelId(): String? = arguments?.getString(AppConstant.roomId)

    override fun setLoading(show: Boolean) {
        mStateLayout.showLoading(show)
    }

    override fun showError(type: ErrorType, message: String) {
        ToastUtils.showShort(message.ifEmpty { resources.getStringArray(R.array.chat_room_errors)[type.ordinal] })
        mActivity.finish()
    }

    override fun showRoom(room: RoomBean) {
        mName.text = room.name
        mNotice.text = room.greeting
    }

    override fun onJoinRoomFinished() {
        mStateLayout.showContent()
        val roomId = getChannelId() ?: return
        mPresenter.sendWelcomeMessage(roomId, me().copy())
        mPresenter.firstGetLoveTeamBaseInfo(roomId)
        mPresenter.getOnlineUser(true, false)
        mPresenter.getGroupRedPacket(roomId)
        mPresenter.getSofaList()
        mPresenter.checkLoginGift()
        mPresenter.getRoomOperation()
    }

    /** 消息中心已在房间里（或从浮标回到房间）：麦位按角色表重载 */
    override fun onJoinSuccess() = refreshRoom()

    private fun isAdmin() = mPresenter.getRole() == 1 || mPresenter.getRole() == 2

    /** 角色定了或变了（进房、被撤管理员）："+"面板的房主与管理员项跟着变 */
    override fun refreshRole() {
        mPlusPanel?.setRole(isAdmin())
    }

    /** Back from the room's info page or the top-up page: its name, notice and boss may have changed. */
    override fun onVisibleToUser() {
        if (mPresenter.getRoomInfo() != null) {
            mPresenter.refreshRoomInfo()
            mPresenter.getRoomBossKing()
        }
    }

    /** 房间周贡献榜前三 */
    override fun showTopUsers(users: TopUserBeanList) = mBoard.setData(users.list)

    /** 房间贡献榜（从房间进入：房间里用户的贡献） */
    private fun showRankList() {
        ARouterHelper.build("/voice/RankListActivity")?.withString(RankListArgs.getRoomId(), getChannelId())
            ?.withInt(Constant.RANK_FROM, Constant.GO_RANK_FROM_ROOM)?.navigation()
    }

    /** 老板位：房间里花费最多的人与花费；needSendSignal 时把老板告诉房间里的其他人（presenter 从这种消息的 extra 读老板） */
    override fun showBossKing(roomId: String, king: RoomKingBean, needSendSignal: Boolean) {
        val user = king.user
        if (user == null) {
            onBossSeatCleared()
            return
        }
        mBoss.text = getString(R.string.chat_room_boss_user, user.username, king.price)
        if (needSendSignal) {
            val extra = ExtraBean(EXTRA_TYPE_BOSS, GsonUtils.bean2Json(king))
            MessageCenter.sendRoomMessage(roomId, MessageBean(MessageActionIds.ACTION_LOVE_TEAM_INVITE, me().copy(), extra = extra))
        }
    }

    override fun onBossSeatCleared() {
        mBoss.setText(R.string.chat_room_boss)
    }

    /** 弹幕在公屏上方显示几秒 */
    override fun addDanmaku(message: MessageBean) {
        flash(mDanmaku, getString(R.string.chat_room_danmaku, message.user?.username ?: "", message.msg?.msg ?: ""))
    }

    /** 别人送的礼物：礼物特效开着时（"+"面板）浮屏显示谁送给谁 */
    override fun showGift(message: MessageBean) {
        val gift = message.gift ?: return
        if (SPManager.isShowAnimation()) {
            flash(mBanner, getString(R.string.chat_room_gift_effect, message.user?.username ?: "", message.receiver?.username ?: "", gift.name ?: "", gift.nums))
        }
    }

    override fun showWinning(show: Boolean) {
        if (show) flash(mBanner, getString(R.string.chat_room_winning)) else mBanner.visibility = View.GONE
    }

    /** 砸蛋中奖：浮屏显示这条消息 */
    override fun showBreakEgg(message: MessageBean) {
        message.msg?.msg?.let { flash(mBanner, it) }
    }

    /** 有人在输入：提示到下一条公屏消息或几秒后 */
    override fun showTyping() = flash(mTyping, getString(R.string.chat_room_typing))

    /** 显示 text 几秒后收起 */
    private fun flash(view: TextView, text: CharSequence) {
        view.text = text
        view.visibility = View.VISIBLE
        val hide = view.tag as? Runnable ?: Runnable { view.visibility = View.GONE }.also { view.tag = it }
        view.removeCallbacks(hide)
        view.postDelayed(hide, FLASH_MS)
    }

    /** 麦位上的消息（猜歌的发起与猜中）显示在该麦位下，position 100 是主持位 */
    override fun showMessageAt(position: Int, message: MessageBean) {
        val text = message.msg?.msg ?: message.emoji?.name ?: return
        if (position == 100) {
            mDirectorBubble.text = text
            mDirectorBubble.visibility = View.VISIBLE
        } else if (position in mSeatAdapter.data.indices) {
            mSeatMessages[position] = text
            mSeatAdapter.notifyItemChanged(position)
        }
    }

    /** 麦上的人发到麦位的消息（发言与中奖）：同样显示在该麦位下 */
    override fun sendMessageAt(position: Int, message: MessageBean) = showMessageAt(position, message)

    /** 房主向围观的人开放了上麦：排麦按钮随之显示或收起 */
    override fun showWatchOpen(open: Boolean) = if (open) showMic() else hideMic()

    /** 首充礼包：只弹一次（SPManager 记着），去充值打开充值页 */
    override fun showDailyGift() {
        SPManager.setHasShownFirstRechargeDialog(true)
        ConfirmDialog(mActivity).setMessage(getString(R.string.chat_room_daily_gift))
            .setRightButton(getString(R.string.chat_room_daily_gift_charge))
            .setConfirmListener(View.OnClickListener { AppUtil.goChargeActivity(mActivity, getChannelId(), false) }).show()
    }

    /**
     * 运营位：每项一个浮标，点了打开房间的游戏（采蜜）
     */
    override fun showRoomOperation(list: List<List<FloatBean>>) {
        findView<LinearLayout>(R.id.chat_room_float).showFloatItems(list) { getChannelId() }
    }

    override fun showMic() {
        mBtnRequest.visibility = View.VISIBLE
    }

    override fun hideMic() {
        mBtnRequest.visibility = View.GONE
    }

    override fun initSeats(micConfig: String) {
        (mSeats.layoutManager as GridLayoutManager).spanCount = if (micConfig == "1+6") 3 else 4
    }

    override fun showRequesters(requesters: List<SyUserBean>, selfIndex: Int) {
        mRequesting = selfIndex != -1
        showSelf()
    }

    override fun refreshSpeakers(speakers: List<SeatBean>) {
        mSeatAdapter.setNewData(speakers)
        showSelf()
    }

    override fun refreshSpeaker(position: Int, speakers: List<SeatBean>) {
        refreshSpeakers(speakers)
    }

    override fun showDirector(director: SeatBean) {
        mDirectorSeat = director
        mDirector.text = director.user?.username ?: getString(R.string.chat_room_director)
        showSelf()
    }

    override fun showSelfSeat(onSeat: Boolean, status: Int) {
        showSelf()
    }

    override fun updateUserInfo(roomId: String, user: SyUserBean, status: Int, downMic: Boolean) {
        mSeatAdapter.notifyDataSetChanged()
        showDirector(mDirectorSeat)
    }

    override fun showUserDialog(roomId: String, user: SyUserBean, status: Int, role: Int, position: Int) {
        val actions = mutableListOf<Pair<Int, () -> Unit>>()
        val seated = position != 200
        if (isMe(user)) {
            if (position == 100) actions.add(R.string.chat_room_down_director to { mPresenter.downDirector() })
            else if (seated) actions.add(R.string.chat_room_down_mic to { mPresenter.downMic(user, position) })
        } else {
            actions.add(R.string.chat_room_user_follow to { mPresenter.userFollow(user) })
            // 房主与管理员
            if (role == 1 || role == 2) {
                if (position == 100) actions.add(R.string.chat_room_down_director to { mPresenter.downDirector() })
                else if (seated) actions.add(R.string.chat_room_user_down_mic to { mPresenter.downMic(user, position) })
                actions.add(R.string.chat_room_user_silence to { mPresenter.userSilence(user) })
                actions.add(R.string.chat_room_user_goout to { mPresenter.userGoout(user) })
            }
        }
        if (actions.isEmpty()) return
        AlertDialog.Builder(mActivity)
            .setTitle(user.username)
            .setItems(actions.map { getString(it.first) }.toTypedArray()) { _, which -> actions[which].second() }
            .show()
    }

    override fun showOnlineUser(data: OnlineUserBean, onlyRefreshNumber: Boolean, isRefreshMore: Boolean) {
        mOnline.text = getString(R.string.chat_room_online, data.total)
        if (onlyRefreshNumber) return
        AlertDialog.Builder(mActivity)
            .setTitle(R.string.chat_room_online_title)
            .setItems(data.list.map { it.username }.toTypedArray()) { _, which -> mPresenter.userStatus(data.list[which], 200) }
            .show()
    }

    override fun showUserChange(type: Int, user: SyUserBean) {
        mPresenter.getOnlineUser(true, false)
    }

    /**
     * 公屏保留最近 50 条
     */
    override fun addMessage(message: MessageBean) {
        val data = mMessageAdapter.data
        if (data.size >= 50) {
            data.removeAt(0)
        }
        data.add(message)
        mMessageAdapter.notifyDataSetChanged()
        mTyping.visibility = View.GONE
        mMessages.scrollToPosition(data.size - 1)
    }

    override fun clearMessages() {
        mMessageAdapter.data.clear()
        mMessageAdapter.notifyDataSetChanged()
    }

    override fun showDanmakuList(list: List<DanmakuBean>) {
        mInput.setDanmakuListData(list)
    }

    override fun showBalanceNotEnough() {
        ToastUtils.showShort(R.string.chat_room_balance_not_enough)
    }

    override fun leaveRoom() {
        mActivity.finish()
    }

    override fun refreshRoom() {
        mPresenter.getRoleList(false)
    }

    override fun onChannelMessage(message: MessageBean) {
        mPresenter.getRoleList(true)
    }

    override fun onMessageUpdate(message: MessageBean) {
        mPresenter.refreshRoomInfo()
    }

    private fun showPanel(panel: Fragment, tag: String? = null) {
        val transaction = childFragmentManager.beginTransaction()
        if (panel.isAdded) transaction.show(panel) else transaction.add(R.id.chat_room_panels, panel, tag)
        transaction.commit()
    }

    /** 礼物面板：主持位与麦上的人是收礼人，默认送麦上第一个人；packageShow 时先看背包 */
    private fun showGift(packageShow: Boolean = false) {
        val panel = mGiftPanel ?: ChatRoomGiftFragment().also {
            it.setCallback(this)
            mGiftPanel = it
        }
        panel.setUserList(getChannelId(), listOf(mDirectorSeat) + mSeatAdapter.data, null)
        panel.showPackage(packageShow)
        showPanel(panel)
    }

    override fun sendGift(gift: GiftBean, user: SyUserBean) {
        val message = MessageBean(MessageActionIds.ACTION_SEND_GIFT, me().copy(), receiver = user, gift = gift)
        addMessage(message)
        MessageCenter.sendRoomMessage(getChannelId() ?: return, message)
    }

    override fun afterSendGift() {
        mPresenter.checkUserUpgrade()
    }

    /** “+”面板：房主与管理员可 PK、清屏、改房间信息、开关房间；分享行的好友入口邀请好友进房 */
    private fun showPlus() {
        val room = mPresenter.getRoomInfo() ?: return
        val panel = mPlusPanel ?: ChatRoomPlusFragment().also {
            it.setCallback(this)
            it.setChannelID(room.id)
            it.initShareView(mPresenter.getShareUrl(room.id), room.name ?: "", room.greeting ?: "", room.icon ?: "", room.id, canShowAppFriend = true)
            mPK?.let { pk -> it.setData(pk) }
            mPlusPanel = it
        }
        panel.setRole(isAdmin())
        panel.setRoomState(room.status)
        showPanel(panel)
    }

    override fun startPK() = mPresenter.startPK("300")

    override fun stopPK(id: Int) = mPresenter.stopPK(id)

    override fun showPKList(pk: PKListBean) {
        mPK = pk
        mPlusPanel?.setData(pk)
    }

    override fun onSendRedPack() {
        BaseFragmentActivity.start(mActivity, ChatRoomSendRedPackFragment::class.java.name, Bundle().apply { putString(AppConstant.roomId, getChannelId()) })
    }

    override fun clean() {
        mPresenter.clean()
        clearMessages()
    }

    override fun closeRoom() {
        val room = mPresenter.getRoomInfo() ?: return
        if (room.status == 0) mPresenter.closeChannel() else mPresenter.openChannel()
        room.status = if (room.status == 0) 1 else 0
    }

    override fun changeShowGift(isCan: Boolean) {
        SPManager.setIsShowAnimation(isCan)
    }

    override fun showRoomInfo() {
        val room = mPresenter.getRoomInfo() ?: return
        BaseFragmentActivity.start(mActivity, RoomInfoFragment::class.java.name, Bundle().apply {
            putString(AppConstant.roomId, room.id)
            putString(AppConstant.roomName, room.name)
            putString("greeting", room.greeting)
        }, getString(R.string.room_info_title))
    }

    override fun showTaskLayout() {
        val tasks = ARouter.getInstance().build("/mine/TaskCenterFragment").navigation() as BaseFragment
        tasks.arguments = Bundle().apply { putInt(CommonConstants.TASK_LIST_CONTAINER, 1) }
        childFragmentManager.beginTransaction().add(R.id.chat_room_panels, tasks).addToBackStack(null).commit()
    }

    /** 真爱团：名字与亲密度前三的团员，点开进真爱团 */
    override fun showLoveTeam(info: LoveTeamBaseInfo) {
        mLoveTeam = info
        mLoveTeamName.text = info.name
        mLoveTeamBoard.setData(info.top)
    }

    private fun showLoveTeamEntry() {
        if (mLoveTeam == null) return
        childFragmentManager.findFragmentByTag(LOVE_TEAM)?.let { childFragmentManager.beginTransaction().remove(it).commitNow() }
        showPanel(ChatRoomLoveTeamEntryFragment().also { it.setCallback(this) }, LOVE_TEAM)
    }

    override fun getBaseInfo(): LoveTeamBaseInfo? = mLoveTeam

    override fun getRoomId(): String? = getChannelId()

    /** Joined the team: the entry opens again on the task page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoveTeamChanged(event: RefreshLoveTeamBaseInfoEvent) {
        mPresenter.getLoveTeamBaseInfo { if (childFragmentManager.findFragmentByTag(LOVE_TEAM) != null) showLoveTeamEntry() }
    }

    /** state 0 没有红包，1 还没到开抢的时间，2 可以抢 */
    override fun showRedPack(state: Int, list: List<RedPackBean>) {
        mRedPackState = state
        mRedPacks = list
        mRedPack.visibility = if (state == 0) View.GONE else View.VISIBLE
    }

    /** 红包按钮上是房间里的红包个数 */
    override fun showRedPackInfo(data: RedPackListBean) {
        mRedPack.text = getString(R.string.chat_room_red_pack_count, data.list.size)
    }

    /** 房间里有人发了红包（消息里的红包）：重新取房间的红包 */
    override fun showRedPack(ownerId: String, redPackId: String, roomId: String) {
        if (roomId == getChannelId()) mPresenter.getGroupRedPacket(roomId)
    }

    private fun grabRedPack() {
        val pack = mRedPacks.firstOrNull() ?: return
        if (mRedPackState == 1) {
            ToastUtils.showShort(getString(R.string.chat_room_red_pack_wait, pack.start_time_now_diff))
        } else {
            mPresenter.getRedPackRecord(getChannelId() ?: return, pack.redbag_id ?: "")
        }
    }

    override fun showRedPackResult(data: ReceivedRedPackBean) {
        ToastUtils.showShort(getString(R.string.chat_room_red_pack_got, data.coins))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRedPackChanged(event: RefreshRoomRedPack) {
        getChannelId()?.let { mPresenter.getGroupRedPacket(it) }
    }

    override fun showSofaList(list: List<SofaBean>) {
        mSofaAdapter.setNewData(list.toMutableList())
    }

    override fun onSofaList(list: List<SofaBean>) = showSofaList(list)

    override fun refreshSofa() = mPresenter.getSofaList()

    private fun buySofa(sofa: SofaBean) {
        ConfirmDialog(mActivity).setMessage(getString(R.string.chat_room_sofa_buy, sofa.need_price))
            .setConfirmListener(View.OnClickListener { mPresenter.buySofa(sofa) }).show()
    }

    /** 新用户的登录礼包；领了以后去赠送打开礼物面板的背包 */
    override fun showLoginGift() {
        val service = ARouter.getInstance().build("/voice/chatRoom").navigation() as VoiceService
        showPanel(service.getLoginGiftFragment(getChannelId(), object : VoiceService.LoginGiftCallback {
            override fun onSendClick(packageShow: Boolean) = showGift(packageShow)
        }))
    }

    /** 礼物面板里的碎片礼物：碎片兑换商店 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChipsStore(event: ChipsExchangeStoreEvent) {
        BaseFragmentActivity.start(mActivity, ChipsFragment::class.java.name, getString(R.string.chips_title))
    }

    /** 房间里的充值：充值页 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTopUp(event: TopUpEvent) {
        AppUtil.goChargeActivity(mActivity, getChannelId(), false)
    }

    companion object {
        private const val LOVE_TEAM = "love_team"
        private const val FLASH_MS = 5000L
    }
}
