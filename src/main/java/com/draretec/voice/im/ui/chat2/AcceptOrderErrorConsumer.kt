/*
 * Error handler for the same order-accept request. It maps known API error codes to an order state
 * and writes that state into the bean from the shared reference. It then stores the bean as JSON
 * on the message and passes the message to the presenter, refreshing the list and toasting only
 * when that call returns true.
 */
package com.draretec.voice.im.ui.chat2

import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.chat.EMMessage
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.im.bean.IMOrderBean
import com.draretec.voice.im.provider.IMChatMultiAdapter
import com.draretec.voice.network.exception.ApiException
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class AcceptOrderErrorConsumer(
    private val ref: Ref.ObjectRef<*>,
    private val message: EMMessage,
    private val chatPresenter: ChatPresenter,
    private val adapter: IMChatMultiAdapter
) : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        // Errors that are not an ApiException are dropped with no toast.
        if (it is ApiException) {
            when {
                // Code 4202 sets state 1, the same value the success handler writes.
                it.code == 4202 -> { // 已被接单
                    (ref.element as IMOrderBean?)?.state = 1
                    message.setAttribute("syOrder", GsonUtils.bean2Json(ref.element as IMOrderBean?))
                    if (chatPresenter.sendMessage(message)) {
                        adapter.notifyDataSetChanged()
                        ToastUtils.showShort("您已接此单")
                    }
                }
                // Codes 4203 and 4204 set states 3 and 2. Any other code only shows a failure
                // toast and leaves the message untouched.
                it.code == 4203 -> { // 订单已完成
                    (ref.element as IMOrderBean?)?.state = 3
                    message.setAttribute("syOrder", GsonUtils.bean2Json(ref.element as IMOrderBean?))
                    if (chatPresenter.sendMessage(message)) {
                        adapter.notifyDataSetChanged()
                        ToastUtils.showShort("订单已完成")
                    }
                }
                it.code == 4204 -> { // 订单已失效
                    (ref.element as IMOrderBean?)?.state = 2
                    message.setAttribute("syOrder", GsonUtils.bean2Json(ref.element as IMOrderBean?))
                    if (chatPresenter.sendMessage(message)) {
                        adapter.notifyDataSetChanged()
                        ToastUtils.showShort("订单已失效")
                    }
                }
                else -> ToastUtils.showShort("接单失败")
            }
        }
    }
}
