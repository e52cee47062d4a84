/*
 * Presenter for publishing a skill order: it loads category types and submits an order whose image
 * must pass a server check first. sendOrder nests the submit inside the check's success callback,
 * so the image returned by the check, not the local file, is what gets sent. Both requests bind to
 * the fragment's lifecycle.
 */
package com.draretec.voice.order.presenter

import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.entity.LocalMedia
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.order.contact.OrderSendContact
import com.draretec.voice.order.fragment.OrderSendFragment
import com.draretec.voice.order.model.OrderSendModel

class OrderSendPresenter :BasePresenter<OrderSendFragment>(), OrderSendContact.Presenter {

    private val mModel = OrderSendModel()

    override fun getType() {
        mModel.getType()
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    it.data?.let {
                        view?.showTypes(it)
                    }
                },{
                    ToastUtils.showShort("获取标签类型失败")
                    LogUtils.print(it.toString())
                })
    }

    override fun sendOrder(category: Int, illustration: String, price: Int, skillimg: LocalMedia, position: String) {
        // 先审核图片，再用审核后的图片提交技能
        val file = skillimg.compressPath
        mModel.checkImage(file)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    // If the check succeeds but returns no data, nothing further happens and no
                    // message is shown.
                    it.data?.let {
                        mModel.sendOrder(category, illustration, price, it.image,position)
                                .`as`(view!!.bindAutoDispose())
                                .subscribe({
                                    ToastUtils.showShort("技能已提交审核")
                                    view?.sendSuccess()
                                },{ t ->
                                    if(t is ApiException) {
                                        // Code 4030 gets its own duplicate-publishing message, and
                                        // any other API error gets a generic retry message.
                                        if (t.code == 4030) {
                                            ToastUtils.showShort("不可重复发布")
                                            LogUtils.print(t.toString())
                                        } else {
                                            ToastUtils.showShort("提交失败,请稍后再试")
                                            LogUtils.print(t.toString())
                                        }
                                    } else {
                                        // Non-API failures show their raw message to the user.
                                        ToastUtils.showShort(t.message.toString())
                                        LogUtils.print(t.toString())
                                    }
                                })
                    }
                },{ t ->
                    LogUtils.print(t.toString())
                    // Any check failure, network errors included, shows the sensitive-content
                    // message.
                    ToastUtils.showShort("图片包含敏感信息，请重试")
                })
    }

}
