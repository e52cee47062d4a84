package com.draretec.voice.voice.lib.service2

import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.input.lib.DanmakuBeanList
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.message.center.lib.bean.RoomKingBean
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.baselib.bean.ConcernStateBean
import com.draretec.voice.baselib.bean.Create1v1Result
import com.draretec.voice.voice.lib.bean.CheckCreateEnableResult
import com.draretec.voice.voice.lib.bean.ChipsListBean
import com.draretec.voice.voice.lib.bean.ConcernTotalResult
import com.draretec.voice.voice.lib.bean.CreateRoomType
import com.draretec.voice.voice.lib.bean.FloatBean
import com.draretec.voice.voice.lib.bean.HomeHotResult
import com.draretec.voice.voice.lib.bean.HomeMaunalResult
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.LoveTeamBaseInfo
import com.draretec.voice.voice.lib.bean.LoveTeamFansListBean
import com.draretec.voice.voice.lib.bean.LoveTeamGradeInfo
import com.draretec.voice.voice.lib.bean.OnlineUserBean
import com.draretec.voice.voice.lib.bean.ReceivedRedPackBean
import com.draretec.voice.voice.lib.bean.RedPackListBean
import com.draretec.voice.voice.lib.bean.RoleListResult
import com.draretec.voice.voice.lib.bean.RoomAlertResult
import com.draretec.voice.voice.lib.bean.RoomHotBlockListBean
import com.draretec.voice.voice.lib.bean.RoomListResult
import com.draretec.voice.voice.lib.bean.RoomManageBean
import com.draretec.voice.voice.lib.bean.RoomPassword
import com.draretec.voice.voice.lib.bean.RoomTokenResult
import com.draretec.voice.voice.lib.bean.RoomTypeListResult
import com.draretec.voice.voice.lib.bean.SofaListBean
import com.draretec.voice.voice.lib.bean.UserStatusResult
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
 * 房间接口
 */
interface RoomService {

    @GET("/room/room/info")
    fun getRoomInfo(@Query("rid") rid: String): Observable<HttpResponse<RoomBean>>

    /**
     * 首页房间类型
     */
    @GET("/room/room/type")
    fun getRoomType(): Observable<HttpResponse<List<RoomTypeListResult>>>

    /**
     * 某个房间类型（cid）下的房间，分页
     */
    @GET("/room/room/list")
    fun getRoomList(@Query("page") page: Int, @Query("cid") cid: Int): Observable<HttpResponse<RoomListResult>>

    @GET("/room/room/hot-list")
    fun getHomeHotList(
        @Query("page") page: Int,
        @Query("cid") cid: Int,
        @Query("pagesize") pagesize: Int
    ): Observable<HttpResponse<HomeHotResult>>

    /**
     * 运营推荐房间 + 第一页房间
     */
    @GET("/room/room/maunal-list")
    fun getHomeMaunalList(@Query("cid") cid: Int): Observable<HttpResponse<HomeMaunalResult>>

    /**
     * 首页推荐区块
     */
    @GET("/room/room/blocks")
    fun getRoomHotBlockList(): Observable<HttpResponse<RoomHotBlockListBean>>

    /**
     * 焦点图，type 为房间类型
     */
    @GET("/room/room/focus")
    fun getHomeFocus(@Query("type") type: Int): Observable<HttpResponse<MutableList<HomeFocusBean>>>

    /**
     * 主播小时榜
     */
    @GET("/room/rank/hour-top")
    fun getStreamerHourTop(): Observable<HttpResponse<HourTopUserBean>>

    @GET("/room/room/create-enable")
    fun checkCreateEnable(): Observable<HttpResponse<CheckCreateEnableResult>>

    @GET("/room/room/create-type")
    fun getCreateRoomType(): Observable<HttpResponse<List<CreateRoomType>>>

    @GET("/room/room/alert")
    fun getRoomAlert(): Observable<HttpResponse<RoomAlertResult>>

    /**
     * 我能管理的房间，分页
     */
    @GET("/room/room/my-list")
    fun getMyRoomList(@Query("page") page: Int): Observable<HttpResponse<RoomListResult>>

    /**
     * 用户当前所在的房间（不在房间时 id 为空）
     */
    @GET("/room/room/user-joined")
    fun getUserJoind(@Query("uid") uid: Int): Observable<HttpResponse<RoomBean>>

    @GET("/ucenter/follow/total")
    fun getConcernTotal(@Query("uid") uid: Int): Observable<HttpResponse<ConcernTotalResult>>

    /**
     * 创建公会房 / 个人房
     */
    @Multipart
    @POST("/room/room/create")
    fun roomCreate(
        @PartMap map: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part iconFile: MultipartBody.Part
    ): Observable<HttpResponse<RoomBean>>

    @Multipart
    @POST("/room/room/create-person")
    fun roomCreateSingle(
        @PartMap map: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part iconFile: MultipartBody.Part
    ): Observable<HttpResponse<RoomBean>>

    @GET("/room/room/join")
    fun joinRoom(
        @Query("rid") rid: String,
        @Query("uid") uid: Int,
        @Query("password") password: String
    ): Observable<HttpResponse<JoinRoomResut>>

    /**
     * 游客以设备 id 进房
     */
    @GET("/room/room/join-visitor")
    fun joinRoomVisitor(
        @Query("rid") rid: String,
        @Query("devid") devid: String,
        @Query("password") password: String,
        @Query("guest") guest: Int
    ): Observable<HttpResponse<JoinRoomResut>>

    @GET("/room/room/leave")
    fun leaveRoom(@Query("rid") rid: String, @Query("uid") uid: Int): Observable<HttpResponse<ActionResult>>

    @GET("/room/room/leave-visitor")
    fun leaveRoomVisitor(
        @Query("rid") rid: String,
        @Query("devid") devid: String,
        @Query("guest") guest: Int
    ): Observable<HttpResponse<ActionResult>>

    @GET("/room/room/role-list")
    fun getRoleList(@Query("rid") rid: String): Observable<HttpResponse<RoleListResult>>

    @GET("/room/room/token")
    fun getRoomToken(@Query("rid") rid: String, @Query("uid") uid: Int): Observable<HttpResponse<RoomTokenResult>>

    /**
     * 麦位操作：action 十位 1 导播麦、2 主麦、3 排麦，个位为具体操作
     */
    @GET("/room/room/mic")
    fun micAction(
        @Query("rid") rid: String,
        @Query("uid") uid: Int,
        @Query("action") action: Int,
        @Query("position") position: Int
    ): Observable<HttpResponse<ActionResult>>

    /**
     * 禁麦/禁言：action 11 禁麦、12 取消禁麦、21 禁言、22 取消禁言
     */
    @GET("/room/room/disable")
    fun disableAction(
        @Query("rid") rid: String,
        @Query("uid") uid: Int,
        @Query("action") action: Int
    ): Observable<HttpResponse<ActionResult>>

    @GET("/room/room/user-status")
    fun userStatus(
        @Query("rid") rid: String,
        @Query("uid") uid: Int,
        @Query("role_type") roleType: Int
    ): Observable<HttpResponse<UserStatusResult>>

    @GET("/room/room/open")
    fun openRoom(@Query("rid") rid: String): Observable<HttpResponse<ActionResult>>

    @GET("/room/room/close")
    fun closeRoom(@Query("rid") rid: String): Observable<HttpResponse<ActionResult>>

    @Multipart
    @POST("/room/room/update")
    fun roomUpdate(
        @PartMap map: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part iconFile: MultipartBody.Part
    ): Observable<HttpResponse<RoomBean>>

    /**
     * 房间运营位
     */
    @GET("/room/room/operation")
    fun getRoomOperation(): Observable<HttpResponse<List<List<FloatBean>>>>

    @GET("/room/room/online-user")
    fun getOnlineUser(@Query("rid") rid: String, @Query("page") page: Int): Observable<HttpResponse<OnlineUserBean>>

    /**
     * 房间心跳
     */
    @GET("/room/room/heart")
    fun sendRoomHeart(@Query("rid") rid: String, @Query("uid") uid: Int): Observable<HttpResponse<ActionResult>>

    @GET("/room/room/boss")
    fun getRoomBoss(@Query("rid") rid: String): Observable<HttpResponse<RoomKingBean>>

    @GET("/room/danmaku/list")
    fun getDanmakuList(): Observable<HttpResponse<DanmakuBeanList>>

    @GET("/room/danmaku/send")
    fun sendDanmaku(
        @Query("uid") uid: Int,
        @Query("danmu_id") danmuId: Int,
        @Query("rid") rid: String,
        @Query("word") word: String
    ): Observable<HttpResponse<Nothing>>

    @GET("/room/pk/start")
    fun startPK(@Query("rid") rid: String, @Query("duration") duration: String): Observable<HttpResponse<PKListBean>>

    @GET("/room/pk/stop")
    fun stopPK(@Query("sid") sid: Int): Observable<HttpResponse<PKListBean>>

    @GET("/room/pk/sync")
    fun syncPK(@Query("rid") rid: String): Observable<HttpResponse<PKListBean>>

    @GET("/room/redpack/send")
    fun sendGroupRedPacket(
        @Query("rid") rid: String,
        @Query("nums") nums: Int,
        @Query("amount") amount: Int
    ): Observable<HttpResponse<Nothing>>

    @GET("/room/redpack/list")
    fun getGroupRedPacket(@Query("rid") rid: String): Observable<HttpResponse<RedPackListBean>>

    @GET("/room/redpack/record")
    fun getRedPackRecord(@Query("rid") rid: String, @Query("redbag_id") redbagId: String): Observable<HttpResponse<ReceivedRedPackBean>>

    @GET("/room/sofa/list")
    fun getSofaList(@Query("rid") rid: Int): Observable<HttpResponse<SofaListBean>>

    @GET("/room/sofa/buy")
    fun buySofa(
        @Query("rid") rid: Int,
        @Query("sofa_id") sofaId: Int,
        @Query("price") price: Int
    ): Observable<HttpResponse<Nothing>>

    @GET("/room/loveteam/base-info")
    fun getLoveTeamBaseInfo(@Query("rid") rid: String, @Query("anchorid") anchorId: Int): Observable<HttpResponse<LoveTeamBaseInfo>>

    /**
     * 首次进房加入真爱团活跃
     */
    @Multipart
    @POST("/room/loveteam/first-come")
    fun upFirstComeTeam(@PartMap map: Map<String, @JvmSuppressWildcards RequestBody>): Observable<HttpResponse<Boolean>>

    @GET("/room/room/password")
    fun getRoomPassword(@Query("rid") rid: String): Observable<HttpResponse<RoomPassword>>

    @GET("/room/room/admin-list")
    fun getRoomAdminerList(@Query("rid") rid: String, @Query("page") page: Int): Observable<HttpResponse<RoomManageBean>>

    @GET("/room/loveteam/grade-info")
    fun getLoveTeamGradeInfo(@Query("rid") rid: String, @Query("teamid") teamId: String): Observable<HttpResponse<LoveTeamGradeInfo>>

    @GET("/room/loveteam/fans")
    fun getLoveTeamFansList(
        @Query("rid") rid: String,
        @Query("page") page: String,
        @Query("pagesize") pageSize: String,
        @Query("status") status: String
    ): Observable<HttpResponse<LoveTeamFansListBean>>

    /**
     * 加入（status "0"）或移出（"1"）真爱团：fansloveid、opeaterid、uid、rid、status
     */
    @Multipart
    @POST("/room/loveteam/user")
    fun editTeamUser(@PartMap map: Map<String, @JvmSuppressWildcards RequestBody>): Observable<HttpResponse<Boolean>>

    /**
     * 扩充团员上限，返回新的上限
     */
    @Multipart
    @POST("/room/loveteam/widen")
    fun widenTeamSize(@PartMap map: Map<String, @JvmSuppressWildcards RequestBody>): Observable<HttpResponse<Int>>

    @Multipart
    @POST("/room/loveteam/name")
    fun editLoveTeamName(@PartMap map: Map<String, @JvmSuppressWildcards RequestBody>): Observable<HttpResponse<Nothing>>

    @GET("/room/chips/list")
    fun getChips(
        @Query("page") page: Int,
        @Query("pagesize") pageSize: Int,
        @Query("exchange_type") exchangeType: Int
    ): Observable<HttpResponse<ChipsListBean>>

    @GET("/room/chips/exchange")
    fun exchangeChips(@Query("product_id") productId: Int, @Query("exchange_type") exchangeType: Int): Observable<HttpResponse<Nothing>>

    @GET("/room/chat1v1/create")
    fun create1v1Chat(@Query("uid") uid: String): Observable<HttpResponse<Create1v1Result>>

    /**
     * result 1 接受、2 拒绝
     */
    @GET("/room/chat1v1/accept")
    fun accept1v1Chat(
        @Query("uid") uid: String,
        @Query("result") result: Int,
        @Query("channel") channel: String
    ): Observable<HttpResponse<Create1v1Result>>

    @GET("/room/chat1v1/disconnect")
    fun disconnect1v1Chat(@Query("uid") uid: String): Observable<HttpResponse<Boolean>>

    @GET("/ucenter/follow/state")
    fun getConcernState(@Query("uid") uid: String): Observable<HttpResponse<ConcernStateBean>>
}
