package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.widget.StateLayout.ErrorType2
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.voice.lib.ui.contact.TwelveHourTopContact
import com.draretec.voice.voice.lib.ui.model.TwelveHourTopModel
import io.reactivex.functions.Consumer

class TwelveHourTopPresenter : BasePresenter<TwelveHourTopContact.View>(), TwelveHourTopContact.Presenter {


    override fun getStreamerHourTop() {
        // The no-network state is set before the request and replaced by whichever state the
        // response sets.
        view?.errorNoNet()
        mModel.getStreamerHourTop()
                .`as`(view!!.bindAutoDispose())
                .subscribe(Consumer {
                    view?.loading()
                    if (it.data != null) {
                        val bean = it.data!!
                        // The list is shown only when it is non-null and has at least one entry.
                        // Anything else falls through to DATA_NULL.
                        if (bean.list != null && !bean.list?.isEmpty()!!) {
                            view?.showStreamerHourTop(it.data!!)
                            return@Consumer
                        }
                    }
                    view?.showError(ErrorType2.DATA_NULL)
                }, Consumer {
                    // This one ApiException code shows the content view rather than an error
                    // state.
                    if (it is ApiException && it.code == 10020000) {
                        view?.showContent()
                    } else {
                        view?.showError(ErrorType2.DATA_ERROR)
                    }
                })
    }

    private val mModel = TwelveHourTopModel()
}
