package com.draretec.voice.im.ui.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVoiceMessageBody
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constants.EventCodes
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.im.R
import com.draretec.voice.im.utils.IMConstant
import com.draretec.voice.im.utils.IMUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页“消息”：会话列表（对方、最后一条消息、未读数），点击进入聊天
 */
class MessageListFragment : BaseFragment() {

    private val mListView: RecyclerView get() = findViewById(R.id.im_message_list)
    private val mEmptyView: TextView get() = findViewById(R.id.im_message_empty)
    private val mAdapter = ConversationAdapter()

    override fun provideLayout(): Int = R.layout.im_fragment_message_list

    override fun initView(rootView: View) {
        mListView.layoutManager = LinearLayoutManager(mActivity)
        mListView.adapter = mAdapter
        mEmptyView.text = "暂无消息"
        EventBusHelper.register(this)
    }

    override fun onResume() {
        super.onResume()
        // The list is the signed-in IM account's; sign in again if that session was dropped.
        IMUtils.resetChat()
        refreshConversations()
    }

    override fun onDestroyView() {
        EventBusHelper.unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventMessage: EventMessage) {
        if (eventMessage.type == EventCodes.chatMessage()
            || eventMessage.type == EventCodes.friendMessage()
            || eventMessage.type == EventCodes.systemMessage()
        ) {
            refreshConversations()
        }
    }

    /**
     * One-to-one conversations (not the rooms' groups) with at least one message, the latest first.
     */
    private fun refreshConversations() {
        val items = EMClient.getInstance().chatManager().allConversations
            .filterValues { it.type == EMConversation.EMConversationType.Chat }
            .mapNotNull { (emId, conversation) ->
                conversation.lastMessage?.let {
                    ConversationItem(emId, userOf(emId, conversation), it, conversation.unreadMsgCount)
                }
            }
            .sortedByDescending { it.lastMessage.msgTime }
        mAdapter.setData(items)
        mEmptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The peer: the user stored for this IM name, else the sender info a received message carries.
     */
    private fun userOf(emId: String, conversation: EMConversation): SyUserBean? {
        SPManager.getUserInfo(emId)?.let { return it }
        val received = conversation.allMessages.lastOrNull { it.direct() == EMMessage.Direct.RECEIVE } ?: return null
        val json = received.getStringAttribute(IMConstant.EXTRA_SY_USER_INFO_JSON, "")
        return if (json.isEmpty()) null else GsonUtils.json2Bean(json, SyUserBean::class.java)
    }

    private fun openChat(item: ConversationItem) {
        ARouterHelper.build("/im/ChatActivity")
            ?.withString(IMConstant.EXTRA_EM_ID, item.emId)
            ?.withParcelable(IMConstant.EXTRA_SY_USER_BEAN, item.user)
            ?.navigation()
    }

    private class ConversationItem(
        val emId: String,
        val user: SyUserBean?,
        val lastMessage: EMMessage,
        val unreadCount: Int
    )

    private class ConversationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageView = itemView.findViewById(R.id.im_conversation_avatar)
        val name: TextView = itemView.findViewById(R.id.im_conversation_name)
        val message: TextView = itemView.findViewById(R.id.im_conversation_message)
        val unread: TextView = itemView.findViewById(R.id.im_conversation_unread)
    }

    private inner class ConversationAdapter : RecyclerView.Adapter<ConversationHolder>() {
        private var items: List<ConversationItem> = emptyList()

        fun setData(data: List<ConversationItem>) {
            items = data
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.im_item_conversation, parent, false)
            return ConversationHolder(view)
        }

        override fun onBindViewHolder(holder: ConversationHolder, position: Int) {
            val item = items[position]
            ImageLoader.showCircleImg(item.user?.avatar_imgurl, holder.avatar)
            holder.name.text = item.user?.username ?: item.emId
            holder.message.text = when (val body = item.lastMessage.body) {
                is EMTextMessageBody -> body.message
                is EMImageMessageBody -> "[图片]"
                is EMVoiceMessageBody -> "[语音]"
                else -> ""
            }
            if (item.unreadCount > 0) {
                holder.unread.visibility = View.VISIBLE
                holder.unread.text = if (item.unreadCount > 99) "99+" else item.unreadCount.toString()
            } else {
                holder.unread.visibility = View.GONE
            }
            holder.itemView.setOnClickListener { openChat(item) }
        }
    }
}
