package com.draretec.voice.voice.lib.service2

import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.baselib.bean.IntegralMenuListBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.TaskBean
import com.draretec.voice.mine.bean.CommentListBean
import com.draretec.voice.mine.bean.MomentLikeListBean
import com.draretec.voice.mine.bean.MomentMsgListBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * 个人中心接口（MineApi 的 Retrofit 接口）：钱包与流水、道具、等级、任务、动态、积分、礼物背包、靓号、蜜蜂币。
 * 只有调用方读出字段的接口给出具体的数据类型，其余为 Any
 */
interface MineService {

    @GET("/ucenter/wallet/coin/income")
    fun getCoinInComeList(@Query("page") page: Int, @Query("pagesize") pageSize: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/wallet/coin/outcome")
    fun getCoinOutComeList(@Query("page") page: Int, @Query("pagesize") pageSize: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/wallet/shine/income")
    fun getShineInComeList(@Query("page") page: Int, @Query("pagesize") pageSize: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/wallet/shine/outcome")
    fun getShineOutComeList(@Query("page") page: Int, @Query("pagesize") pageSize: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/wallet/info")
    fun getMyWallet(): Observable<HttpResponse<Any>>

    @GET("/ucenter/wallet/shine")
    fun getMyShine(): Observable<HttpResponse<Any>>

    @GET("/prop/list")
    fun getPropList(@Query("category_id") categoryId: Int): Observable<HttpResponse<Any>>

    @GET("/prop/buy")
    fun doPropBuy(@Query("propid") propid: Int, @Query("price") price: Int, @Query("duration") duration: Int): Observable<HttpResponse<Any>>

    @GET("/prop/give")
    fun doGivePropBuy(@Query("propid") propid: Int, @Query("price") price: Int, @Query("duration") duration: Int,
                      @Query("rcvuserid") rcvuserid: Int): Observable<HttpResponse<Any>>

    @GET("/prop/mine")
    fun getMyProp(@Query("category_id") categoryId: Int): Observable<HttpResponse<Any>>

    @GET("/prop/use/avatarbox")
    fun setUserPropAvatarBox(@Query("propid") propid: Int): Observable<HttpResponse<Any>>

    @GET("/prop/use/cardbox")
    fun setUserPropCardBox(@Query("propid") propid: Int): Observable<HttpResponse<Any>>

    @GET("/prop/use/vehicle")
    fun setUserPropVehicle(@Query("propid") propid: Int): Observable<HttpResponse<Any>>

    @GET("/prop/cancel/avatarbox")
    fun setUserPropAvatarBoxCancel(): Observable<HttpResponse<Any>>

    @GET("/prop/cancel/cardbox")
    fun setUserPropCardBoxCancel(): Observable<HttpResponse<Any>>

    @GET("/prop/cancel/vehicle")
    fun setUserPropVehicleCancel(): Observable<HttpResponse<Any>>

    @GET("/ucenter/level/privileges")
    fun getPrivileges(): Observable<HttpResponse<Any>>

    @GET("/ucenter/level/list")
    fun getLevels(): Observable<HttpResponse<Any>>

    @GET("/ucenter/level/anchor")
    fun getAnchorLevel(): Observable<HttpResponse<Any>>

    /**
     * 每日任务列表
     */
    @GET("/ucenter/task/daily")
    fun getDailyTasks(): Observable<HttpResponse<List<TaskBean>>>

    @GET("/ucenter/task/newuser")
    fun getNewUserTasks(): Observable<HttpResponse<List<TaskBean>>>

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

    @GET("/ucenter/task/newuser/reward")
    fun getNewUserReward(@Query("taskid") taskId: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/task/reward")
    fun getReward(@Query("taskid") taskId: Int): Observable<HttpResponse<Any>>

    /** 发布（action add）或删除（action del）动态；data 为动态 id */
    @Multipart
    @POST("/moment/publish")
    fun createMoment(@PartMap map: MutableMap<String, RequestBody>, @Part files: Array<MultipartBody.Part>): Observable<HttpResponse<String>>

    /** 同上，图片为已上传的地址（pic1..picN） */
    @Multipart
    @POST("/moment/publish")
    fun createMomentWithUrl(@PartMap map: MutableMap<String, RequestBody>): Observable<HttpResponse<String>>

    @GET("/moment/message/read")
    fun momentCommentStateModify(@Query("type") type: String, @Query("momentid") momentid: Int): Observable<HttpResponse<Any>>

    @GET("/moment/message/list")
    fun getMomentMsgList(@Query("page") page: Int, @Query("pagesize") pageSize: Int,
                         @Query("messagetype") messagetype: Int): Observable<HttpResponse<MomentMsgListBean>>

    @GET("/moment/message/comments")
    fun getCommentList(@Query("page") page: Int, @Query("pagesize") pageSize: Int,
                       @Query("messagetype") messagetype: Int): Observable<HttpResponse<CommentListBean>>

    @GET("/moment/like/list")
    fun getMomentLikeList(@Query("momentid") momentId: Int, @Query("page") page: Int,
                          @Query("pagesize") pageSize: Int): Observable<HttpResponse<MomentLikeListBean>>

    @GET("/ucenter/integral/menu")
    fun getIntegralMenu(): Observable<HttpResponse<IntegralMenuListBean>>

    @GET("/ucenter/integral/buy")
    fun buyIntegral(@Query("id") id: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/gift/package")
    fun getGiftPackage(): Observable<HttpResponse<GiftListResult>>

    @GET("/room/room/info")
    fun getRoomInfo(@Query("rid") rid: String): Observable<HttpResponse<RoomBean>>

    @GET("/ucenter/goodid/list")
    fun getGoodids(): Observable<HttpResponse<Any>>

    @GET("/ucenter/goodid/use")
    fun useGoodid(@Query("bestid") bestid: String): Observable<HttpResponse<Any>>

    @GET("/ucenter/goodid/cancel")
    fun cancelGoodid(): Observable<HttpResponse<Any>>

    @GET("/ucenter/honey/tocoin")
    fun transHoneyToCoin(@Query("amount") amount: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/honey/bill")
    fun getHoneyTransOrWithdrawBill(@Query("page") page: Int, @Query("pagesize") pageSize: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/honey/rate")
    fun getHoneyCoinTransRate(): Observable<HttpResponse<Any>>

    @GET("/ucenter/honey/available")
    fun getHoneyAvailable(): Observable<HttpResponse<Any>>

    @GET("/ucenter/honey/bill/detail")
    fun getHoneyBillDetail(@Query("sales_id") salesId: String): Observable<HttpResponse<Any>>
}
