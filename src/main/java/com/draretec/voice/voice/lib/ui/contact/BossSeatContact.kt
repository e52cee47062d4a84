/*
 * Declares the view, presenter and model contracts for fetching the boss user, with the model
 * exposing the result as a stream.
 */
package com.draretec.voice.voice.lib.ui.contact

import android.content.Context

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.SyUserBean

import io.reactivex.Observable

class BossSeatContact {
    interface View : BaseView {
        fun getActivityContext(): Context
    }

    interface Presenter {
        fun getBossUser()
    }

    interface Model {
        /**
         * Emits a bare SyUserBean, which is not wrapped in HttpResponse as the sibling models'
         * results are.
         */
        fun getBossUser(): Observable<SyUserBean>
    }
}
