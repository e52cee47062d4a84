package com.draretec.android.watch.lib.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.adapter.WatchRoomMessageAdapter
import com.draretec.android.watch.lib.adapter.WatchRoomOnlineUserAdapter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.message.center.lib.bean.MessageBean

/**
 * 房间聊天区：在线用户、房间消息与输入框（一起看房间与音乐房共用）
 */
class WatchRoomChatFragment : BaseFragment() {

    private val messages = mutableListOf<MessageBean>()
    private val onlineUsers = mutableListOf<SyUserBean>()
    private val messageAdapter = WatchRoomMessageAdapter(messages)
    private val onlineAdapter = WatchRoomOnlineUserAdapter(onlineUsers)
    private var messageView: RecyclerView? = null
    private var onlineCountView: TextView? = null

    /** 发送输入的文字 */
    var sendBlock: (String) -> Unit = {}

    override fun provideLayout(): Int = R.layout.fragment_watchroom_chat

    override fun useStateLayout(): Boolean = false

    override fun initView(rootView: View) {
        messageView = findView<RecyclerView>(R.id.watch_chat_messages).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = messageAdapter
        }
        findView<RecyclerView>(R.id.watch_chat_online).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = onlineAdapter
        }
        onlineCountView = findView(R.id.watch_chat_online_count)
        val input = findView<EditText>(R.id.watch_chat_input)
        findView<View>(R.id.watch_chat_send).setOnClickListener {
            val text = input.text.toString()
            if (text.isNotBlank()) {
                sendBlock(text)
                input.setText("")
            }
        }
    }

    fun addMessage(message: MessageBean) {
        messages.add(message)
        messageAdapter.notifyItemInserted(messages.size - 1)
        messageView?.scrollToPosition(messages.size - 1)
    }

    fun clearMessages() {
        messages.clear()
        messageAdapter.notifyDataSetChanged()
    }

    fun getMessages(): List<MessageBean> = messages

    fun setCurrentUser(user: SyUserBean?) = messageAdapter.setCurrentUser(user)

    fun setOwner(user: SyUserBean?) = messageAdapter.setOwnerUser(user)

    /** more 为 true 时接在已显示的用户后面 */
    fun showOnlineUsers(users: List<SyUserBean>, more: Boolean, total: Int) {
        if (!more) {
            onlineUsers.clear()
        }
        onlineUsers.addAll(users)
        onlineAdapter.notifyDataSetChanged()
        onlineCountView?.text = getString(R.string.watch_online_count, total)
    }

    fun showTyping(uid: Int, typing: Boolean) = onlineAdapter.showTypingStatus(uid, typing)
}
