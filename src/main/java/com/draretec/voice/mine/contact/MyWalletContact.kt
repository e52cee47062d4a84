/*
 * Defines the wallet screen contract: the Presenter's getMyWallet is backed by the Model's
 * Observable of HttpResponse<MyWalletBean>, and the View receives that bean through showMyWallet.
 */
package com.draretec.voice.mine.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.MyWalletBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class MyWalletContact {
    interface View : BaseView {
        fun showMyWallet(myWallet: MyWalletBean)
        /**
         * Redeclares the loading, content and no-network callbacks inherited from BaseView.
         */
        override fun loading()
        override fun showContent()
        override fun errorNoNet()
    }

    interface Model {
        fun getMyWallet(): Observable<HttpResponse<MyWalletBean>>
    }

    interface Presenter {
        fun getMyWallet()
    }

}
