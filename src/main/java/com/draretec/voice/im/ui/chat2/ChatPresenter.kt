package com.draretec.voice.im.ui.chat2

import android.app.Activity
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.im.R
import com.draretec.voice.im.bean.IMChatMultipleEntity
import com.draretec.voice.im.bean.IMOrderBean
import com.draretec.voice.im.provider.IMChatMultiAdapter
import com.draretec.voice.im.ui.contact.ChatContact
import com.draretec.voice.im.utils.IMConstant
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.service.AppApi
import com.draretec.voice.network.service.OrderApiService
import com.draretec.voice.network.service.RequestFactory
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.exceptions.HyphenateException
import kotlin.jvm.internal.Ref

/**
 * 单聊：聊天对象取自宿主页面的 intent（emId、syUserBean，与打开 /im/ChatActivity 时相同）。
 * 消息来自 IM 会话，最新的 PAGE_SIZE 条起，上拉加载更早的；发出的消息带上当前用户资料（syUserInfo）
 */
class ChatPresenter : BasePresenter<ChatContact.View2>() {

    private object OrderApi : BaseApi<OrderApiService>(clazz = OrderApiService::class.java)

    private var dataCallBack: ChatContact.DataCallBack? = null
    private var emId: String? = null
    private var userInfo: SyUserBean? = null
    private val messages = mutableListOf<IMChatMultipleEntity>()

    fun setView(callBack: ChatContact.DataCallBack) {
        dataCallBack = callBack
    }

    fun loadData() {
        val intent = (view?.getActivityContext() as? Activity)?.intent
        emId = intent?.getStringExtra(IMConstant.EXTRA_EM_ID)
        val user = intent?.getParcelableExtra<SyUserBean>(IMConstant.EXTRA_SY_USER_BEAN)
                ?: emId?.let { SPManager.getUserInfo(it) }
        if (user == null) {
            dataCallBack?.onError(ChatContact.Companion.Error.NO_USER)
            return
        }
        userInfo = user
        dataCallBack?.onUserInfoLoaded(user)
        HttpRequestHelper.request(RequestFactory.getConfirmConcern(user.userid), false)
                .`as`((view ?: return).bindAutoDispose())
                .subscribe({
                    val concern = (it.data as? Map<*, *>)?.get("isConcern") == true
                    view?.httpStateResponse(ChatContact.getConcernState(), concern, concern)
                }, {
                    view?.onErrorOccur(it)
                })
    }

    /** Reloads the shown messages (at least the newest PAGE_SIZE) and marks the chat read. */
    fun refreshData() {
        val conversation = conversation() ?: return
        val loaded = conversation.loadMoreMsgFromDB(null, maxOf(PAGE_SIZE, messages.size))
        conversation.markAllMessagesAsRead()
        messages.clear()
        messages.addAll(loaded.map { IMChatMultipleEntity(it) })
        view?.onMessagesReturn(ArrayList(messages))
    }

    /** Older messages before the first one shown; nothing happens when there are none. */
    fun loadMore() {
        val first = messages.firstOrNull() ?: return
        val older = conversation()?.loadMoreMsgFromDB(first.message.msgId, PAGE_SIZE) ?: return
        if (older.isEmpty()) return
        messages.addAll(0, older.map { IMChatMultipleEntity(it) })
        view?.onMessagesReturn(ArrayList(messages))
    }

    fun addMessage(message: EMMessage) {
        addMessages(listOf(message))
    }

    /** Appends the messages of this chat not shown yet; messages of other chats are ignored. */
    fun addMessages(received: List<EMMessage>) {
        val id = emId ?: return
        val added = received.filter { (it.from == id || it.to == id) && messages.none { shown -> shown.message.msgId == it.msgId } }
        if (added.isEmpty()) return
        messages.addAll(added.map { IMChatMultipleEntity(it) })
        conversation()?.markAllMessagesAsRead()
        view?.onMessagesReturn(ArrayList(messages))
    }

    /** Text goes through the sensitive-word filter first; the filtered text is what is sent. */
    fun sendText(text: String) {
        val id = emId ?: return
        HttpRequestHelper.request(RequestFactory.filterWord(text), false)
                .`as`((view ?: return).bindAutoDispose())
                .subscribe({
                    val result = it.data
                    if (result == null || result.pass != 1) {
                        ToastUtils.showShort(R.string.base_text_sensitive_word_toast)
                    } else {
                        sendMessage(withUserInfo(EMMessage.createTxtSendMessage(result.content ?: text, id)))
                    }
                }, FilterWordErrorConsumer)
    }

    fun sendVoice(voiceFilePath: String, voiceTimeLength: Int) {
        val id = emId ?: return
        sendMessage(withUserInfo(EMMessage.createVoiceSendMessage(voiceFilePath, voiceTimeLength, id)))
    }

    /** The picture is checked by the server first and sent only when it passes. */
    fun sendImage(imagePath: String) {
        val id = emId ?: return
        HttpRequestHelper.request(AppApi.ImgCheck(imagePath), false)
                .`as`((view ?: return).bindAutoDispose())
                .subscribe({
                    sendMessage(withUserInfo(EMMessage.createImageSendMessage(imagePath, false, id)))
                }, ImageErrorConsumer)
    }

    /** The red packet was paid by IMRedPacketFragment; this sends its message with the amount. */
    fun sendRedPacket(amount: String) {
        val id = emId ?: return
        val message = EMMessage.createTxtSendMessage("[红包]", id)
        message.setAttribute(IMConstant.EXTRA_SY_RED_Packet, amount)
        sendMessage(withUserInfo(message))
    }

    /**
     * Sends (or sends again) the message to this chat's other user; a received order message that
     * was updated goes back to its sender. Returns whether IM took it;
     * a failure is reported as a HyphenateException so the view signs in to IM again.
     */
    fun sendMessage(message: EMMessage): Boolean {
        message.to = emId ?: return false
        EMClient.getInstance().chatManager().sendMessage(message)
        if (message.status() == EMMessage.Status.FAIL) {
            view?.onErrorOccur(HyphenateException("message not sent"))
            return false
        }
        addMessage(message)
        return true
    }

    /** Takes the order of an order message (state 1); the consumers update and resend the message. */
    fun acceptOrder(message: EMMessage, adapter: IMChatMultiAdapter) {
        val ref = Ref.ObjectRef<IMOrderBean?>()
        ref.element = GsonUtils.json2Bean(message.getStringAttribute(IMConstant.EXTRA_SY_ORDER, ""), IMOrderBean::class.java)
        val order = ref.element ?: return
        HttpRequestHelper.request(OrderApi.apiService.anchorTakeUserOrder(order.orderId, "1"), false)
                .`as`((view ?: return).bindAutoDispose())
                .subscribe(AcceptOrderConsumer(ref, message, this, adapter), AcceptOrderErrorConsumer(ref, message, this, adapter))
    }

    fun checkBlackFriend(): Boolean {
        return EMClient.getInstance().contactManager().blackListUsernames.contains(emId)
    }

    fun follow() {
        val uid = userInfo?.userid ?: return
        HttpRequestHelper.request(RequestFactory.addConcern(uid))
                .`as`((view ?: return).bindAutoDispose())
                .subscribe({ view?.httpStateResponse(ChatContact.follow(), true, true) },
                        { view?.httpStateResponse(ChatContact.follow(), false, false) })
    }

    fun unfollow() {
        val uid = userInfo?.userid ?: return
        HttpRequestHelper.request(RequestFactory.deleteConcern(uid))
                .`as`((view ?: return).bindAutoDispose())
                .subscribe({ view?.httpStateResponse(ChatContact.unfollow(), true, false) },
                        { view?.httpStateResponse(ChatContact.unfollow(), false, true) })
    }

    fun blacklist() {
        val id = emId ?: return
        try {
            EMClient.getInstance().contactManager().addUserToBlackList(id, true)
        } catch (e: HyphenateException) {
            view?.httpStateResponse(ChatContact.blacklist(), false, false)
            return
        }
        view?.httpStateResponse(ChatContact.blacklist(), true, true)
    }

    fun unblacklist() {
        val id = emId ?: return
        try {
            EMClient.getInstance().contactManager().removeUserFromBlackList(id)
        } catch (e: HyphenateException) {
            view?.httpStateResponse(ChatContact.unblacklist(), false, false)
            return
        }
        view?.httpStateResponse(ChatContact.unblacklist(), true, false)
    }

    /** A new message carries the sender's profile, which the other side shows. */
    private fun withUserInfo(message: EMMessage): EMMessage {
        message.setAttribute(IMConstant.EXTRA_SY_USER_INFO_JSON, GsonUtils.bean2Json(SPManager.getCurrentUserInfo()))
        return message
    }

    private fun conversation() = emId?.let { EMClient.getInstance().chatManager().getConversation(it) }

    companion object {
        const val PAGE_SIZE = 20
    }
}
