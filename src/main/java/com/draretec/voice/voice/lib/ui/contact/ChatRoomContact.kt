package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.bean.AddConcernBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.bean.WordFilterBean
import com.draretec.voice.gift.lib.bean.TopUserBeanList
import com.draretec.voice.input.lib.DanmakuBeanList
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.message.center.lib.bean.RoomKingBean
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.PropertyResult
import com.draretec.voice.voice.lib.bean.FloatBean
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.LoveTeamBaseInfo
import com.draretec.voice.voice.lib.bean.OnlineUserBean
import com.draretec.voice.voice.lib.bean.ReceivedRedPackBean
import com.draretec.voice.voice.lib.bean.RedPackListBean
import com.draretec.voice.voice.lib.bean.RoleListResult
import com.draretec.voice.voice.lib.bean.RoomTokenResult
import com.draretec.voice.voice.lib.bean.SofaListBean
import com.draretec.voice.voice.lib.bean.UserStatusResult

import io.reactivex.Observable

class ChatRoomContact {

    interface Model {
        fun getCurrentUserInfo(): Observable<HttpResponse<SyUserBean>>

        fun sendDanmaku(userid: Int, danmakuId: Int, roomId: String, word: String): Observable<HttpResponse<Nothing>>

        fun getDanmakuList(): Observable<HttpResponse<DanmakuBeanList>>

        fun getRoomBossKing(rid: String): Observable<HttpResponse<RoomKingBean>>

        fun getRoomInfo(rid: String): Observable<HttpResponse<RoomBean>>

        fun joinChannel(rid: String, uid: Int, password: String): Observable<HttpResponse<JoinRoomResut>>

        fun leaveChannel(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>

        fun getRoleList(rid: String): Observable<HttpResponse<RoleListResult>>

        fun getRoomToken(rid: String, uid: Int): Observable<HttpResponse<RoomTokenResult>>

        fun requestMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>

        fun cancelRequestMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>

        fun downDirector(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>

        fun upDirector(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>

        fun openMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>>

        fun closeMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>>

        fun upMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>>

        fun downMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>>

        fun userGoout(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>

        fun userGooutCancel(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>

        fun userSilence(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>

        fun userSilenceCancel(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>

        fun openDirectorMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>

        fun closeDirectorMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>

        fun userStatus(rid: String, uid: Int, guestId: Int): Observable<HttpResponse<UserStatusResult>>

        fun userFollow(userid: Int): Observable<HttpResponse<AddConcernBean>>

        fun userFollowCancel(userid: Int): Observable<HttpResponse<Any>>

        fun openRoom(rid: String): Observable<HttpResponse<ActionResult>>

        fun closeRoom(rid: String): Observable<HttpResponse<ActionResult>>

        fun regainUser(accessToken: String): Observable<HttpResponse<SyUserBean>>

        fun filterMessage(msg: String): Observable<HttpResponse<WordFilterBean>>

        fun getRoomOperation(): Observable<HttpResponse<List<List<FloatBean>>>>

        fun getOnlineUser(roomId: String, onlyRefreshNumber: Boolean, isRefreshMore: Boolean): Observable<HttpResponse<OnlineUserBean>>

        fun getRankTopThree(channel: String): Observable<HttpResponse<TopUserBeanList>>

        fun startPK(roomId: String, duration: String): Observable<HttpResponse<PKListBean>>

        fun stopPK(sid: Int): Observable<HttpResponse<PKListBean>>

        fun syncPK(roomId: String): Observable<HttpResponse<PKListBean>>

        fun sendGroupRedPacket(nums: Int, amount: Int, roomid: String): Observable<HttpResponse<Nothing>>

        fun getGroupRedPacket(roomId: String): Observable<HttpResponse<RedPackListBean>>

        fun getRedPackRecord(roomID: String, redPackID: String): Observable<HttpResponse<ReceivedRedPackBean>>

        fun getConfirmConcern(uid: Int): Observable<HttpResponse<Any>>

        fun checkLoginGift(): Observable<HttpResponse<PropertyResult>>

        fun checkFirstRecharge(): Observable<HttpResponse<PropertyResult>>

        fun getSofaList(roomId: Int): Observable<HttpResponse<SofaListBean>>

        fun buySofa(roomid: Int, sofaid: Int, price: Int): Observable<HttpResponse<Nothing>>

        fun openMicMode(rid: String): Observable<HttpResponse<RoomBean>>

        fun closeMicMode(rid: String): Observable<HttpResponse<RoomBean>>

        fun getLoveTeamBaseInfo(userID: Int, rid: String): Observable<HttpResponse<LoveTeamBaseInfo>>

        fun upFirstComeTeam(userID: String, roomId: String): Observable<HttpResponse<Boolean>>
    }
}
