/*
 * Runs face certification for the ID scan screen. It takes the liveness detector's captured data,
 * writes it to a local file off the main thread, then sends the name, ID number and file URI to
 * the certification request and reports the outcome to the view. Separately, it fetches a token
 * and hands it to the view. Server requests are tied to the view's lifecycle through
 * bindAutoDispose, so a view must be attached when they start.
 */
package com.draretec.voice.linkface.lib.ui.presenter

import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import com.linkface.sdk.detect.LivenessResult
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.SyLinkFaceToken
import com.draretec.voice.baselib.bean.UserCertBean
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.linkface.lib.ui.contact.SyIDScanContact
import com.draretec.voice.linkface.lib.ui.model.SyIDScanModel
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SyIDScanPresenter : BasePresenter<SyIDScanContact.View>(), SyIDScanContact.Presenter {

    /**
     * Created on first use and reused for every later call on this presenter.
     */
    private val mModel: SyIDScanModel by lazy { SyIDScanModel() }

    override fun uploadResult(context: Context, name: String, idNumber: String, returnResult: LivenessResult) {
        // Empty capture data skips the save and the request, shows only a retry toast, and never
        // starts the loading state.
        if (returnResult.data.isNotEmpty()) {
            view?.showLoading("正在检测,请稍后..")
            // Writing the image is file I/O, so it runs on a new thread. The result switches back
            // to the main thread before any toast or view call.
            Observable.just(returnResult.data)
                    .subscribeOn(Schedulers.newThread())
                    .map {
                        mModel.saveFile(context, it)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { fileUri ->
                        if (fileUri.isEmpty()) {
                            // An empty URI string means the save failed, so no certification
                            // request is sent.
                            ToastUtils.showShort("文件本地存储有问题")
                        } else {
                            // This request is started from the main-thread callback, and its
                            // results are handled without another thread switch.
                            mModel.certify(name, idNumber, fileUri)
                                    .`as`(view!!.bindAutoDispose())
                                    .subscribe(Consumer<HttpResponse<UserCertBean>> {
                                        // A reply with null data reaches neither branch, so the
                                        // view gets no result callback.
                                        it.data?.let {
                                            when {
                                                // Only is_auth equal to 1 counts as passed; any
                                                // other value, such as 0, is treated as a failure.
                                                it.is_auth == 1 -> {
                                                    ToastUtils.showShort("人脸认证通过")
                                                    // The first argument is true on every path in this
                                                    // method. The second carries whether certification
                                                    // passed.
                                                    view?.onCertResult(true, true)
                                                }
                                                else -> {
                                                    ToastUtils.showShort("人脸认证未通过，请稍后再试")
                                                    view?.onCertResult(true, false)
                                                }
                                            }
                                        }
                                    }, Consumer<Throwable> {
                                        // Every error reports a failed result to the view. Only an
                                        // ApiException with one of the listed codes also shows a
                                        // specific toast; any other error shows none.
                                        LogUtils.log(it.toString())
                                        view?.onCertResult(true, false)
                                        if (it is ApiException) {
                                            when (it.code) {
                                                //光线环境无法辨别，请稍后再试
                                                6001 -> ToastUtils.showShort("光线环境无法辨别，请稍后再试")
                                                //姓名与身份证号不符，请稍后再试
                                                6002 -> ToastUtils.showShort("姓名与身份证号不符，请稍后再试")
                                                //光线环境无法辨别，请稍后再试
                                                6003 -> ToastUtils.showShort("光线环境无法辨别，请稍后再试")
                                                //认证对比失败，请稍后再试
                                                6004 -> ToastUtils.showShort("认证对比失败，请稍后再试")
                                                //实名认证失败，请稍后再试
                                                1004 -> ToastUtils.showShort("实名认证失败，请稍后再试")
                                            }
                                        }
                                    })
                        }
                    }
        } else {
            ToastUtils.showShort("人脸检测失败，请重试")
        }
    }

    override fun getToken() {
        // The view receives only the token string, and only when the reply carries data.
        mModel.fetchToken().`as`(view!!.bindAutoDispose()).subscribe(Consumer<HttpResponse<SyLinkFaceToken>> { response ->
            response.data?.let {
                view?.onToken(it.token)
            }
        }, Consumer<Throwable> {
            // Token failures are only logged, and the view gets no callback.
            LogUtils.log(it.toString())
        })
    }

}
