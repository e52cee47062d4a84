/*
 * Success handler for an order-accept request tied to a chat message. It sets the order bean in
 * the shared reference to state 1, stores the bean as JSON in the message's syOrder attribute and
 * passes the message to the presenter's sendMessage.
 */
package com.draretec.voice.im.ui.chat2

import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.chat.EMMessage
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.im.bean.IMOrderBean
import com.draretec.voice.im.provider.IMChatMultiAdapter
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class AcceptOrderConsumer(
    private val ref: Ref.ObjectRef<*>,
    private val message: EMMessage,
    private val chatPresenter: ChatPresenter,
    private val adapter: IMChatMultiAdapter
) : Consumer<HttpResponse<*>> {

    override fun accept(it: HttpResponse<*>) {
        (ref.element as IMOrderBean?)?.state = 1
        ToastUtils.showShort("接单成功")
        message.setAttribute("syOrder", GsonUtils.bean2Json(ref.element as IMOrderBean?))
        // The list refresh and the follow-up text run only when sendMessage returns true.
        if (chatPresenter.sendMessage(message)) {
            adapter.notifyDataSetChanged()
            chatPresenter.sendText("我已接单～")
        }
    }
}
