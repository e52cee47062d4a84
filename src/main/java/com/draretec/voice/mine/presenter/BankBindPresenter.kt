/*
 * Sends a user's identity or payout details to BankBindModel after encrypting each value with
 * AesUtils. Both methods subscribe with the view's auto-dispose binding and report results through
 * showResult. The server's code and message are passed on, with a default text when the message is
 * null. Errors that are not ApiException are reported as code -1.
 */
package com.draretec.voice.mine.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.AesUtils
import com.draretec.voice.mine.contact.BankBindContact
import com.draretec.voice.mine.model.BankBindModel
import com.draretec.voice.network.exception.ApiException
import io.reactivex.functions.Consumer

class BankBindPresenter : BasePresenter<BankBindContact.View>(), BankBindContact.Presenter {

    /**
     * Created on the first request and reused for later ones.
     */
    val mModel by lazy {
        BankBindModel()
    }

    /**
     * 提交个人认证
     */
    override fun signup(name: String, idcard: String, mobile: String) {
        // Name, ID card and mobile are each encrypted separately before going to the model.
        val safadd = AesUtils.encrypt(name)
        val safec = AesUtils.encrypt(idcard)
        val scontact = AesUtils.encrypt(mobile)
        val signup = mModel.signup(safadd, safec, scontact)
        signup.`as`(getView()!!.bindAutoDispose())
                .subscribe(Consumer {
                    // The default text is used only when the response carries no message.
                    getView()?.showResult(it.code, it.message ?: "绑定成功")
                }, Consumer {
                    if (it is ApiException) {
                        getView()?.showResult(it.code, it.message ?: "网络请求失败")
                    } else {
                        // Non-API failures have no server code, so -1 is sent with a generic text.
                        getView()?.showResult(-1, "网络请求失败")
                    }

                })
    }

    /**
     * 更改绑定信息
     */
    override fun changeBindInfo(bankno: String, alipay: String) {
        // The bank number and Alipay account are encrypted in the same way as the identity fields.
        val safadd = AesUtils.encrypt(bankno)
        val safec = AesUtils.encrypt(alipay)
        val signup = mModel.changeBindInfo(safadd, safec)
        signup.`as`(getView()!!.bindAutoDispose())
                .subscribe(Consumer {
                    getView()?.showResult(it.code, it.message ?: "更改成功")
                }, Consumer {
                    if (it is ApiException) {
                        getView()?.showResult(it.code, it.message ?: "网络请求失败")
                    } else {
                        getView()?.showResult(-1, "网络请求失败")
                    }
                })
    }

}
