/*
 * Declares the roles for matching a vid against a Letv source: the model returns a white-list
 * bean, and the view receives the vid with a pid.
 */
package com.draretec.android.watch.lib.contact

import com.draretec.android.watch.lib.bean.WatchLetvWhiteListBean
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SelectOtherSourceContact {

    interface Presenter {
        fun matchLetvSource(vid: String)
    }

    interface View : BaseView {
        /**
         * pid is nullable, so implementations must handle a null pid.
         */
        fun onGetMatchResult(pid: String?, vid: String)
    }

    interface Model {
        fun matchLetvSource(vid: String): Observable<HttpResponse<WatchLetvWhiteListBean>>
    }
}
