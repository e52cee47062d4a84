package com.draretec.android.watch.lib.contact

import com.draretec.android.watch.lib.bean.WatchVideoBean
import com.draretec.android.watch.lib.bean.WatchVideoListBean
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * 选集：一个专辑的剧集（分页），选中后加入房间播放列表
 */
class SelectEpisodeContact {

    interface Presenter {
        fun getEpisodeList(mPid: Int)
        fun addPlayingList(roomID: Int, videoString: String)
    }

    interface View : BaseView {
        fun showEpisodeData(list: List<WatchVideoBean>, hasMore: Boolean)
        fun showDataEmpty()
        fun addSuccess()
    }

    interface Model {
        fun getEpisodeList(pid: Int, pageNum: Int): Observable<HttpResponse<WatchVideoListBean>>
        fun addPlayingList(roomID: Int, videoString: String): Observable<HttpResponse<Nothing>>
    }
}
