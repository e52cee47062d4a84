package com.draretec.android.watch.lib.contact

import com.draretec.android.watch.lib.bean.WatchAlbumBean
import com.draretec.android.watch.lib.bean.WatchAlbumListBean
import com.draretec.android.watch.lib.bean.WatchFilmTypeBean
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * 一个影片分类的专辑（推荐或按筛选项，分页）
 */
class SelectFilmPageContact {

    interface Presenter {
        fun getFilmList(bean: WatchFilmTypeBean?, selectList: List<String>, fromBeginning: Boolean)
    }

    interface View : BaseView {
        fun showFilmData(list: List<WatchAlbumBean>, hasMore: Boolean, isBeginning: Boolean)
        fun showEmptyView()
        fun showLoading()
        fun showLoadingFinish()
    }

    interface Model {
        fun getAlbumRecommendList(pageNum: Int): Observable<HttpResponse<WatchAlbumListBean>>
        fun getFilterData(category: String, subcategory: String, area: String, releaseYear: String, pageNum: Int): Observable<HttpResponse<WatchAlbumListBean>>
    }
}
