package com.draretec.voice.voice.lib.service2

import com.draretec.voice.baselib.bean.TaskBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 个人中心接口（MineApi 的 Retrofit 接口）：任务部分
 */
interface MineService {

    /**
     * 每日任务列表
     */
    @GET("/ucenter/task/daily")
    fun getDailyTasks(): Observable<HttpResponse<List<TaskBean>>>

    /**
     * 上报任务进度：送礼类任务带礼物 id 与数量，房间类任务带房间 id，其余为 0
     */
    @GET("/ucenter/task/report")
    fun reportTask(
        @Query("task_type") taskType: Int,
        @Query("giftid") giftId: Int,
        @Query("giftnum") giftNum: Int,
        @Query("anchorid") anchorID: Int
    ): Observable<HttpResponse<Any>>
}
