package com.draretec.voice.common.api

import com.draretec.voice.baselib.bean.SyMomentCommentListBean
import com.draretec.voice.baselib.bean.SyMomentListBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 动态：广场、关注的人、某个用户的动态，点赞，评论，删除
 */
interface SyMomentService {
    @GET("/moment/square")
    fun getMomentSquare(@Query("page") page: Int, @Query("pagesize") pageSize: Int): Observable<HttpResponse<SyMomentListBean>>

    @GET("/moment/concern")
    fun getConcernMoment(@Query("page") page: Int, @Query("pagesize") pageSize: Int): Observable<HttpResponse<SyMomentListBean>>

    @GET("/moment/user")
    fun getUserMoment(@Query("userid") userId: Int, @Query("page") page: Int, @Query("pagesize") pageSize: Int): Observable<HttpResponse<SyMomentListBean>>

    /** action: like / dislike */
    @GET("/moment/praise")
    fun praise(@Query("momentid") momentId: String, @Query("action") action: String): Observable<HttpResponse<Any>>

    @GET("/moment/comment/list")
    fun getCommentList(@Query("momentid") momentId: String, @Query("page") page: Int, @Query("pagesize") pageSize: Int): Observable<HttpResponse<SyMomentCommentListBean>>

    /** action: add (commentid is the comment replied to, empty for none) / del (commentid is the one deleted) */
    @GET("/moment/comment")
    fun operateComment(@Query("action") action: String, @Query("momentid") momentId: String,
                       @Query("commentid") commentId: String, @Query("content") content: String): Observable<HttpResponse<Any>>

    @GET("/moment/delete")
    fun deleteMoment(@Query("momentid") momentId: String): Observable<HttpResponse<Any>>
}
