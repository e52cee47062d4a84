package com.draretec.voice.voice.lib.service2

import com.draretec.voice.baselib.bean.FindFriendListBean
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.baselib.bean.IntegralMenuListBean
import com.draretec.voice.baselib.bean.MyWalletBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.TaskBean
import com.draretec.voice.mine.bean.AnchorLevelsBean
import com.draretec.voice.mine.bean.CommentListBean
import com.draretec.voice.mine.bean.DetailListBean
import com.draretec.voice.mine.bean.GoodidsResult
import com.draretec.voice.mine.bean.HoneyAvailableBean
import com.draretec.voice.mine.bean.HoneyBillBean
import com.draretec.voice.mine.bean.HoneyBillListBean
import com.draretec.voice.mine.bean.HoneyRatioBean
import com.draretec.voice.mine.bean.MomentLikeListBean
import com.draretec.voice.mine.bean.MomentMsgListBean
import com.draretec.voice.mine.bean.PrivilegesBean
import com.draretec.voice.mine.bean.UserLevelsBean
import com.draretec.voice.mine.bean.UserStatusListBean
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
 * 个人中心接口（MineApi 的 Retrofit 接口）：钱包与明细、道具、等级、任务、动态、背包、靓号、蜜糖，
 * 以及设置页的实名与主播认证
 */
interface MineService {

    // 钱包明细：分页，page 从 1 起
    @GET("/ucenter/wallet/coin-income")
    fun getCoinInComeList(@Query("page") pageNum: Int, @Query("pagesize") pageSize: Int): Observable<HttpResponse<DetailListBean>>

    @GET("/ucenter/wallet/coin-outcome")
    fun getCoinOutComeList(@Query("page") pageNum: Int, @Query("pagesize") pageSize: Int): Observable<HttpResponse<DetailListBean>>

    @GET("/ucenter/wallet/shine-income")
    fun getShineInComeList(@Query("page") pageNum: Int, @Query("pagesize") pageSize: Int): Observable<HttpResponse<DetailListBean>>

    @GET("/ucenter/wallet/shine-outcome")
    fun getShineOutComeList(@Query("page") pageNum: Int, @Query("pagesize") pageSize: Int): Observable<HttpResponse<DetailListBean>>

    @GET("/ucenter/wallet/my")
    fun getMyWallet(): Observable<HttpResponse<MyWalletBean>>

    @GET("/ucenter/wallet/shine")
    fun getMyShine(): Observable<HttpResponse<MyWalletBean>>

    // 装扮道具
    @GET("/ucenter/prop/list")
    fun getPropList(@Query("category_id") categoryId: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/prop/buy")
    fun doPropBuy(@Query("propid") propid: Int, @Query("price") price: Int, @Query("duration") duration: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/prop/give")
    fun doGivePropBuy(@Query("propid") propid: Int, @Query("price") price: Int, @Query("duration") duration: Int,
                      @Query("rcvuserid") rcvuserid: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/prop/mine")
    fun getMyProp(@Query("category_id") categoryId: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/prop/avatarbox")
    fun setUserPropAvatarBox(@Query("propid") propid: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/prop/cardbox")
    fun setUserPropCardBox(@Query("propid") propid: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/prop/vehicle")
    fun setUserPropVehicle(@Query("propid") propid: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/prop/avatarbox-cancel")
    fun setUserPropAvatarBoxCancel(): Observable<HttpResponse<Any>>

    @GET("/ucenter/prop/cardbox-cancel")
    fun setUserPropCardBoxCancel(): Observable<HttpResponse<Any>>

    @GET("/ucenter/prop/vehicle-cancel")
    fun setUserPropVehicleCancel(): Observable<HttpResponse<Any>>

    // 等级
    @GET("/ucenter/level/privileges")
    fun getPrivileges(): Observable<HttpResponse<PrivilegesBean>>

    @GET("/ucenter/level/list")
    fun getLevels(): Observable<HttpResponse<UserLevelsBean>>

    @GET("/ucenter/level/anchor")
    fun getAnchorLevel(): Observable<HttpResponse<AnchorLevelsBean>>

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

    @GET("/ucenter/task/newuser-reward")
    fun getNewUserReward(@Query("taskid") taskId: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/task/reward")
    fun getReward(@Query("taskid") taskId: Int): Observable<HttpResponse<Any>>

    // 动态
    @Multipart
    @POST("/moment/publish")
    fun createMoment(@PartMap map: Map<String, @JvmSuppressWildcards RequestBody>,
                     @Part files: Array<MultipartBody.Part>): Observable<HttpResponse<String>>

    @Multipart
    @POST("/moment/publish")
    fun createMomentWithUrl(@PartMap map: Map<String, @JvmSuppressWildcards RequestBody>): Observable<HttpResponse<String>>

    @GET("/moment/message/read")
    fun momentCommentStateModify(@Query("type") type: String, @Query("momentid") momentid: Int): Observable<HttpResponse<Any>>

    @GET("/moment/message/list")
    fun getMomentMsgList(@Query("page") pageNum: Int, @Query("pagesize") pageSize: Int,
                         @Query("messagetype") messagetype: Int): Observable<HttpResponse<MomentMsgListBean>>

    @GET("/moment/message/comments")
    fun getCommentList(@Query("page") pageNum: Int, @Query("pagesize") pageSize: Int,
                       @Query("messagetype") messagetype: Int): Observable<HttpResponse<CommentListBean>>

    @GET("/moment/like/list")
    fun getMomentLikeList(@Query("momentid") momentId: Int, @Query("page") pageNum: Int,
                          @Query("pagesize") pageSize: Int): Observable<HttpResponse<MomentLikeListBean>>

    // 积分
    @GET("/ucenter/integral/menu")
    fun getIntegralMenu(): Observable<HttpResponse<IntegralMenuListBean>>

    @GET("/ucenter/integral/buy")
    fun buyIntegral(@Query("id") id: Int): Observable<HttpResponse<Any>>

    /** 我的礼物背包（与房间礼物面板的背包同一接口） */
    @GET("/room/gift/package")
    fun getGiftPackage(): Observable<HttpResponse<GiftListResult>>

    @GET("/room/room/info")
    fun getRoomInfo(@Query("rid") rid: String): Observable<HttpResponse<RoomBean>>

    // 靓号
    @GET("/ucenter/goodid/list")
    fun getGoodids(): Observable<HttpResponse<GoodidsResult>>

    @GET("/ucenter/goodid/use")
    fun useGoodid(@Query("bestid") bestid: String): Observable<HttpResponse<Nothing>>

    @GET("/ucenter/goodid/cancel")
    fun cancelGoodid(): Observable<HttpResponse<Nothing>>

    // 蜜糖：兑换蜜豆、流水
    @GET("/ucenter/honey/trans")
    fun transHoneyToCoin(@Query("amount") amount: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/honey/bill")
    fun getHoneyTransOrWithdrawBill(@Query("page") pageNum: Int, @Query("pagesize") pageSize: Int): Observable<HttpResponse<HoneyBillListBean>>

    @GET("/ucenter/honey/rate")
    fun getHoneyCoinTransRate(): Observable<HttpResponse<HoneyRatioBean>>

    @GET("/ucenter/honey/available")
    fun getHoneyAvailable(): Observable<HttpResponse<HoneyAvailableBean>>

    @GET("/ucenter/honey/bill-detail")
    fun getHoneyBillDetail(@Query("salesid") salesId: String): Observable<HttpResponse<HoneyBillBean>>

    // 设置：实名认证资料（三张照片）、主播认证
    @Multipart
    @POST("/ucenter/identity/upload")
    fun uploadUserIdentity(@PartMap map: Map<String, @JvmSuppressWildcards RequestBody>,
                           @Part files: Array<MultipartBody.Part>): Observable<HttpResponse<Any>>

    /** 主播认证状态：2501 已认证、2502 审核中（以错误码返回），成功为未申请 */
    @GET("/ucenter/streamer/check")
    fun checkStreamer(): Observable<HttpResponse<Any>>

    @Multipart
    @POST("/ucenter/streamer/apply")
    fun streamerIdenty(@Part files: Array<MultipartBody.Part>): Observable<HttpResponse<Nothing>>

    // 房间邀请：用户的在线状态（按 uids 的顺序），附近的人（上报当前位置，由近到远）
    @GET("/ucenter/user/online")
    fun getUserStatus(@Query("uids") uids: String): Observable<HttpResponse<UserStatusListBean>>

    @GET("/ucenter/user/nearby")
    fun getNearBy(@Query("page") page: Int, @Query("pagesize") pageSize: Int, @Query("latitude") latitude: Double,
                  @Query("longitude") longitude: Double): Observable<HttpResponse<FindFriendListBean>>
}
