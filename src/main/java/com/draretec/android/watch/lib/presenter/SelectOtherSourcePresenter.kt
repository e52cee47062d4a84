/*
 * Asks the model whether the given vid can be matched to a source, and reports the outcome to the
 * view together with the same vid.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.android.watch.lib.contact.SelectOtherSourceContact
import com.draretec.android.watch.lib.model.SelectOtherSourceModel
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils

class SelectOtherSourcePresenter : BasePresenter<SelectOtherSourceContact.View>(),
    SelectOtherSourceContact.Presenter {

    private val model = SelectOtherSourceModel()

    override fun matchLetvSource(vid: String) {
        model.matchLetvSource(vid)
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                it.data?.also {
                    // When can_add is false the view is still called back, with a null pid. A null
                    // data body, or an error that is only logged, produces no callback at all.
                    if (it.can_add) {
                        view?.onGetMatchResult(it.pid, vid)
                    } else {
                        view?.onGetMatchResult(null, vid)
                    }
                }
            }, {
                LogUtils.e(it.toString())
            })
    }
}
