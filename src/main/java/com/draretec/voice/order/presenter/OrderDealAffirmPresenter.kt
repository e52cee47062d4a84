/*
 * Places an order for one skill of another user and, on success, hands the user over to a chat
 * with them. takeOrder sends the quantity, user id and skill id through the model. The
 * subscription is bound to the fragment's auto-dispose scope. A response with data leads to the
 * order message, the user cache, the chat screen and closing the fragment, in that order; a failed
 * call ends in a toast or only a log entry.
 */
package com.draretec.voice.order.presenter

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.OrderSkillBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.IMSendMessageServcie
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.order.contact.OrderDealAffirmContact
import com.draretec.voice.order.fragment.OrderDealAffirmFragment
import com.draretec.voice.order.model.OrderDealAffirmModel

import io.reactivex.functions.Consumer

class OrderDealAffirmPresenter : BasePresenter<OrderDealAffirmFragment>(), OrderDealAffirmContact.Presenter {

    private val model = OrderDealAffirmModel()

    /**
     * Reads the view with !!, so this must run only while the presenter has a view attached.
     */
    override fun takeOrder(userBean: SyUserBean, skillInfo: OrderSkillBean, order_account: String) {
        model.placeOrder(
            order_account,
            userBean.userid.toString(),
            skillInfo.skillId.toString()
        )
            .`as`(getView()!!.bindAutoDispose())
            .subscribe(Consumer {
                val data = it.data
                // A response whose data is null does nothing at all, and the fragment stays open.
                if (data != null) {
                    // The IM message goes out only if the route resolves to an
                    // IMSendMessageServcie. Its last argument is the quantity times the unit
                    // price, so order_account "3" and unitPrice 20 give "60豆", and a null
                    // unitPrice gives "0豆".
                    ToastUtils.showShort("下单成功")
                    (ARouter.getInstance().build("/im/SendMessageStatic").navigation() as? IMSendMessageServcie)?.let { sendImService ->
                        sendImService.sendOrderMessage(
                            userBean.em_username ?: "", data.order_id.toString(),
                            0,
                            userBean.avatar_imgurl,
                            userBean.username ?: "",
                            skillInfo.price,
                            "${order_account.toInt() * (skillInfo.unitPrice ?: 0)}豆"
                        )
                    }

                    // The elvis operator calls setUserInfo only when nothing is cached under that
                    // name, so an existing entry is kept as it is.
                    SPManager.getUserInfo(userBean.em_username ?: "") ?: SPManager.setUserInfo(
                        userBean.em_username ?: "",
                        userBean
                    )

                    // ARouterHelper.build returns a nullable builder, so a null result skips the
                    // whole chat navigation without an error.
                    ARouterHelper.build("/im/ChatActivity")?.withString("emId", userBean.em_username)
                        ?.withParcelable("syUserBean", userBean)?.navigation()

                    // The fragment closes only after the chat navigation has been requested.
                    getView()?.close()

                }

            }, Consumer {
                LogUtils.log(it.toString())
                // Errors that are not ApiException are only logged, with no toast and no close.
                if (it is ApiException) {
                    // Code 4207 is the one error that also closes the fragment, after a fixed
                    // toast.
                    if (it.code == 4207) {
                        ToastUtils.showShort("该技能失效")
                        getView()?.close()
                    } else {
                        ToastUtils.showShort("${it.message}")
                        LogUtils.log(it.toString())
                    }
                }
            })
    }

}
