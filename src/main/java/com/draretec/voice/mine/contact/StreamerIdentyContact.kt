/*
 * Contract for streamer identity verification. The Presenter and the Model each take the front and
 * back idcard values plus a voice value, and the View has finishStreamerIdenty as its only
 * callback.
 */
package com.draretec.voice.mine.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * @Des 主播身份认证协议类
 * @Pkg com.draretec.voice.mine.contact
 */
interface StreamerIdentyContact {
    interface View : BaseView {
        fun finishStreamerIdenty()
    }

    // m层接口
    interface Model {
        /**
         * The HttpResponse<Nothing> result carries no data, so it reports only success or failure.
         */
        fun streamerIdenty(idcard_front:String, idcard_back:String, voice:String): Observable<HttpResponse<Nothing>>
    }

    // p层接口
    interface Presenter {
        fun streamerIdenty(idcard_front:String, idcard_back:String, voice:String)
    }
}
