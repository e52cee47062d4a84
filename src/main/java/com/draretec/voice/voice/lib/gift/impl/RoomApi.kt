package com.draretec.voice.voice.lib.gift.impl

import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.input.lib.DanmakuBeanList
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.message.center.lib.bean.RoomKingBean
import com.draretec.voice.network.base.BaseApi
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
import com.draretec.voice.voice.lib.service2.RoomService
import io.reactivex.Observable
import java.io.File
import java.util.HashMap
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 房间接口
 */
object RoomApi : BaseApi<RoomService>(clazz = RoomService::class.java) {

    /*
     * 麦位操作code：十位 1 导播麦、2 主麦、3 排麦
     */
    private const val ACTION_DOWN_DIRECTOR = 11
    private const val ACTION_UP_DIRECTOR = 12
    private const val ACTION_CLOSE_DIRECTOR_MIC = 13
    private const val ACTION_OPEN_DIRECTOR_MIC = 14
    private const val ACTION_OPEN_MIC = 21
    private const val ACTION_CLOSE_MIC = 22
    private const val ACTION_UP_MIC = 23
    private const val ACTION_DOWN_MIC = 24
    private const val ACTION_REQUEST_MIC = 31
    private const val ACTION_CANCEL_REQUEST_MIC = 32

    /*
     * 禁麦、禁言操作code：奇数为设置，偶数为取消
     */
    private const val DISABLE_ACTION_GOOUT = 11
    private const val DISABLE_ACTION_GOOUT_CANCEL = 12
    private const val DISABLE_ACTION_SILENCE = 21
    private const val DISABLE_ACTION_SILENCE_CANCEL = 22

    fun getRoomInfo(rid: String): Observable<HttpResponse<RoomBean>> = apiService.getRoomInfo(rid)

    fun getRoomType(): Observable<HttpResponse<List<RoomTypeListResult>>> = apiService.getRoomType()

    fun getRoomList(page: Int, cid: Int): Observable<HttpResponse<RoomListResult>> = apiService.getRoomList(page, cid)

    fun getHomeHotList(page: Int, cid: Int, pagesize: Int): Observable<HttpResponse<HomeHotResult>> =
            apiService.getHomeHotList(page, cid, pagesize)

    fun getHomeMaunalList(cid: Int): Observable<HttpResponse<HomeMaunalResult>> = apiService.getHomeMaunalList(cid)

    fun getRoomHotBlockList(): Observable<HttpResponse<RoomHotBlockListBean>> = apiService.getRoomHotBlockList()

    fun getHomeFocus(roomType: Int): Observable<HttpResponse<MutableList<HomeFocusBean>>> = apiService.getHomeFocus(roomType)

    fun getStreamerHourTop(): Observable<HttpResponse<HourTopUserBean>> = apiService.getStreamerHourTop()

    fun checkCreateEnable(): Observable<HttpResponse<CheckCreateEnableResult>> = apiService.checkCreateEnable()

    fun getCreateRoomType(): Observable<HttpResponse<List<CreateRoomType>>> = apiService.getCreateRoomType()

    fun getRoomAlert(): Observable<HttpResponse<RoomAlertResult>> = apiService.getRoomAlert()

    fun getMyRoomList(page: Int): Observable<HttpResponse<RoomListResult>> = apiService.getMyRoomList(page)

    fun getRoomInfoById(uid: Int): Observable<HttpResponse<RoomBean>> = apiService.getUserJoind(uid)

    fun getConcernTotal(uid: Int): Observable<HttpResponse<ConcernTotalResult>> = apiService.getConcernTotal(uid)

    /**
     * 建房：名称、欢迎语、房间类型（category）、麦位配置必传；icon 为本地图片路径时作为 icon_file 上传；
     * isSingle 为个人房，否则公会房
     */
    fun roomCreate(name: String, greeting: String, category: Int, micConfig: String, icon: String, isSingle: Boolean): Observable<HttpResponse<RoomBean>> {
        val map = HashMap<String, RequestBody>()
        map["name"] = textBody(name)
        map["greeting"] = textBody(greeting)
        map["category"] = textBody(category.toString())
        map["micConfig"] = textBody(micConfig)
        val image = if (icon.isNotBlank()) {
            val file = File(icon)
            MultipartBody.Part.createFormData("icon_file", file.name, RequestBody.create(MediaType.parse("image/jpeg"), file))
        } else {
            MultipartBody.Part.createFormData("icon_file", "")
        }
        return if (isSingle) apiService.roomCreateSingle(map, image) else apiService.roomCreate(map, image)
    }

    fun joinRoom(rid: String, uid: Int, password: String = ""): Observable<HttpResponse<JoinRoomResut>> =
            apiService.joinRoom(rid, uid, password)

    fun joinRoomVisitor(rid: String, devid: String, password: String, guest: Int = 1): Observable<HttpResponse<JoinRoomResut>> =
            apiService.joinRoomVisitor(rid, devid, password, guest)

    fun leaveRoom(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = apiService.leaveRoom(rid, uid)

    fun leaveRoomVisitor(rid: String, devid: String, guest: Int = 1): Observable<HttpResponse<ActionResult>> =
            apiService.leaveRoomVisitor(rid, devid, guest)

    fun getRoleList(rid: String): Observable<HttpResponse<RoleListResult>> = apiService.getRoleList(rid)

    fun getRoomToken(rid: String, uid: Int): Observable<HttpResponse<RoomTokenResult>> = apiService.getRoomToken(rid, uid)

    fun downDirector(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> =
            apiService.micAction(rid, uid, ACTION_DOWN_DIRECTOR, -1)

    fun upDirector(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> =
            apiService.micAction(rid, uid, ACTION_UP_DIRECTOR, -1)

    fun directorMicOpen(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> =
            apiService.micAction(rid, uid, ACTION_OPEN_DIRECTOR_MIC, -1)

    fun directorMicClose(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> =
            apiService.micAction(rid, uid, ACTION_CLOSE_DIRECTOR_MIC, -1)

    /**
     * 开麦请求
     */
    fun openMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> =
            apiService.micAction(rid, uid, ACTION_OPEN_MIC, position)

    /**
     * 关麦请求
     */
    fun closeMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> =
            apiService.micAction(rid, uid, ACTION_CLOSE_MIC, position)

    /**
     * 上麦
     */
    fun upMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> =
            apiService.micAction(rid, uid, ACTION_UP_MIC, position)

    /**
     * 下麦
     */
    fun downMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> =
            apiService.micAction(rid, uid, ACTION_DOWN_MIC, position)

    /**
     * 排麦请求
     */
    fun requestMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> =
            apiService.micAction(rid, uid, ACTION_REQUEST_MIC, -1)

    /**
     * 取消排麦请求
     */
    fun cancelRequestMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> =
            apiService.micAction(rid, uid, ACTION_CANCEL_REQUEST_MIC, -1)

    //主麦禁麦
    fun userGoout(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> =
            apiService.disableAction(rid, uid, DISABLE_ACTION_GOOUT)

    fun userGooutCancel(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> =
            apiService.disableAction(rid, uid, DISABLE_ACTION_GOOUT_CANCEL)

    //主麦禁言
    fun userSilence(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> =
            apiService.disableAction(rid, uid, DISABLE_ACTION_SILENCE)

    fun userSilenceCancel(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> =
            apiService.disableAction(rid, uid, DISABLE_ACTION_SILENCE_CANCEL)

    fun getUserStatus(rid: String, uid: Int, guestId: Int): Observable<HttpResponse<UserStatusResult>> =
            apiService.userStatus(rid, uid, guestId)

    fun openRoom(rid: String): Observable<HttpResponse<ActionResult>> = apiService.openRoom(rid)

    fun closeRoom(rid: String): Observable<HttpResponse<ActionResult>> = apiService.closeRoom(rid)

    fun getRoomOperation(): Observable<HttpResponse<List<List<FloatBean>>>> = apiService.getRoomOperation()

    fun getOnlineUser(roomId: String, page: Int): Observable<HttpResponse<OnlineUserBean>> = apiService.getOnlineUser(roomId, page)

    fun sendRoomHeart(roomId: String, uid: Int): Observable<HttpResponse<ActionResult>> = apiService.sendRoomHeart(roomId, uid)

    fun getRoomBoss(roomId: String): Observable<HttpResponse<RoomKingBean>> = apiService.getRoomBoss(roomId)

    fun getDanmakuList(): Observable<HttpResponse<DanmakuBeanList>> = apiService.getDanmakuList()

    fun sendDanmaku(useId: Int, danmakuId: Int, roomId: String, word: String): Observable<HttpResponse<Nothing>> =
            apiService.sendDanmaku(useId, danmakuId, roomId, word)

    fun startPK(roomId: String, duration: String): Observable<HttpResponse<PKListBean>> = apiService.startPK(roomId, duration)

    fun stopPK(sid: Int): Observable<HttpResponse<PKListBean>> = apiService.stopPK(sid)

    fun syncPK(roomId: String): Observable<HttpResponse<PKListBean>> = apiService.syncPK(roomId)

    fun sendGroupRedPacket(nums: Int, amount: Int, roomid: String): Observable<HttpResponse<Nothing>> =
            apiService.sendGroupRedPacket(roomid, nums, amount)

    fun getGroupRedPacket(roomId: String): Observable<HttpResponse<RedPackListBean>> = apiService.getGroupRedPacket(roomId)

    fun getRedPackRecord(roomId: String, redbag_id: String): Observable<HttpResponse<ReceivedRedPackBean>> =
            apiService.getRedPackRecord(roomId, redbag_id)

    fun getSofaList(roomId: Int): Observable<HttpResponse<SofaListBean>> = apiService.getSofaList(roomId)

    fun buySofa(roomid: Int, sofaid: Int, price: Int): Observable<HttpResponse<Nothing>> = apiService.buySofa(roomid, sofaid, price)

    fun getLoveTeamBaseInfo(anchorid: Int, rid: String): Observable<HttpResponse<LoveTeamBaseInfo>> =
            apiService.getLoveTeamBaseInfo(rid, anchorid)

    /**
     * 只提交非空的字段；icon 为本地图片路径时作为 icon_file 上传，background 小于 0 不提交
     */
    fun roomUpdate(rid: String, name: String, icon: String, icon_169: String, greeting: String,
                   desc: String, lock: String, password: String, background: Int,
                   background_url: String, micMode: String): Observable<HttpResponse<RoomBean>> {
        val map = HashMap<String, RequestBody>()
        map["rid"] = textBody(rid)
        if (name.isNotBlank()) map["name"] = textBody(name)
        if (greeting.isNotBlank()) map["greeting"] = textBody(greeting)
        if (desc.isNotBlank()) map["desc"] = textBody(desc)
        if (lock.isNotBlank()) map["lock"] = textBody(lock)
        if (password.isNotBlank()) map["password"] = textBody(password)
        if (background >= 0) map["background"] = textBody(background.toString())
        if (background_url.isNotBlank()) map["background_url"] = textBody(background_url)
        if (micMode.isNotBlank()) map["mike_status"] = textBody(micMode)
        val image = if (icon.isNotBlank() && !icon.startsWith("http")) {
            val file = File(icon)
            MultipartBody.Part.createFormData("icon_file", file.name, RequestBody.create(MediaType.parse("image/jpeg"), file))
        } else {
            MultipartBody.Part.createFormData("icon_file", "")
        }
        return apiService.roomUpdate(map, image)
    }

    fun upFirstComeTeam(userID: String, roomId: String, active: String = "5"): Observable<HttpResponse<Boolean>> {
        val map = HashMap<String, RequestBody>()
        map["uid"] = textBody(userID)
        map["active"] = textBody(active)
        map["rid"] = textBody(roomId)
        return apiService.upFirstComeTeam(map)
    }

    fun getRoomPassword(rid: String): Observable<HttpResponse<RoomPassword>> = apiService.getRoomPassword(rid)

    fun getRoomAdminerList(page: Int, rid: String): Observable<HttpResponse<RoomManageBean>> = apiService.getRoomAdminerList(rid, page)

    fun getLoveTeamGradeInfo(anchorid: Int, roomID: Int): Observable<HttpResponse<LoveTeamGradeInfo>> =
            apiService.getLoveTeamGradeInfo(roomID.toString(), anchorid.toString())

    fun getLoveTeamFansList(roomID: String, pageNum: String, status: String, pageSize: String = "20"): Observable<HttpResponse<LoveTeamFansListBean>> =
            apiService.getLoveTeamFansList(roomID, pageNum, pageSize, status)

    fun editTeamUser(teamID: String, opeaterID: String, userID: String, roomId: String, status: String): Observable<HttpResponse<Boolean>> =
            apiService.editTeamUser(mapOf("fansloveid" to textBody(teamID), "opeaterid" to textBody(opeaterID),
                    "uid" to textBody(userID), "rid" to textBody(roomId), "status" to textBody(status)))

    fun widenTeamSize(teamID: String, anchorID: String, roomId: String): Observable<HttpResponse<Int>> =
            apiService.widenTeamSize(mapOf("fansloveid" to textBody(teamID), "operaterid" to textBody(anchorID), "rid" to textBody(roomId)))

    fun editLoveTeamName(name: String, id: String, rid: String): Observable<HttpResponse<Nothing>> =
            apiService.editLoveTeamName(mapOf("name" to textBody(name), "id" to textBody(id), "rid" to textBody(rid)))

    fun getChips(pagenum: Int = 1, pagesize: Int = 10, exchange_type: Int): Observable<HttpResponse<ChipsListBean>> =
            apiService.getChips(pagenum, pagesize, exchange_type)

    fun exchangeChips(product_id: Int, exchange_type: Int): Observable<HttpResponse<Nothing>> = apiService.exchangeChips(product_id, exchange_type)

    fun create1v1Chat(uid: String): Observable<HttpResponse<Create1v1Result>> = apiService.create1v1Chat(uid)

    fun accept1v1Chat(uid: String, result: Int, channelName: String): Observable<HttpResponse<Create1v1Result>> =
            apiService.accept1v1Chat(uid, result, channelName)

    fun disconnect1v1Chat(uid: String): Observable<HttpResponse<Boolean>> = apiService.disconnect1v1Chat(uid)

    fun getConcernState(uid: String): Observable<HttpResponse<ConcernStateBean>> = apiService.getConcernState(uid)

    private fun textBody(value: String): RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), value)
}
