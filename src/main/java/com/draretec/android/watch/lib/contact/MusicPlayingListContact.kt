/*
 * Declares the presenter, view and model roles for a music playing list that is fetched per room
 * as an RxJava Observable of an HttpResponse.
 */
package com.draretec.android.watch.lib.contact

import com.draretec.android.watch.lib.bean.MusicPlayingListBean
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class MusicPlayingListContact {

    interface Presenter {
        /**
         * isRefresh has no counterpart in the model call, which takes only the room id.
         */
        fun getPlayingList(roomId:Int, isRefresh:Boolean)
    }

    interface View : BaseView {
        fun showPlayingList(bean:MusicPlayingListBean)
    }

    interface Model {
        fun getPlayingList(roomID:Int):Observable<HttpResponse<MusicPlayingListBean>>
    }
}
