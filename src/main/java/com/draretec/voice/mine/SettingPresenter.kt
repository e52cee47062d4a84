/*
 * Sends identity upload, update check and streamer check requests through one SettingsModel and
 * hands each outcome to the bound view. Every subscription is tied to the view's auto-dispose
 * binding, so it ends with the view's lifecycle. getView()!! throws if no view is attached when a
 * method is called, while the later view?. calls quietly skip delivery if the view is gone.
 */
package com.draretec.voice.mine

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.mine.model.SettingsModel
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.functions.Consumer

class SettingPresenter : BasePresenter<SettingContact.View>(), SettingContact.Presenter {
    private val model = SettingsModel()

    /**
     * Success is a response code of 0; the server message is toasted whether or not the upload
     * succeeded, and a failed request toasts the error message instead.
     */
    fun uploadUserIdentity(realname: String, idcard_num: String, idcard_frontpic: String, idcard_backpic: String, idcard_withuser: String) {
        model.uploadUserIdentity(realname, idcard_num, idcard_frontpic, idcard_backpic, idcard_withuser)
                .`as`(getView()!!.bindAutoDispose())
                .subscribe(Consumer {
                    view?.uploadResult(it.code == 0)
                    ToastUtils.showShort(it.message)
                }, ToastErrorConsumer.instance)
    }

    /**
     * Null data and request errors both reach the view as showUpdateInfo(null), so the view must
     * treat null as no update information.
     */
    override fun checkUpdate() {
        model.checkUpdate()
                .`as`(getView()!!.bindAutoDispose())
                .subscribe(Consumer { response ->
                    val data = response.data
                    if (data != null) {
                        view?.showUpdateInfo(data)
                    } else {
                        view?.showUpdateInfo(null)
                    }
                }, Consumer { e ->
                    LogUtils.log(e)
                    view?.showUpdateInfo(null)
                })
    }

    /**
     * A successful response is ignored; only an ApiException reaches the view, with its code and
     * message, and any other error is dropped.
     */
    override fun checkStreamer() {
        model.checkStreamer()
                .`as`(getView()!!.bindAutoDispose())
                .subscribe(EmptyResponseConsumer.instance, Consumer { e ->
                    if (e is ApiException) {
                        view?.showStreamerState(e.code, e.message ?: "")
                    }
                })
    }

    /**
     * Stateless, so one shared instance serves every subscription.
     */
    private class EmptyResponseConsumer : Consumer<HttpResponse<*>> {

        override fun accept(o: HttpResponse<*>) {
            onResponse(o)
        }

        protected fun onResponse(response: HttpResponse<*>) {

        }

        companion object {

            val instance = EmptyResponseConsumer()
        }
    }

    /**
     * Stateless shared error handler that toasts the throwable's message.
     */
    private class ToastErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable?) {
            showError(throwable)
        }

        protected fun showError(e: Throwable?) {
            ToastUtils.showShort(e?.message)
        }

        companion object {
            val instance = ToastErrorConsumer()
        }
    }
}
