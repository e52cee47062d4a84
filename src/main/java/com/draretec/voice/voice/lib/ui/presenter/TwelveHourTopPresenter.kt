/*
 * Loads the streamer hour ranking into a view with loading, content, empty and error states:
 * getStreamerHourTop shows loading, asks TwelveHourTopModel, and on completion picks one state
 * from the response.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.voice.lib.ui.contact.TwelveHourTopContact
import com.draretec.voice.voice.lib.ui.model.TwelveHourTopModel
import io.reactivex.functions.Consumer

class TwelveHourTopPresenter : BasePresenter<TwelveHourTopContact.View>(), TwelveHourTopContact.Presenter {


    override fun getStreamerHourTop() {
        // The loading state is set before the request and replaced by whichever state the
        // response sets.
        view?.loading()
        mModel.getStreamerHourTop()
                .`as`(view!!.bindAutoDispose())
                .subscribe(Consumer {
                    // Content is shown first, then replaced by the empty state when data or its
                    // list is null or empty; only a non-empty list reaches showStreamerHourTop.
                    view?.showContent()
                    if (it.data != null) {
                        val bean = it.data!!
                        if (bean.list != null && !bean.list?.isEmpty()!!) {
                            view?.showStreamerHourTop(it.data!!)
                            return@Consumer
                        }
                    }
                    view?.errorNoData(StateLayout.Error.DATA_NULL)
                }, Consumer {
                    // The network-error code shows the no-network state.
                    if (it is ApiException && it.code == 10020000) {
                        view?.errorNoNet()
                    } else {
                        // Any other failure, including an ApiException with another code, shows
                        // the data-error state.
                        view?.errorNoData(StateLayout.Error.DATA_ERROR)
                    }
                })
    }

    private val mModel = TwelveHourTopModel()
}
