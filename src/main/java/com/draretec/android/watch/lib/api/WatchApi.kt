package com.draretec.android.watch.lib.api

import com.draretec.android.watch.lib.bean.WatchAlbumListBean
import com.draretec.android.watch.lib.bean.WatchFilmTypeListBean
import com.draretec.android.watch.lib.bean.WatchLetvWhiteListBean
import com.draretec.android.watch.lib.bean.WatchPlayingListBean
import com.draretec.android.watch.lib.bean.WatchPlayingPosition
import com.draretec.android.watch.lib.bean.WatchVideoListBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * 一起看接口
 */
object WatchApi : BaseApi<WatchApiService>(clazz = WatchApiService::class.java) {

    fun getPlayingList(roomID: Int): Observable<HttpResponse<WatchPlayingListBean>> = apiService.getPlayingList(roomID)

    fun addPlayingList(roomID: Int, videoString: String): Observable<HttpResponse<Nothing>> = apiService.addPlayingList(roomID, videoString)

    fun getFilmPosition(rid: String): Observable<HttpResponse<WatchPlayingPosition>> = apiService.getFilmPosition(rid)

    fun startPlay(rid: String, vid: String): Observable<HttpResponse<ActionResult>> = apiService.startPlay(rid, vid)

    fun reportPlayCount(pid: Int): Observable<HttpResponse<ActionResult>> = apiService.reportPlayCount(pid)

    fun openVoice(rid: String): Observable<HttpResponse<ActionResult>> = apiService.switchVoice(rid, 1)

    fun closeVoice(rid: String): Observable<HttpResponse<ActionResult>> = apiService.switchVoice(rid, 0)

    fun createRoom(vids: String): Observable<HttpResponse<RoomBean>> = apiService.createRoom(vids)

    fun getTypeData(): Observable<HttpResponse<WatchFilmTypeListBean>> = apiService.getTypeData()

    fun getAlbumRecommendList(pageNum: Int): Observable<HttpResponse<WatchAlbumListBean>> = apiService.getAlbumRecommendList(pageNum)

    fun getFilterData(category: String, subcategory: String, area: String, releaseYear: String, pageNum: Int): Observable<HttpResponse<WatchAlbumListBean>> =
            apiService.getFilterData(category, subcategory, area, releaseYear, pageNum)

    fun getSearchData(keyText: String, pageNum: Int): Observable<HttpResponse<WatchAlbumListBean>> = apiService.getSearchData(keyText, pageNum)

    fun getEpisodeList(pid: Int, pageNum: Int): Observable<HttpResponse<WatchVideoListBean>> = apiService.getEpisodeList(pid, pageNum)

    fun matchLetvSource(vid: String): Observable<HttpResponse<WatchLetvWhiteListBean>> = apiService.matchLetvSource(vid)
}
