/*
 * Declares presenter, model and view contracts for loading the streamer twelve-hour top list, with
 * explicit view state callbacks.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.HourTopUserBean

import io.reactivex.Observable

class TwelveHourTopContact{
    interface Presenter{
        fun getStreamerHourTop()
    }

    interface Model{
        fun getStreamerHourTop(): Observable<HttpResponse<HourTopUserBean>>
    }

    interface View:BaseView{
        /**
         * Redeclaring BaseView's state callbacks without bodies keeps them abstract, so every View
         * implementation must define loading, content, no-network and no-data handling.
         */
        override fun loading()
        override fun showContent()
        override fun errorNoNet()
        override fun errorNoData(error: StateLayout.Error)

        fun showStreamerHourTop(hourTopUserBean: HourTopUserBean)
    }
}
