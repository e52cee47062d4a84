/*
 * Loads wallet data for the view, showing a loading state first and returning to content on both
 * success and failure. Because of getView()!!, a view must be attached when the request starts.
 */
package com.draretec.voice.mine.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.mine.contact.MyWalletContact
import com.draretec.voice.mine.model.MyWalletModel
import com.draretec.voice.network.exception.ApiException
import io.reactivex.functions.Consumer

class MyWalletPresenter : BasePresenter<MyWalletContact.View>(), MyWalletContact.Presenter {
    private val mModel = MyWalletModel()

    override fun getMyWallet() {
        getView()?.loading()
        mModel.getMyWallet()
                .`as`(getView()!!.bindAutoDispose())
                .subscribe({ response ->
                    response.data?.let {
                        getView()?.showMyWallet(it)
                    }
                    getView()?.showContent()
                }, Consumer { e ->
                    getView()?.showContent()
                    // An ApiException with code 10020000 calls errorNoNet; any other failure is
                    // only logged, after content has already been restored.
                    if (e is ApiException && e.code == 10020000) {
                        getView()?.errorNoNet()
                    } else {
                        LogUtils.e(e.message)
                    }
                })
    }
}
