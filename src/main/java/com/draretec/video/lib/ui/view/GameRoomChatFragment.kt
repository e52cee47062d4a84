/*
 * Shows a game room's chat feed and a horizontal strip of online users, and passes user actions to
 * a host through CallBack. initView reads the room id from the arguments and builds both adapters.
 * It then loads the stored room messages, dropping ACTION_1V1_CONCERN entries from the current
 * user, and runs the block given to setInitBlock. Once filled, the message list ends with an
 * ACTION_UP_DIRECTOR marker item, so new messages go in just before it. The host pushes data in
 * through updateChatList, addChatMessage, updateOnlineUser and addOnlineUser, and each returns
 * early when the fragment isn't added; EventBus events arrive between onViewCreated and
 * onDestroyView.
 */
package com.draretec.video.lib.ui.view

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.draretec.video.lib.R
import com.draretec.video.lib.ui.adapter.GameRoomMessageAdapter
import com.draretec.video.lib.ui.adapter.GameRoomOnlineUserAdapter
import com.draretec.video.lib.widget.MessageItemDecoration
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.ClickMsgJumpToOtherEvent
import com.draretec.voice.baselib.bean.ClickMsgJumpToUserInfo
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtil
import com.draretec.voice.common.widget.SyCustomLoadMoreView
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.voice.lib.bean.OnlineUserBean
import com.draretec.voice.voice.lib.bean.SeatBean
import com.draretec.voice.voice.lib.constants.AppConstant
import com.draretec.voice.voice.lib.utils.MessageHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GameRoomChatFragment : BaseFragment() {

    /**
     * Each access looks the view up again through requireView, so touching these before the view
     * exists or after it is destroyed throws IllegalStateException.
     */
    private val game_room_recyclerview_messages: RecyclerView get() = requireView().findViewById(R.id.game_room_recyclerview_messages)
    private val game_room_review_online: RecyclerView get() = requireView().findViewById(R.id.game_room_review_online)
    private val invite: View get() = requireView().findViewById(R.id.invite)

    private val messagesView: RecyclerView get() = game_room_recyclerview_messages
    private val onlineView: RecyclerView get() = game_room_review_online

    /**
     * The adapter is built on this same list, so every change here must be followed by a notify
     * call, and click positions index straight into it.
     */
    private val messageList = mutableListOf<MessageBean>()
    private val onlineUserList = mutableListOf<SyUserBean>()
    /**
     * Nullable so that setOwner and setCurrentUser can run before initView; they only store the
     * user, and initMessageView applies it later.
     */
    private var messageAdapter: GameRoomMessageAdapter? = null

    /**
     * Assigned in initOnlineUserView; reading it before initView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onlineUserAdapter: GameRoomOnlineUserAdapter
    private lateinit var messageLayoutManager: LinearLayoutManager
    private var channelId: String? = null
    private var ownerUser: SyUserBean? = null
    private var currentUser: SyUserBean? = null
    /**
     * Defaults to a no-op and runs once, at the end of initView, after the stored messages are
     * loaded.
     */
    private var initBlock: () -> Unit = {}
    private var callBack: CallBack? = null
    private var director: SeatBean? = null

    override fun initView(rootView: View) {
        channelId = arguments?.getString(AppConstant.roomId)
        initMessageView()
        initOnlineUserView()
        invite.setOnClickListener {
            callBack?.onShareRoomClick()
        }
        // Without a room id argument no stored messages load and no marker is added, so the list
        // starts empty.
        channelId?.let { channelId ->
            val messages = MessageHelper.getMessages(channelId).filterNot {
                it.action == MessageActionIds.ACTION_1V1_CONCERN && it.user?.userid == SPManager.getCurrentUserInfo()?.userid
            }
            messageList.clear()
            messageList.addAll(
                messages
            )
            // The marker goes last; addChatMessage inserts each new message at size - 1 to keep it
            // there.
            messageList.add(
                MessageBean(
                    MessageActionIds.ACTION_UP_DIRECTOR
                )
            )
            messageAdapter?.notifyDataSetChanged()
            if (messageList.size > 0) {
                messagesView.scrollToPosition(messageList.size - 1)
            }
        }
        initBlock()
    }

    private fun initMessageView() {
        messageLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        messagesView.layoutManager = messageLayoutManager
        messageAdapter = GameRoomMessageAdapter(messageList)
        // Only the two avatar child views open a profile; other child clicks are ignored.
        messageAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.item_gameroom_msg_message_avatar || view.id == R.id.item_gameroom_msg_my_message_avatar) {
                messageList[position].user?.let {
                    callBack?.onUserClick(it)
                }
            }
        }
        // Returns true so the long press is consumed after the host is asked to mention the user.
        messageAdapter!!.setOnItemChildLongClickListener { adapter, view, position ->
            messageList[position].user?.let {
                callBack?.onAtUser(it)
            }
            true
        }
        messageAdapter!!.bindToRecyclerView(messagesView)
        // Applies owner and current user stored before the view existed; later changes go through
        // setOwner and setCurrentUser.
        messageAdapter!!.setOwnerUser(ownerUser)
        messageAdapter!!.setCurrentUser(currentUser)
        messagesView.addItemDecoration(MessageItemDecoration())
    }


    private fun initOnlineUserView() {
        val manager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        onlineView.layoutManager = manager
        onlineUserAdapter = GameRoomOnlineUserAdapter(onlineUserList)
        onlineUserAdapter.bindToRecyclerView(onlineView)
        onlineUserAdapter.setOnItemChildClickListener { adapter, view, position ->
            callBack?.onUserClick(onlineUserList[position])
        }
        onlineUserAdapter.setOnItemChildLongClickListener { adapter, view, position ->
            callBack?.onAtUser(onlineUserList[position])
            true
        }
        // When NetworkUtil.isNetNotConnectedShowToast returns true, the host is asked for the next
        // page; otherwise the footer is marked as failed.
        onlineUserAdapter.setOnLoadMoreListener({
            if (NetworkUtil.isNetNotConnectedShowToast()) {
                callBack?.loadMoreOnlineUser()
            } else {
                onlineUserAdapter.loadMoreFail()
            }
        }, onlineView)
        onlineUserAdapter.setLoadMoreView(
            SyCustomLoadMoreView(
                R.layout.common_list_load_more_layout_little_end_horizontal
            )
        )

    }

    override fun provideLayout(): Int {
        return R.layout.fragment_sy_game_chat
    }

    /**
     * Replaces the whole list with data plus one trailing marker; unlike initView it does not
     * scroll.
     */
    fun updateChatList(data: List<MessageBean>) {
        if (!isAdded) {
            return
        }
        messageList.clear()
        messageList.addAll(data)
        messageList.add(
            MessageBean(
                MessageActionIds.ACTION_UP_DIRECTOR
            )
        )
        messageAdapter?.notifyDataSetChanged()
    }

    fun setCurrentUser(userBean: SyUserBean) {
        currentUser = userBean
        messageAdapter?.let {
            it.setCurrentUser(userBean)
            it.notifyDataSetChanged()
        }
    }

    /**
     * An admin-delete message whose gift is a combo is dropped before the isAdded check; every
     * kept message gets its timestamp overwritten with local time.
     */
    fun addChatMessage(msg: MessageBean) {
        LogUtils.e("ChatRoomFragment", msg)
        if (msg.action == MessageActionIds.ACTION_ADMIN_DELETE) {
            val gift = msg.gift
            if (gift?.isCombo == true) {
                return
            }
        }
        if (!isAdded) {
            LogUtils.e("ChatRoomFragment", "return")
            return
        }
        msg.timestamp = System.currentTimeMillis()
        val lastposition = messageList.size
        // An empty list, at start or after clearChatMessage, gets the message followed by a fresh
        // marker; otherwise [a, b, M] of size 3 takes the message at index 2, giving [a, b, msg,
        // M].
        if (lastposition == 0) {
            messageList.add(msg)
            messageList.add(
                MessageBean(
                    MessageActionIds.ACTION_UP_DIRECTOR
                )
            )
        } else {
            messageList.add(lastposition - 1, msg)
        }

        // Above 15 items the layout stacks from the end; at 15 or fewer stacking is turned off and
        // the view scrolls to the last item.
        if (messageList.size > 15) {
            if (!messageLayoutManager.stackFromEnd) {
                messageLayoutManager.stackFromEnd = true
            }
        } else {
            messageLayoutManager.stackFromEnd = false
            mActivity.runOnUiThread {
                messagesView.scrollToPosition(messageList.size - 1)
            }
        }

        // Past 1000 items only the entries from index 800 to the end are kept, so 1001 items leave
        // 201, the marker included; all old rows are reported removed and the kept ones
        // reinserted.
        if (messageList.size > 1000) {
            val oldSize = messageList.size
            val removeSubList = mutableListOf<MessageBean>()
            removeSubList.addAll(
                messageList.subList(
                    800, oldSize
                )
            )

            messageList.clear()
            messageAdapter?.notifyItemRangeRemoved(0, oldSize)
            messageList.addAll(removeSubList)
            messageAdapter?.notifyItemRangeInserted(0, removeSubList.size)
        } else if (!messagesView.canScrollVertically(1)) {
            messageAdapter?.notifyDataSetChanged()
            mActivity.runOnUiThread {
                messagesView.scrollToPosition(messageList.size - 1)
            }
        } else {
            messageAdapter?.notifyItemInserted(messageList.size - 2)
        }
    }

    fun clearChatMessage() {
        // This also removes the trailing marker; the next added message puts the marker back.
        messageList.clear()
        messageAdapter?.notifyDataSetChanged()
    }

    fun scrollChatMessage() {
        if (!isAdded) {
            LogUtils.e("ChatRoomFragment", "return")
            return
        }
        mActivity.runOnUiThread {
            // Does not scroll when the list holds one item or none.
            if (messageList.size > 1) {
                messagesView.scrollToPosition(messageList.size - 1)
            }
        }
    }

    // 更新在线用户数据
    fun updateOnlineUser(
        onlineUser: OnlineUserBean, isRefreshMore: Boolean, loadmoreEnd: Boolean
    ) {
        if (!isAdded) {
            return
        }
        // A refresh clears the list and returns to the start; a further page instead ends the
        // load-more footer's loading state. The footer is marked as ended when loadmoreEnd is set.
        if (!isRefreshMore) {
            onlineUserList.clear()
            onlineView.scrollToPosition(0)
        } else {
            onlineUserAdapter.loadMoreComplete()
        }
        onlineUserList.addAll(onlineUser.list)
        if (loadmoreEnd) {
            onlineUserAdapter.loadMoreEnd()
        }
        onlineUserAdapter.notifyDataSetChanged()
    }

    // 用户进入或退出房间时更新在线用户列表
    fun addOnlineUser(number: Long, userBean: SyUserBean) {
        if (!isAdded) {
            return
        }
        // A positive number is treated as a join and any other value as a leave. A join is
        // considered only when the user's level beats the last entry's level (0 if the list is
        // empty) or fewer than 20 users are listed.
        if (number > 0) {
            // 入场说明
            if (userBean.level > (onlineUserList.lastOrNull()?.level
                    ?: 0) || onlineUserList.size < 20
            ) {
                if (!onlineUserList.isEmpty()) {
                    // A user already listed by userid is ignored, so repeated join events add no
                    // duplicate.
                    val index = onlineUserList.indexOfFirst { it.userid == userBean.userid }
                    if (index != -1) {
                        return
                    }

                    // The list is kept in descending level order: the newcomer goes before the
                    // first entry of equal or lower level. For example, levels [9, 5, 3] with a
                    // new 5 give idx 1, so [9, 5new, 5, 3].
                    val idx = onlineUserList.indexOfFirst { it.level <= userBean.level }
                    if (idx != -1) {
                        onlineUserList.add(idx, userBean)
                        onlineUserAdapter.notifyItemInserted(idx)
                        onlineView.scrollToPosition(0)
                    } else {
                        if (userBean.level < (onlineUserList.lastOrNull()?.level
                                ?: 0)
                        ) {

                            // Reached when every listed level is higher than the newcomer's, so
                            // the user is appended at the end.
                            onlineUserList.add(userBean)
                            onlineUserAdapter.notifyDataSetChanged()
                            onlineView.scrollToPosition(0)
                        }
                    }
                } else {
                    onlineUserList.add(userBean)
                    onlineUserAdapter.notifyDataSetChanged()
                    onlineView.scrollToPosition(0)
                }
            }
        } else {

            // 退出房间说明
            if (userBean.level >= (onlineUserList.lastOrNull()?.level ?: 0)) {
                // A leaving user is removed by userid only when their level is at least the last
                // entry's level; for example, with a last level of 3, a leaving level-2 user is
                // not looked up.
                onlineUserList.removeAll { it.userid == userBean.userid }
                onlineUserAdapter.notifyDataSetChanged()
                onlineView.scrollToPosition(0)
            }

        }
    }

    fun setInitBlock(block: () -> Unit) {
        initBlock = block
    }

    fun setCallBack(callback: CallBack) {
        callBack = callback
    }

    /**
     * Counts only the entries held in the local list.
     */
    fun getOnlineUserNum(): Int {
        return onlineUserList.size
    }

    fun setOwner(userBean: SyUserBean?) {
        ownerUser = userBean
        messageAdapter?.let {
            it.setOwnerUser(userBean)
            it.notifyDataSetChanged()
        }
    }

    /**
     * Implemented by the host. sendMsg is called only from the welcome click in onEvent, and
     * loadMoreOnlineUser only from the online list's load-more listener.
     */
    interface CallBack {
        fun onShareRoomClick()
        fun onUserClick(userBean: SyUserBean)
        fun sendMsg(content: String)
        fun loadMoreOnlineUser()
        fun onAtUser(userBean: SyUserBean)
    }

    /**
     * Runs on the main thread, so it can change messageList and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        LogUtils.d("onEvent  $message ")
        when (message) {
            is ClickMsgJumpToOtherEvent -> {
                // A click on an itemType 3 ACTION_1V1_CONCERN message removes the item with that
                // msg id from the list and from the stored room history. The @mention reply is
                // sent even when no matching item is found.
                if (message.itemType == 3
                    && message.action == MessageActionIds.ACTION_1V1_CONCERN
                ) {
                    // 发送消息 点击热情欢迎
                    val index =
                        messageList.indexOfFirst { it.msg?.id == message.msgId }
                    if (index != -1) {
                        val removeAt = messageList.removeAt(index)
                        messageAdapter?.notifyItemRemoved(index)
                        channelId?.let {
                            MessageHelper.clearCertainMessageInRoom(it, removeAt)
                        }
                    }
                    callBack?.sendMsg("@" + message.user?.username + " 热烈鼓掌欢迎(╹▽╹)")
                }
            }
            is ClickMsgJumpToUserInfo -> {
                val user = message.user
                // Users with ids of 1000000000 or more don't open a profile.
                if (user != null && user.userid < 1000000000) {
                    callBack?.onUserClick(user)
                }
            }
            else -> {

            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registration follows the view's lifetime because onEvent uses the adapter and views,
        // which exist only between these two calls.
        EventBusHelper.register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this)
    }

}
