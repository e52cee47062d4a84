package com.draretec.voice.im

import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.constants.EventCodes
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.IMService
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.im.utils.IMConstant
import com.hyphenate.EMCallBack
import com.hyphenate.EMMessageListener
import com.hyphenate.EMValueCallBack
import com.hyphenate.chat.EMChatRoom
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import org.greenrobot.eventbus.EventBus

/**
 * 环信服务（/im/app）：用存下的环信账号登录登出，房间的聊天室与群组（加入、离开、发消息），
 * 登录后监听新消息，单聊消息发事件给主页的消息角标与消息列表
 */
@Route(path = "/im/app")
class IMServiceImpl : IMService(), EMMessageListener {

    override fun joinChatRoom(roomID: String) = join(roomID) { LogUtils.info("IMService", "joined chat room ${it.id}") }

    /** Joins the IM chat room roomID, then runs joined; a failure is logged. */
    private fun join(roomID: String, joined: (EMChatRoom) -> Unit) {
        EMClient.getInstance().chatroomManager().joinChatRoom(roomID, object : EMValueCallBack<EMChatRoom> {
            override fun onSuccess(value: EMChatRoom) = joined(value)

            override fun onError(code: Int, error: String?) {
                LogUtils.error("IMService", "join chat room $roomID failed $code $error")
            }
        })
    }

    override fun sendMessageInChatRoom(msg: String, roomID: String) = send(msg, roomID, EMMessage.ChatType.ChatRoom)

    override fun leaveChatRoom(roomID: String) = EMClient.getInstance().chatroomManager().leaveChatRoom(roomID)

    /** The voice channel's IM chat room is the one its room names. */
    override fun bindChatRoom(channel: String, emRoomID: String) = joinChatRoom(emRoomID)

    override fun joinGroup(groupId: String) = EMClient.getInstance().groupManager().joinGroup(groupId)

    /** A room's group is its IM chat room (ChatRoomService joins and leaves it as one): the sender is in it first. */
    override fun sendMessageInGroup(msg: String, groupId: String) = join(groupId) { sendMessageInChatRoom(msg, groupId) }

    /** The global chat room is the configured default one. */
    override fun joinGlobleChatRoom() = joinChatRoom()

    override fun leaveGroup(groupId: String) = EMClient.getInstance().groupManager().leaveGroup(groupId)

    override fun leaveGlobleChatRoom() = leaveChatRoom()

    private fun send(msg: String, to: String, chatType: EMMessage.ChatType) {
        val message = EMMessage.createTxtSendMessage(msg, to)
        message.chatType = chatType
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {}

            override fun onError(code: Int, error: String?) {
                LogUtils.error("IMService", "send to $to failed $code $error")
            }

            override fun onProgress(progress: Int, status: String?) {}
        })
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /** Signs in with the stored account (nothing happens before the app has one) and listens for messages. */
    override fun loginEM() {
        val userName = SPManager.getEMUserName()
        if (userName.isEmpty()) {
            return
        }
        EMClient.getInstance().login(userName, SPManager.getEMPwd(), object : EMCallBack {
            override fun onSuccess() {
                LogUtils.info("IMService", "im login $userName")
                EMClient.getInstance().chatManager().addMessageListener(this@IMServiceImpl)
            }

            override fun onError(code: Int, error: String?) {
                LogUtils.error("IMService", "im login failed $code $error")
            }

            override fun onProgress(progress: Int, status: String?) {}
        })
    }

    override fun logoutEM() {
        release()
        EMClient.getInstance().logout(true, null)
    }

    override fun release() = EMClient.getInstance().chatManager().removeMessageListener(this)

    /**
     * A one-to-one message from another user: a follow notice is a friend message, one without the
     * sender's user info comes from the system, the rest are chat messages.
     */
    override fun onMessageReceived(messages: MutableList<EMMessage>) {
        messages.filter { it.direct() == EMMessage.Direct.RECEIVE && it.chatType == EMMessage.ChatType.Chat }.forEach {
            val type = when {
                it.getStringAttribute(IMConstant.EXTRA_SY_CONCERN, "").isNotEmpty() -> EventCodes.friendMessage()
                it.getStringAttribute(IMConstant.EXTRA_SY_USER_INFO_JSON, "").isEmpty() -> EventCodes.systemMessage()
                else -> EventCodes.chatMessage()
            }
            EventBus.getDefault().post(EventMessage(type))
        }
    }

    override fun onCmdMessageReceived(messages: MutableList<EMMessage>) {}

    override fun onMessageRead(messages: MutableList<EMMessage>) {}

    override fun onMessageDelivered(messages: MutableList<EMMessage>) {}

    override fun onMessageRecalled(messages: MutableList<EMMessage>) {}

    override fun onMessageChanged(message: EMMessage, change: Any?) {}
}
