/*
 * Declares the roles for a paged film search: the presenter starts a search from a keyword, then
 * pages on, and the model fetches one page per call.
 */
package com.draretec.android.watch.lib.contact

import com.draretec.android.watch.lib.bean.WatchAlbumBean
import com.draretec.android.watch.lib.bean.WatchAlbumListBean
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SearchFilmContact {

    interface Presenter {
        fun getResult(keyText:String)
        /**
         * getMore takes no arguments, so the presenter must keep the keyword and page number from
         * getResult.
         */
        fun getMore()
    }

    interface View : BaseView {
        /**
         * hasMore and isFirst come with each page of results.
         */
        fun showResult(result:List<WatchAlbumBean>, hasMore:Boolean, isFirst:Boolean)
        fun showLoading(withContent:Boolean)
        fun finishLoading()
    }

    interface Model {
        fun getSearchData(keyText:String, pageNum:Int):Observable<HttpResponse<WatchAlbumListBean>>
    }
}
