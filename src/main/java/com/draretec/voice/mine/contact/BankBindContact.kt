/*
 * Declares the contracts for changing bound bank and payment accounts and for identity sign-up;
 * the presenter and model methods take matching string parameters.
 */
package com.draretec.voice.mine.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

interface BankBindContact {

    interface View:BaseView {
        fun showResult(code:Int, msg: String)
    }


    interface Presenter {
        fun changeBindInfo(bankno:String, alipay:String)
        fun signup(name:String, idcard:String, mobile:String)
    }

    interface Model {
        /**
         * Nothing as the type argument means the response can hold no data value.
         */
        fun changeBindInfo(bankno:String, alipay:String):
                Observable<HttpResponse<Nothing>>

        fun signup(name:String, idcard:String, mobile:String):
                Observable<HttpResponse<Nothing>>
    }

}
