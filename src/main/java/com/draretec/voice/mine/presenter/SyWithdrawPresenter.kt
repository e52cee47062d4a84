/*
 * Fetches the user's available honey amount, their bank binding info and the bank binding rule
 * through SyWithdrawModel, and hands each result either to the SyWithdrawFragment view or to a
 * callback. Every request is tied to the view's lifecycle through bindAutoDispose, and getView()!!
 * throws if no view is attached when a request starts.
 */
package com.draretec.voice.mine.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.mine.bean.BankBindInfo
import com.draretec.voice.mine.contact.SyWithdrawContact
import com.draretec.voice.mine.model.SyWithdrawModel
import com.draretec.voice.mine.view.fragment.SyWithdrawFragment
import com.draretec.voice.network.exception.ApiException
import io.reactivex.functions.Consumer

class SyWithdrawPresenter : BasePresenter<SyWithdrawFragment>(), SyWithdrawContact.Presenter {

    val mModel: SyWithdrawModel = SyWithdrawModel()

    override fun getHoneyAvailable() {
        // The honey amount reaches the view only when the response carries data; a null payload is
        // dropped, and errors are only logged.
        mModel.getHoneyAvailable()
                .`as`(getView()!!.bindAutoDispose())
                .subscribe (
                        Consumer {
                            it.data?.let { data ->
                                view?.showHoneyAvailable(data.honey_amount)
                            }
                        },
                        Consumer {
                            LogUtils.d(it.toString())
                        }
                )
    }

    /**
     * On success block gets code 0, the info and an empty message. On an ApiException it gets that
     * exception's code, null and its message, or an empty string if there is none. Other errors
     * only print a stack trace, and a response with null data never calls block.
     */
    override fun getBankBindInfo(block: (code:Int,info:BankBindInfo?, msg:String)->Unit) {
        mModel.getBankBindInfo()
                .`as`(getView()!!.bindAutoDispose())
                .subscribe(
                        Consumer {
                            it.data?.let { data ->
                                block.invoke(0,data,"")
                            }
                        },
                        Consumer {
                            when(it){
                                is ApiException->{
                                    block.invoke(it.code,null,it.message ?: "")
                                }else->{it.printStackTrace()}
                            }
                        }
                )
    }

    override fun getBankBindRule() {
        mModel.getBankBindRule()
                .`as`(getView()!!.bindAutoDispose())
                .subscribe (
                        Consumer {
                            it.data?.let { data ->
                                view?.showBankBindRule(data)
                            }
                        },
                        Consumer {
                            // Only an ApiException shows a toast, but every error dismisses the
                            // loading indicator; the success path here never calls dismissLoading.
                            when(it){
                                is ApiException -> {
                                    ToastUtils.showShort(it.message)
                                }
                            }
                            view?.dismissLoading()
                        }
                )
    }
}
