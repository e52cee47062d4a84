/*
 * Fetches data through XingzuoModel and passes the response's data to the view, or calls showError
 * on failure.
 */
package com.draretec.voice.find.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.find.contact.XingZuoMatchContact
import com.draretec.voice.find.model.XingzuoModel

class XingZuoMatchPresenter : BasePresenter<XingZuoMatchContact.XingZuoMatchContactView>(), XingZuoMatchContact.XingZuoMatchContactPresenter {
    /**
     * The model is created on the first getData call.
     */
    private val mModel: XingzuoModel by lazy { XingzuoModel() }
    override fun getData() {
        mModel.getData().`as`(view!!.bindAutoDispose()).subscribe({ response ->
            response.data?.apply {
                view?.showData(this)
            }
        }, { e ->
            view?.showError()
            e.printStackTrace()
        })
    }
}
