/*
 * Wraps the room-related remote calls of a voice-chat client as a singleton that inherits
 * apiService from BaseApi. Each method returns that service's RxJava Observable without
 * subscribing to it, so callers must subscribe themselves. Most methods pass their arguments
 * straight through, sometimes under different parameter names, such as a user id sent as position
 * or type. Some also fix an operation code taken from the private constants for mic, ban and list
 * requests. The room create and update paths and the love-team edits instead build a map of
 * multipart text parts keyed by form field name, adding an icon file part where the form has one.
 * The object holds no mutable fields of its own.
 */
package com.draretec.voice.voice.lib.api.impl

import com.draretec.voice.baselib.bean.ConcernStateBean
import com.draretec.voice.baselib.bean.Create1v1Result
import com.draretec.voice.baselib.bean.FindFriendBean
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.input.lib.DanmakuBeanList
import com.draretec.voice.message.center.lib.bean.EmojiBean
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.message.center.lib.bean.RoomKingBean
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.api.service.RoomService
import com.draretec.voice.voice.lib.bean.CheckCreateEnableResult
import com.draretec.voice.voice.lib.bean.ChipsListBean
import com.draretec.voice.voice.lib.bean.ConcernTotalResult
import com.draretec.voice.voice.lib.bean.CreateRoomType
import com.draretec.voice.voice.lib.bean.DisableListResult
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
import com.draretec.voice.voice.lib.bean.RoomBgBean
import com.draretec.voice.voice.lib.bean.RoomHotBlockListBean
import com.draretec.voice.voice.lib.bean.RoomListResult
import com.draretec.voice.voice.lib.bean.RoomManageBean
import com.draretec.voice.voice.lib.bean.RoomPassword
import com.draretec.voice.voice.lib.bean.RoomTokenResult
import com.draretec.voice.voice.lib.bean.RoomTypeListResult
import com.draretec.voice.voice.lib.bean.SofaListBean
import com.draretec.voice.voice.lib.bean.SoundTypeResult
import com.draretec.voice.voice.lib.bean.SoundWordResult
import com.draretec.voice.voice.lib.bean.UserStatusResult
import io.reactivex.Observable
import java.io.File
import java.util.HashMap
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The type argument and clazz both name RoomService, which BaseApi uses for the inherited
 * apiService that every method below calls.
 */
object RoomServiceImpl : BaseApi<RoomService>(clazz = RoomService::class.java) {

    /*
     * 用户麦位操作code(导播麦、主麦)
     */
    private val ACTION_DOWN_DIRECTOR = 11
    /**
     * Director codes fall in 11–14. downDirector, upDirector, openDirectorMic and closeDirectorMic
     * send them with the user id in the position argument.
     */
    private val ACTION_UP_DIRECTOR = 12
    private val ACTION_CLOSE_DIRECTOR_MIC = 13
    private val ACTION_OPEN_DIRECTOR_MIC = 14
    /**
     * Seat mic codes 21–24 are used by openMic, closeMic, upMic and downMic, which pass them
     * positionally together with a separate seat position.
     */
    private val ACTION_OPEN_MIC = 21
    private val ACTION_CLOSE_MIC = 22
    private val ACTION_UP_MIC = 23
    private val ACTION_DOWN_MIC = 24
    /**
     * Queue codes 31 and 32 go through the same named call as the director codes, so no seat
     * position is sent with them.
     */
    private val ACTION_REQUEST_MIC = 31
    private val ACTION_CANCEL_REQUEST_MIC = 32

    /*
     * 禁麦、禁言操作code
     */
    private val DISABLE_ACTION_GOOUT = 11
    /**
     * These share the numbers 11, 12, 21 and 22 with the mic action codes. Each group is used only
     * by its own methods (userGoout, userGooutCancel, userSilence, userSilenceCancel).
     */
    private val DISABLE_ACTION_GOOUT_CANCEL = 12
    private val DISABLE_ACTION_SILENCE = 21
    private val DISABLE_ACTION_SILENCE_CANCEL = 22
    /*
    * type 10为禁麦列表 20为禁言列表
     */
    private val DISABLE_LIST_ACTION_GOOUT = 10
    private val DISABLE_LIST_ACTION_SILENCE = 20


    /**
     * page and cid are forwarded in the same order.
     */
    fun getRoomList(page: Int, cid: Int): Observable<HttpResponse<RoomListResult>> =
            apiService.a(page, cid)


    /**
     * Same call name as getRoomList with an extra pagesize argument; Kotlin picks the overload by
     * argument count and types.
     */
    fun getHomeHotList(page: Int, cid: Int, pagesize: Int): Observable<HttpResponse<HomeHotResult>> =
            apiService.a(page, cid, pagesize)

    fun getRoleList(rid: String): Observable<HttpResponse<RoleListResult>> = apiService.a(rid)

    fun getRoomInfo(rid: String): Observable<HttpResponse<RoomBean>> = apiService.b(rid)

    /**
     * The uid is sent in the type argument. password defaults to an empty string when omitted.
     */
    fun joinRoom(rid: String, uid: Int, password: String = ""): Observable<HttpResponse<JoinRoomResut>> {
        return apiService.a(roomID = rid, type = uid, password = password)
    }

    /**
     * A device id takes the place of the user id, and guest (default 1) fills the type argument
     * that joinRoom uses for uid.
     */
    fun joinRoomVisitor(rid: String, devid: String, password: String, guest: Int = 1): Observable<HttpResponse<JoinRoomResut>> {
        return apiService.a(rid = rid, devUid = devid, password = password, type = guest)
    }

    /**
     * Mirrors joinRoomVisitor without a password, using the same device id and guest mapping.
     */
    fun leaveRoomVisitor(rid: String, devid: String, guest: Int = 1): Observable<HttpResponse<ActionResult>> {
        return apiService.a(rid = rid, devUid = devid, type = guest)
    }

    /**
     * Same roomID/type pairing as joinRoom, with uid in type.
     */
    fun leaveRoom(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = apiService.a(roomID = rid, type = uid)

    /**
     * Uses the same roomID/type pairing as leaveRoom but a different call name, so the two cannot
     * be swapped.
     */
    fun getRoomToken(rid: String, uid: Int): Observable<HttpResponse<RoomTokenResult>> = apiService.b(roomID = rid, type = uid)

    /**
     * The uid goes into the position argument, and the fixed ACTION_DOWN_DIRECTOR code tells the
     * request apart from its three siblings below.
     */
    fun downDirector(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> =
            apiService.a(roomID = rid, position = uid, action = ACTION_DOWN_DIRECTOR)

    fun upDirector(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> =
            apiService.a(roomID = rid, position = uid, action = ACTION_UP_DIRECTOR)

    /**
     * Open uses code 14 and close uses 13, the reverse of the up/down pair's ordering.
     */
    fun openDirectorMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> =
            apiService.a(roomID = rid, position = uid, action = ACTION_OPEN_DIRECTOR_MIC)

    fun closeDirectorMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> =
            apiService.a(roomID = rid, position = uid, action = ACTION_CLOSE_DIRECTOR_MIC)


    /**
     * 开麦请求
     */
    fun openMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> =
            apiService.a(rid, uid, ACTION_OPEN_MIC, position)

    /**
     * 关麦请求
     */
    fun closeMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> =
            apiService.a(rid, uid, ACTION_CLOSE_MIC, position)

    /**
     * 上麦
     */
    fun upMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> =
            apiService.a(rid, uid, ACTION_UP_MIC, position)

    /**
     * 下麦
     */
    fun downMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> =
            apiService.a(rid, uid, ACTION_DOWN_MIC, position)

    /**
     * 排麦请求
     */
    fun requestMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> =
            apiService.a(roomID = rid, position = uid, action = ACTION_REQUEST_MIC)

    /**
     * 取消排麦请求
     */
    fun cancelRequestMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> =
            apiService.a(roomID = rid, position = uid, action = ACTION_CANCEL_REQUEST_MIC)

    //主麦禁麦
    fun userGoout(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> =
            apiService.a(rid, uid, DISABLE_ACTION_GOOUT)

    //主麦禁麦注销
    fun userGooutCancel(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> =
            apiService.a(rid, uid, DISABLE_ACTION_GOOUT_CANCEL)

    //主麦禁言
    fun userSilence(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> =
            apiService.a(rid, uid, DISABLE_ACTION_SILENCE)

    //主麦禁言注销
    fun userSilenceCancel(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> =
            apiService.a(rid, uid, DISABLE_ACTION_SILENCE_CANCEL)

    /**
     * The page number travels in the position argument, and type 10 selects the ban list.
     */
    fun gooutList(rid: String, page: Int): Observable<HttpResponse<DisableListResult>> =
            apiService.b(rid = rid, position = page, type = DISABLE_LIST_ACTION_GOOUT)

    /**
     * Identical to gooutList except for type 20; both decode into DisableListResult.
     */
    fun silenceList(rid: String, page: Int): Observable<HttpResponse<DisableListResult>> =
            apiService.b(rid = rid, position = page, type = DISABLE_LIST_ACTION_SILENCE)


    fun userStatus(rid: String, uid: Int, gusetId: Int): Observable<HttpResponse<UserStatusResult>> {
        // uid is sent as position and gusetId as role_type.
        return apiService.c(rid = rid, position = uid, role_type = gusetId)
    }


    /*
     *  添加房间管理员
     */
    fun roomAdminerAdd(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        // Adding and deleting an admin send the same rid/position pair and differ only in the call
        // used (c here, d in roomAdminerDelete).
        return apiService.c(rid = rid, position = uid)
    }

    /*
     * 删除房间管理员
     */
    fun roomAdminerDelete(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return apiService.d(rid = rid, position = uid)
    }

    /*
        * 获取房间管理列表
        */
    fun getRoomAdminerList(page: Int, rid: String): Observable<HttpResponse<RoomManageBean>> {
        // The parameter order is page then rid, the reverse of most methods here. The page number
        // is sent in the type argument.
        return apiService.a(rid = rid, type = page)
    }

    /*
    * 关闭房间
     */
    fun closeRoom(rid: String): Observable<HttpResponse<ActionResult>> {
        // closeRoom and openRoom both take only rid and differ only in the call used.
        return apiService.c(rid = rid)
    }

    /*
    * 开启房间
    */
    fun openRoom(rid: String): Observable<HttpResponse<ActionResult>> {
        return apiService.d(rid = rid)
    }

    /*
    * 获取开播历史
    */
    fun getMyRoomList(page: Int): Observable<HttpResponse<RoomListResult>> {
        return apiService.a(page)
    }

    /*
    * 获取开播类别
    */
    fun getCreateRoomType(): Observable<HttpResponse<List<CreateRoomType>>> {
        return apiService.a()
    }

    /*
    * 更新房间信息
    */
    fun roomUpdate(rid: String, name: String, icon: String, icon_169: String, greeting: String,
                   desc: String, lock: String, password: String, background: Int,
                   background_url: String, micMode: String): Observable<HttpResponse<RoomBean>> {
        // Starts empty; a key is added only for a field that has content, so blank arguments leave
        // that form field out of the request entirely.
        var map: HashMap<String, RequestBody> = HashMap()
        // Assigned exactly once in either branch below, so it needs no initial value.
        var image: MultipartBody.Part
        // 本地图片才上传，网络地址不上传
        if (icon.isNotBlank() && icon.startsWith("http").not()) {
            // Reached only for a non-blank value without an http prefix, which is treated as a
            // local file path.
            var file = File(icon)
            // The media type is always image/jpeg whatever the file's extension. OkHttp reads the
            // file content when the body is written, not here.
            var requestFile: RequestBody = RequestBody.create(MediaType.parse("image/jpeg"), file)
            // The part is named icon_file and carries the file's last path segment, e.g.
            // "/sdcard/DCIM/a.png" yields filename "a.png".
            image = MultipartBody.Part.createFormData("icon_file", file.name, requestFile)
        } else {
            // For a blank icon or one starting with "http", an icon_file part with an empty value
            // is still sent, so the request always has that part.
            image = MultipartBody.Part.createFormData("icon_file", "")
        }

        // rid is the one field added unconditionally, even when blank.
        var rid_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), rid)
        map["rid"] = rid_RequestBody

        // isNotBlank treats whitespace-only text such as "  " as blank, so it is omitted like an
        // empty string.
        if (name.isNotBlank()) {
            var name_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), name)
            map["name"] = name_RequestBody
        }

        if (greeting.isNotBlank()) {
            var greeting_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), greeting)
            map["greeting"] = greeting_RequestBody
        }

        if (desc.isNotBlank()) {
            var desc_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), desc)
            map["desc"] = desc_RequestBody
        }


        if (lock.isNotBlank()) {
            var lock_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), lock)
            map["lock"] = lock_RequestBody
        }

        if (password.isNotBlank()) {
            var password_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), password)
            map["password"] = password_RequestBody
        }

        // Zero and positive values are sent as decimal text; a negative value such as -1 leaves
        // background out. For example, 0 becomes "0".
        if (background >= 0) {
            var background_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), background.toString())
            map["background"] = background_RequestBody
        }

        if (background_url.isNotBlank()) {
            var background_url_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), background_url)
            map["background_url"] = background_url_RequestBody
        }

        // The form key is mike_status, not micMode.
        if (micMode.isNotBlank()) {
            var mikeStatus_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), micMode)
            map["mike_status"] = mikeStatus_RequestBody
        }


        // The text-part map and the single icon part are sent together in one request.
        return apiService.c(map, image)
    }

    /*
    * 创建房间
    */
    fun roomCreate(name: String, greeting: String, desc: String, icon: String, icon_169: String,
                   category: String, micConfig: String, lock: String, password: String,
                   background: Int, background_url: String, isSingle: Boolean): Observable<HttpResponse<RoomBean>> {
        // Unlike roomUpdate, name, greeting, desc, category, micConfig and lock are always added,
        // even when blank.
        var map: HashMap<String, RequestBody> = HashMap()

        var name_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), name)
        map["name"] = name_RequestBody

        var greeting_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), greeting)
        map["greeting"] = greeting_RequestBody


        var desc_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), desc)
        map["desc"] = desc_RequestBody


        var category_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), category)
        map["category"] = category_RequestBody


        // The form key here is micConfig, while roomUpdate sends mic settings under mike_status.
        var micConfig_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), micConfig)
        map["micConfig"] = micConfig_RequestBody

        var lock_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), lock)
        map["lock"] = lock_RequestBody

        // Only password, background and background_url are optional here, with the same rules as
        // in roomUpdate.
        if (password.isNotBlank()) {
            var password_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), password)
            map["password"] = password_RequestBody
        }

        // Same rule as roomUpdate: negative omits the field, zero or more is sent.
        if (background >= 0) {
            var background_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), background.toString())
            map["background"] = background_RequestBody
        }

        if (background_url.isNotBlank()) {
            var background_url_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), background_url)
            map["background_url"] = background_url_RequestBody
        }

        var file: MultipartBody.Part
        // Any non-blank icon is opened as a local file; there is no http prefix check here as
        // there is in roomUpdate.
        if (icon.isNotBlank()) {
            var file_out = File(icon)
            var requestFile: RequestBody = RequestBody.create(MediaType.parse("image/jpeg"), file_out)
            file = MultipartBody.Part.createFormData("icon_file", file_out.name, requestFile)
        } else {
            // A blank icon still yields an empty icon_file part.
            file = MultipartBody.Part.createFormData("icon_file", "")
        }
        // isSingle selects call b, otherwise call a; both receive the same map and icon part.
        return if (isSingle) {
            apiService.b(map, file)
        } else {
            apiService.a(map, file)
        }

    }

    /*
    *检查创建可用
    */
    fun checkCreateEnable(): Observable<HttpResponse<CheckCreateEnableResult>> {
        return apiService.b()
    }

    /*
    *获取房间类型
    */
    fun getRoomType(): Observable<HttpResponse<List<RoomTypeListResult>>> {
        return apiService.c()
    }

    /*
    * 获取房间密码
    */

    fun getRoomPassword(rid: String): Observable<HttpResponse<RoomPassword>> {
        return apiService.e(rid)
    }

    /*
    * 获取弹幕系统列表
    */

    fun getDanmakuList(): Observable<HttpResponse<DanmakuBeanList>> {
        return apiService.d()
    }

    /*
    * 发送弹幕
    */

    fun sendDanmaku(useId: Int, danmakuId: Int, roomId: String, word: String): Observable<HttpResponse<Nothing>> {
        // Arguments are forwarded positionally in the order useId, danmakuId, roomId, word.
        return apiService.a(useId, danmakuId, roomId, word)
    }

    /*
    * 活动列表
    */
    fun getRoomOperation(): Observable<HttpResponse<List<List<FloatBean>>>> {
        // The payload is a list of lists of FloatBean.
        return apiService.e()
    }


    /*
   * 获取用户所在房间信息
   */
    fun getUserJoind(uid: Int): Observable<HttpResponse<RoomBean>> {
        return apiService.b(uid)
    }

    /*
    *获取关注数
    */
    fun getConcernTotal(uid: Int): Observable<HttpResponse<ConcernTotalResult>> {
        return apiService.c(uid)
    }


    /*
    *获取房间推荐
    */
    fun getRoomAlert(): Observable<HttpResponse<RoomAlertResult>> {
        return apiService.f()
    }

    /*
    *获取房间在线用户
    */
    fun getOnlineUser(roomId: String, page: Int): Observable<HttpResponse<OnlineUserBean>> {
        // The page number goes into the online argument.
        return apiService.e(rid = roomId, online = page)
    }

    /*
    * 获取首页的navigation分类目录
    */
    fun getHomeFocus(roomType: Int): Observable<HttpResponse<List<HomeFocusBean>>> {
        return apiService.d(roomType)
    }

    /*
    * 获取首页精选
    */
    fun getHomeMaunalList(cid: Int): Observable<HttpResponse<HomeMaunalResult>> {
        return apiService.e(cid)
    }

    /*
    * 发心跳
    */
    fun sendRoomHeart(roomId: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        // Sends one request per call; nothing in this object repeats it.
        return apiService.f(roomId, uid)
    }

    /*
    * 开启PK
    */
    fun startPK(roomId: String, duration: String): Observable<HttpResponse<PKListBean>> {
        // The duration is passed as a String, not a number.
        return apiService.a(roomId, duration)
    }

    /*
    * 结束PK
    */
    fun stopPK(sid: Int): Observable<HttpResponse<PKListBean>> {
        // stopPK takes a numeric sid, while syncPK takes the room id string; both decode into
        // PKListBean.
        return apiService.f(sid)
    }

    /*
    * PK 状态
    */
    fun syncPK(roomId: String): Observable<HttpResponse<PKListBean>> {
        return apiService.f(roomId)
    }

    /*
    * Emoji
    */
    fun getEmojiList(): Observable<HttpResponse<List<EmojiBean>>> {
        return apiService.g()
    }

    /*
    * 获取房间守护
    */
    fun getRoomGuard(roomId: String): Observable<HttpResponse<RoomKingBean>> {
        return apiService.g(roomId)
    }

    /*
    * 获取房间帝王
    */
    fun getRoomBoss(roomId: String): Observable<HttpResponse<RoomKingBean>> {
        // Both getRoomGuard and getRoomBoss return RoomKingBean but use different calls.
        return apiService.h(roomId)
    }

    /*
    * 发群红包
    */
    fun sendGroupRedPacket(nums: Int, amount: Int, roomid: String): Observable<HttpResponse<Nothing>> {
        // The argument order changes here: the room id goes first, then nums and amount.
        return apiService.d(roomid, nums, amount)
    }

    /*
    * 领群红包
    */
    fun getGroupRedPacket(roomId: String): Observable<HttpResponse<RedPackListBean>> {
        return apiService.i(rid = roomId)
    }

    /*
    *领红包记录
    */
    fun getRedPackRecord(roomId: String, redbag_id: String): Observable<HttpResponse<ReceivedRedPackBean>> {
        // redbag_id is forwarded as the redbagId argument.
        return apiService.b(rid = roomId, redbagId = redbag_id)
    }

    /*
   * 外音列表
   */
    fun getSoundtoneWord(): Observable<HttpResponse<SoundWordResult>> {
        return apiService.h()
    }


    /**
     * The response payload is a String.
     */
    fun sendPostSoundtone(wordId: Int): Observable<HttpResponse<String>> {
        return apiService.g(wordId)
    }

    fun getSoundtone(): Observable<HttpResponse<SoundTypeResult>> {
        return apiService.i()
    }


    /**
     * Returns a FindFriendBean payload for the given user id.
     */
    fun getPersonSoundtone(userId: Int): Observable<HttpResponse<FindFriendBean>> {
        return apiService.h(userId)
    }

    fun SaveSoundtoneWord(wordId: Int): Observable<HttpResponse<ActionResult>> {
        return apiService.i(wordId)
    }

    /**
     * btid is forwarded as a String.
     */
    fun getSoundtoneCheck(btid: String): Observable<HttpResponse<String>> {
        return apiService.j(btid)
    }

    fun getStreamerHourTop(): Observable<HttpResponse<HourTopUserBean>> {
        return apiService.j()
    }

    /*
 * 更换房间背景
 */
    fun getRoomBackground(bgId: Int = -1): Observable<HttpResponse<List<RoomBgBean>>> {
        // -1 is the default and is never forwarded. Any other value, e.g. 3, is sent as is, while
        // -1 results in null being sent.
        if (bgId != -1) {
            return apiService.a(bgId)
        }
        return apiService.a(null)
    }

    /*
    * 获取碎片记录
    */
    fun getChips(pagenum: Int = 1, pagesize: Int = 10, exchange_type: Int): Observable<HttpResponse<ChipsListBean>> {
        // exchange_type has no default and comes last, so a caller relying on the defaults must
        // name it, e.g. getChips(exchange_type = 2).
        return apiService.b(pagenum, pagesize, exchange_type)
    }

    /*
    *  碎片兑换
    */
    fun exchangeChips(product_id: Int, exchange_type: Int): Observable<HttpResponse<Nothing>> {
        return apiService.b(product_id, exchange_type)
    }

    /*
    * 获取房间沙发等级列表
    */
    fun getSofaList(roomId: Int): Observable<HttpResponse<SofaListBean>> {
        // The room id is an Int here and in buySofa, while most methods take it as a String.
        return apiService.j(roomId)
    }

    /*
    * 购买沙发
    */
    fun buySofa(roomid: Int, sofaid: Int, price: Int): Observable<HttpResponse<Nothing>> {
        // Arguments are forwarded in the order roomid, sofaid, price.
        return apiService.c(roomid, sofaid, price)
    }

    fun reportPlayCount(pid: Int): Observable<HttpResponse<Nothing>> {
        return apiService.k(pid)
    }

    /*
    * 之恋团基本信息
    */
    fun getLoveTeamBaseInfo(anchorid: Int, rid: String): Observable<HttpResponse<LoveTeamBaseInfo>> {
        // anchorid is converted to its decimal string and sent as roomID, and rid is sent as uid.
        return apiService.d(roomID = anchorid.toString(), uid = rid)
    }

    /*
   * 之恋团详情
   */
    fun getLoveTeamGradeInfo(anchorid: Int, roomID: Int): Observable<HttpResponse<LoveTeamGradeInfo>> {
        // roomID becomes the roomID string and anchorid becomes the teamID string.
        return apiService.c(roomID = roomID.toString(), teamID = anchorid.toString())
    }

    /*
   * 之恋团 管理用户
   */
    fun editTeamUser(teamID: String, opeaterID: String, userID: String, roomId: String, status: String): Observable<HttpResponse<Boolean>> {
        // All five fields are always added, even when blank.
        var map: HashMap<String, RequestBody> = HashMap()

        var teamID_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), teamID)
        // The team id goes under the key fansloveid.
        map["fansloveid"] = teamID_RequestBody

        var opeaterID_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), opeaterID)
        // The operator id goes under the key opeaterid.
        map["opeaterid"] = opeaterID_RequestBody


        var userID_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), userID)
        map["uid"] = userID_RequestBody

        var roomId_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), roomId)
        map["rid"] = roomId_RequestBody

        var status_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), status)
        map["status"] = status_RequestBody

        // Sends only the text-part map, with no file part.
        return apiService.a(map)
    }

    /*
   * 扩充之恋团人数
   */
    fun widenTeamSize(teamID: String, anchorID: String, roomId: String): Observable<HttpResponse<Int>> {
        // All three fields are always added, even when blank.
        var map: HashMap<String, RequestBody> = HashMap()

        var teamID_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), teamID)
        map["fansloveid"] = teamID_RequestBody

        var opeaterID_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), anchorID)
        // anchorID goes under the key operaterid, which is spelled differently from the opeaterid
        // key in editTeamUser.
        map["operaterid"] = opeaterID_RequestBody

        var roomId_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), roomId)
        map["rid"] = roomId_RequestBody
        // The response payload is an Int.
        return apiService.b(map)

    }

    /*
   * 之恋团粉丝列表
   */
    fun getLoveTeamFansList(roomID: String, pageNum: String, status: String, pageSize: String = "20")
            : Observable<HttpResponse<LoveTeamFansListBean>> {
        // All paging values are strings, and pageSize defaults to "20".
        return apiService.a(roomID = roomID, pageNum = pageNum, pageSize = pageSize, status = status)
    }

    /*
    * 抢先团操作
    */
    fun upFirstComeTeam(userID: String, roomId: String, active: String = "5"): Observable<HttpResponse<Boolean>> {
        // active defaults to "5" and is always sent, together with uid and rid.
        var map: HashMap<String, RequestBody> = HashMap()

        var userID_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), userID)
        map["uid"] = userID_RequestBody

        var status_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), active)
        map["active"] = status_RequestBody

        var roomId_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), roomId)
        map["rid"] = roomId_RequestBody
        return apiService.c(map)

    }


    /*
    * 更新之恋团昵称
    */
    fun editLoveTeamName(name: String, id: String, anchorid: String): Observable<HttpResponse<Nothing>> {
        // All three fields are always added, even when blank.
        var map: HashMap<String, RequestBody> = HashMap()

        var name_RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), name)
        map["name"] = name_RequestBody

        var idBody = RequestBody.create(MediaType.parse("multipart/form-data"), id)
        map["id"] = idBody

        var anchoridBody = RequestBody.create(MediaType.parse("multipart/form-data"), anchorid)
        // The anchorid value is sent under the key rid.
        map["rid"] = anchoridBody
        return apiService.d(map)
    }


    fun mockReportFishScore(score: Int): Observable<HttpResponse<Nothing>> {
        // The score is forwarded unchanged.
        return apiService.l(score)
    }

    fun create1v1Chat(uid: String): Observable<HttpResponse<Create1v1Result>> {
        return apiService.k(uid)
    }

    fun accept1v1Chat(uid: String, result: Int, channelName: String): Observable<HttpResponse<Create1v1Result>> {
        // Arguments are forwarded in the order uid, result, channelName, and the response decodes
        // into Create1v1Result like create1v1Chat.
        return apiService.b(uid, result, channelName)
    }

    fun disconnect1v1Chat(uid: String): Observable<HttpResponse<Boolean>> {
        // The response payload is a Boolean.
        return apiService.l(uid)
    }

    fun getConcernState(uid: String): Observable<HttpResponse<ConcernStateBean>> {
        return apiService.m(uid)
    }

    fun getRoomListV2(): Observable<HttpResponse<RoomHotBlockListBean>> {
        return apiService.k()
    }
}
