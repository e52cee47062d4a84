/*
 * Declares the presenter, view and model roles for a room's watch playing list, laid out like the
 * music contract except that the view can also receive a pid.
 */
package com.draretec.android.watch.lib.contact

import com.draretec.android.watch.lib.bean.WatchPlayingListBean
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class PlayingListContact {

    interface Presenter {
        fun getPlayingList(roomId:Int, isRefresh:Boolean)
    }

    interface View : BaseView {
        fun showPlayingList(bean: WatchPlayingListBean)
        /**
         * Here the pid is an Int, while the other-source contract passes pid as a nullable String.
         */
        fun reportPid(pid:Int)
    }

    interface Model {
        fun getPlayingList(roomID:Int):Observable<HttpResponse<WatchPlayingListBean>>
    }
}
