/*
 * Submits streamer verification with the front and back ID card values and a voice value. On
 * success the view is told to finish. An ApiException shows its message as a toast.
 */
package com.draretec.voice.mine.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.mine.contact.StreamerIdentyContact
import com.draretec.voice.mine.model.StreamerIdentyModel
import com.draretec.voice.network.exception.ApiException
import io.reactivex.functions.Consumer

/**
 * 主播认证
 */
class StreamerIdentyPresenter :BasePresenter<StreamerIdentyContact.View>(),StreamerIdentyContact.Presenter{

    override fun streamerIdenty(idcard_front: String,
                       idcard_back: String,
                       voice: String) {

        mModel.streamerIdenty(idcard_front, idcard_back,voice)
            .`as`(getView()!!.bindAutoDispose())
            .subscribe(Consumer {
                getView()?.finishStreamerIdenty()
            }, Consumer {
                // Only ApiException messages reach the user; other errors give no feedback.
                if (it is ApiException) {
                    ToastUtils.showShort(it.message)
                }
            })
    }

    /**
     * Lazy, so the model is built on the first submission.
     */
    private val mModel: StreamerIdentyModel by lazy { StreamerIdentyModel() }

}
