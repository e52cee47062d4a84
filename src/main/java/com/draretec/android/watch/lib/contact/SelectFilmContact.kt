/*
 * Declares the roles for picking a film type: the presenter requests types, the model returns them
 * wrapped in a list bean, and the view receives a plain list.
 */
package com.draretec.android.watch.lib.contact

import com.draretec.android.watch.lib.bean.WatchFilmTypeBean
import com.draretec.android.watch.lib.bean.WatchFilmTypeListBean
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SelectFilmContact {

    interface Presenter {
        fun getFilmType()
    }

    interface View : BaseView {
        fun finishActivity()
        fun showFilmType(list: List<WatchFilmTypeBean>)
    }

    interface Model {
        fun getTypeData():Observable<HttpResponse<WatchFilmTypeListBean>>
    }
}
