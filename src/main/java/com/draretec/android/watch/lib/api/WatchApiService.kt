package com.draretec.android.watch.lib.api

import com.draretec.android.watch.lib.bean.WatchAlbumListBean
import com.draretec.android.watch.lib.bean.WatchFilmTypeListBean
import com.draretec.android.watch.lib.bean.WatchLetvWhiteListBean
import com.draretec.android.watch.lib.bean.WatchPlayingListBean
import com.draretec.android.watch.lib.bean.WatchPlayingPosition
import com.draretec.android.watch.lib.bean.WatchVideoListBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface WatchApiService {

    /**
     * 获取播放列表
     */
    @GET("/room/watch/playlist")
    fun getPlayingList(@Query("rid") roomID: Int): Observable<HttpResponse<WatchPlayingListBean>>

    /**
     * 添加到播放列表，vid 以逗号分隔
     */
    @GET("/room/watch/playlist-add")
    fun addPlayingList(@Query("rid") roomID: Int, @Query("vid") vid: String): Observable<HttpResponse<Nothing>>

    /**
     * 获取当前播放的影片与进度
     */
    @GET("/room/watch/playtime")
    fun getFilmPosition(@Query("rid") rid: String): Observable<HttpResponse<WatchPlayingPosition>>

    /**
     * 房主开始播放一集
     */
    @GET("/room/watch/play")
    fun startPlay(@Query("rid") rid: String, @Query("vid") vid: String): Observable<HttpResponse<ActionResult>>

    @GET("/room/watch/play-count")
    fun reportPlayCount(@Query("pid") pid: Int): Observable<HttpResponse<ActionResult>>

    /**
     * 开关房间语音：status 1 开，0 关
     */
    @GET("/room/watch/voice")
    fun switchVoice(@Query("rid") rid: String, @Query("status") status: Int): Observable<HttpResponse<ActionResult>>

    /**
     * 用选中的剧集创建观影房
     */
    @GET("/room/watch/create")
    fun createRoom(@Query("vid") vid: String): Observable<HttpResponse<RoomBean>>

    @GET("/film/type")
    fun getTypeData(): Observable<HttpResponse<WatchFilmTypeListBean>>

    @GET("/film/recommend")
    fun getAlbumRecommendList(@Query("page") page: Int): Observable<HttpResponse<WatchAlbumListBean>>

    @GET("/film/filter")
    fun getFilterData(@Query("category") category: String, @Query("subcategory") subcategory: String,
                      @Query("area") area: String, @Query("releaseYear") releaseYear: String,
                      @Query("page") page: Int): Observable<HttpResponse<WatchAlbumListBean>>

    @GET("/film/search")
    fun getSearchData(@Query("keyword") keyword: String, @Query("page") page: Int): Observable<HttpResponse<WatchAlbumListBean>>

    @GET("/film/episode")
    fun getEpisodeList(@Query("pid") pid: Int, @Query("page") page: Int): Observable<HttpResponse<WatchVideoListBean>>

    /**
     * 乐视视频 vid 是否可以添加
     */
    @GET("/film/letv-match")
    fun matchLetvSource(@Query("vid") vid: String): Observable<HttpResponse<WatchLetvWhiteListBean>>
}
