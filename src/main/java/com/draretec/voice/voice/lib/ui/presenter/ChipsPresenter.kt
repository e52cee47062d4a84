/*
 * Exchanges chips for a product and loads one page of chips, passing each result to the view. Both
 * requests are bound to the view's auto-dispose scope.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.voice.lib.ui.contact.ChipsContact
import com.draretec.voice.voice.lib.ui.model.ChipsModal
import io.reactivex.functions.Consumer

class ChipsPresenter : BasePresenter<ChipsContact.View>(), ChipsContact.Presenter {

    private val mModal = ChipsModal()

    override fun exchangeChips(productId: Int, exchangeType: Int) {

        mModal.exchangeChips(productId, exchangeType).`as`(getView()!!.bindAutoDispose())
            .subscribe(Consumer {
                // A reply that is not isSuccess gives no view callback.
                if (it.isSuccess) {
                    getView()?.exchangeSuccess(productId)
                }
            }, Consumer {
                getView()?.exchangeFailed()
            })
    }

    override fun requestChips(pagenum: Int, pagesize: Int, type: Int) {
        mModal.requestChips(pagenum, pagesize, type).`as`(getView()!!.bindAutoDispose())
            .subscribe(Consumer { response ->
                if (response.isSuccess) {
                    getView()?.showChips(response.data, false)
                }
            }, Consumer {
                // The second argument marks an error: failure passes null with true, and success
                // passes the data with false.
                getView()?.showChips(null, true)
            })
    }
}
