/*
 * Implements the chat room's model layer: each overriding method picks a request from RoomApi,
 * RequestFactory or GiftServiceImpl and returns it as an RxJava Observable of HttpResponse for the
 * presenter to subscribe to. Most calls pass that request through HttpRequestHelper.request;
 * sendRoomHeart and sendJoinMessage return the RoomApi observable directly instead. The one piece
 * of state is curOnlinePage, which getOnlineUser keeps between calls to page through the online
 * list. Joining and leaving a room check login state on every call, so a signed-out user goes
 * through the visitor endpoints instead.
 */
package com.draretec.voice.voice.lib.ui.model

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
import com.draretec.voice.voice.lib.gift.impl.GiftServiceImpl
import com.draretec.voice.voice.lib.ui.contact.ChatRoomContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.service.RequestFactory
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import com.draretec.voice.baselib.util.AccessUtils
import com.draretec.voice.baselib.provider.SPManager
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * 聊天室 Model
 */
open class ChatRoomModel : ChatRoomContact.Model {

    override fun getCurrentUserInfo(): Observable<HttpResponse<SyUserBean>> {
        return HttpRequestHelper.request(RequestFactory.getUserInfo())
    }

    /**
     * Passes the chosen danmaku id and text with the user and room; the response body type is
     * Nothing, so a subscriber can only react to success or error, not read a payload.
     */
    override fun sendDanmaku(
        userid: Int,
        danmakuId: Int,
        roomId: String,
        word: String
    ): Observable<HttpResponse<Nothing>> {
        return HttpRequestHelper.request(RoomApi.sendDanmaku(userid, danmakuId, roomId, word))
    }

    override fun getDanmakuList(): Observable<HttpResponse<DanmakuBeanList>> {
        return HttpRequestHelper.request(RoomApi.getDanmakuList())
    }

    override fun getRoomBossKing(rid: String): Observable<HttpResponse<RoomKingBean>> {
        return HttpRequestHelper.request(RoomApi.getRoomBoss(rid))
    }

    override fun getRoomInfo(rid: String): Observable<HttpResponse<RoomBean>> {
        return HttpRequestHelper.request(RoomApi.getRoomInfo(rid))
    }

    /**
     * Login state is read at call time, not when the model is built, so the same instance switches
     * endpoints once the user logs in or out.
     */
    override fun joinChannel(rid: String, uid: Int, password: String): Observable<HttpResponse<JoinRoomResut>> {
        return if (!AccessUtils.isLoggedIn()) {
            // In the visitor branch uid is not sent; the room is given the stored third-party
            // device info instead, together with the same password.
            HttpRequestHelper.request(
                    RoomApi.joinRoomVisitor(rid, SPManager.getThirdDeviceInfo(), password))
        } else {
            HttpRequestHelper.request(RoomApi.joinRoom(rid, uid, password))
        }
    }

    override fun leaveChannel(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        // Returns early for visitors so the member leaveRoom call below is reached only when
        // logged in, matching the branch joinChannel took.
        if (!AccessUtils.isLoggedIn()) {
            return HttpRequestHelper.request(RoomApi.leaveRoomVisitor(rid, SPManager.getThirdDeviceInfo()))
        }
        return HttpRequestHelper.request(RoomApi.leaveRoom(rid, uid))
    }

    override fun getRoleList(rid: String): Observable<HttpResponse<RoleListResult>> {
        return HttpRequestHelper.request(RoomApi.getRoleList(rid))
    }

    override fun getRoomToken(rid: String, uid: Int): Observable<HttpResponse<RoomTokenResult>> {
        return HttpRequestHelper.request(RoomApi.getRoomToken(rid, uid))
    }


    override fun requestMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return HttpRequestHelper.request(RoomApi.requestMic(rid, uid))
    }

    override fun cancelRequestMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return HttpRequestHelper.request(RoomApi.cancelRequestMic(rid, uid))
    }

    override fun downDirector(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return HttpRequestHelper.request(RoomApi.downDirector(rid, uid))
    }

    override fun upDirector(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return HttpRequestHelper.request(RoomApi.upDirector(rid, uid))
    }

    override fun openMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> {
        return HttpRequestHelper.request(RoomApi.openMic(rid, uid, position))
    }

    override fun closeMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> {
        return HttpRequestHelper.request(RoomApi.closeMic(rid, uid, position))
    }

    override fun upMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> {
        return HttpRequestHelper.request(RoomApi.upMic(rid, uid, position))
    }

    override fun downMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> {
        return HttpRequestHelper.request(RoomApi.downMic(rid, uid, position))
    }

    override fun userGoout(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return HttpRequestHelper.request(RoomApi.userGoout(rid, uid))
    }

    override fun userGooutCancel(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return HttpRequestHelper.request(RoomApi.userGooutCancel(rid, uid))
    }

    override fun userSilence(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return HttpRequestHelper.request(RoomApi.userSilence(rid, uid))
    }

    override fun userSilenceCancel(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return HttpRequestHelper.request(RoomApi.userSilenceCancel(rid, uid))
    }

    override fun openDirectorMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return HttpRequestHelper.request(RoomApi.directorMicOpen(rid, uid))
    }

    override fun closeDirectorMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return HttpRequestHelper.request(RoomApi.directorMicClose(rid, uid))
    }

    /**
     * Takes both uid and guestId, so one user's status can be asked about another user in the same
     * room.
     */
    override fun userStatus(rid: String, uid: Int, guestId: Int): Observable<HttpResponse<UserStatusResult>> {
        return HttpRequestHelper.request(RoomApi.getUserStatus(rid, uid, guestId))
    }

    override fun userFollow(userid: Int): Observable<HttpResponse<AddConcernBean>> {
        return HttpRequestHelper.request(RequestFactory.addConcern(userid))
    }

    /**
     * Unlike userFollow, the body is typed Any, so a caller gets no AddConcernBean back when
     * unfollowing.
     */
    override fun userFollowCancel(userid: Int): Observable<HttpResponse<Any>> {
        return HttpRequestHelper.request(RequestFactory.deleteConcern(userid))
    }

    override fun openRoom(rid: String): Observable<HttpResponse<ActionResult>> {
        return HttpRequestHelper.request(RoomApi.openRoom(rid))
    }

    override fun closeRoom(rid: String): Observable<HttpResponse<ActionResult>> {
        return HttpRequestHelper.request(RoomApi.closeRoom(rid))
    }

    override fun regainUser(accessToken: String): Observable<HttpResponse<SyUserBean>> {
        // RxJava timeout makes this observable fail with a TimeoutException if the user-info
        // request emits nothing within 8 seconds; getCurrentUserInfo uses the same request without
        // this limit.
        val observable =  RequestFactory.getUserInfo().timeout(8, TimeUnit.SECONDS)
        return HttpRequestHelper.request(observable)
    }

    override fun filterMessage(msg: String): Observable<HttpResponse<WordFilterBean>> {
        return HttpRequestHelper.request(RequestFactory.filterWord(msg))
    }

    /**
     * The result is a list of lists of FloatBean, so a caller walks groups first and the entries
     * inside each group second.
     */
    override fun getRoomOperation(): Observable<HttpResponse<List<List<FloatBean>>>> {
        return HttpRequestHelper.request(RoomApi.getRoomOperation())
    }

    /**
     * Shared between calls to getOnlineUser on this instance; it starts at 1 and no other method
     * reads or resets it.
     */
    private var curOnlinePage = 1
    override fun getOnlineUser(roomId: String, onlyRefreshNumber: Boolean, isRefreshMore: Boolean): Observable<HttpResponse<OnlineUserBean>> {
        // A plain refresh rewinds to page 1, while a load-more moves one page forward; for example
        // refresh, more, more requests pages 1, 2 and 3.
        if (!isRefreshMore) {
            curOnlinePage = 1
        } else {
            // The page advances before the request is sent, whatever its outcome, so a failed
            // load-more followed by another load-more skips that page unless a refresh comes
            // between.
            curOnlinePage += 1
        }
        return HttpRequestHelper.request(RoomApi.getOnlineUser(roomId, curOnlinePage))
    }

    override fun getRankTopThree(channel: String): Observable<HttpResponse<TopUserBeanList>> {
        // The period is fixed to "weekly"; the channel argument is the only thing a caller can
        // vary.
        return HttpRequestHelper.request(GiftServiceImpl.getTopUser(channel, "weekly"))
    }

    fun sendRoomHeart(roomId: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        // Returned as RoomApi gives it, without HttpRequestHelper.request around it, unlike the
        // overriding calls in this class.
        return RoomApi.sendRoomHeart(roomId, uid)
    }



    /**
     * Duration is passed as a String, unchanged; startPK, stopPK and syncPK all return PKListBean,
     * so one parser can handle every PK reply.
     */
    override fun startPK(roomId: String, duration: String) : Observable<HttpResponse<PKListBean>>{
        return HttpRequestHelper.request(RoomApi.startPK(roomId,duration))
    }
    /**
     * A PK is stopped by its sid, not by the room id used to start and sync it.
     */
    override fun stopPK(sid:Int):  Observable<HttpResponse<PKListBean>>{
        return HttpRequestHelper.request(RoomApi.stopPK(sid))
    }
    override fun syncPK(roomId: String):  Observable<HttpResponse<PKListBean>>{
        return HttpRequestHelper.request(RoomApi.syncPK(roomId))
    }

    /**
     * Packet count and total amount go as given; the Nothing body type leaves a subscriber only
     * the success or error signal.
     */
    override fun sendGroupRedPacket(nums: Int, amount: Int, roomid: String): Observable<HttpResponse<Nothing>> {
        return HttpRequestHelper.request(RoomApi.sendGroupRedPacket(nums, amount, roomid))
    }

    override fun getGroupRedPacket(roomId: String): Observable<HttpResponse<RedPackListBean>> {
        return HttpRequestHelper.request(RoomApi.getGroupRedPacket(roomId))
    }

    override fun getRedPackRecord(roomID: String, redPackID: String) : Observable<HttpResponse<ReceivedRedPackBean>> {
        return HttpRequestHelper.request(RoomApi.getRedPackRecord(roomID, redPackID))
    }

    override fun getConfirmConcern(uid: Int): Observable<HttpResponse<Any>> {
        // The only call here that passes false as a second argument to HttpRequestHelper.request;
        // every other call uses the single-argument form.
        return HttpRequestHelper.request(RequestFactory.getConfirmConcern(uid), false)
    }

    override fun checkLoginGift() : Observable<HttpResponse<PropertyResult>> {
        // Both checks share getProperty and differ only in the key string, here "bee_firstlogin"
        // and below "first_recharge".
        return HttpRequestHelper.request(RequestFactory.getProperty("bee_firstlogin"))
    }

    override fun checkFirstRecharge() : Observable<HttpResponse<PropertyResult>> {
        return HttpRequestHelper.request(RequestFactory.getProperty("first_recharge"))
    }

    /**
     * Room id is an Int here, while most room calls in this class take it as a String.
     */
    override fun getSofaList(roomId: Int) : Observable<HttpResponse<SofaListBean>> {
        return HttpRequestHelper.request(RoomApi.getSofaList(roomId))
    }

    override fun buySofa(roomid: Int, sofaid: Int, price: Int) : Observable<HttpResponse<Nothing>> {
        return HttpRequestHelper.request(RoomApi.buySofa(roomid, sofaid, price))
    }

    override fun openMicMode(rid: String) : Observable<HttpResponse<RoomBean>> {
        // openMicMode and closeMicMode send identical roomUpdate arguments apart from the last
        // one, "1" here and "0" below; the other empty strings and -1 are passed unchanged in
        // both.
        return HttpRequestHelper.request(RoomApi.roomUpdate(rid, "", "", "", "", "", "", "", -1, "", "1"))
    }

    override fun closeMicMode(rid: String) : Observable<HttpResponse<RoomBean>> {
        return HttpRequestHelper.request(RoomApi.roomUpdate(rid, "", "", "", "", "", "", "", -1, "", "0"))
    }

    override fun getLoveTeamBaseInfo(userID: Int, rid: String): Observable<HttpResponse<LoveTeamBaseInfo>> {
        return HttpRequestHelper.request(RoomApi.getLoveTeamBaseInfo(userID, rid))
    }

    /**
     * The love team of the room as the current user sees it.
     */
    fun getLoveTeamBaseInfo(rid: String): Observable<HttpResponse<LoveTeamBaseInfo>> {
        // With no stored current user, userid 0 is sent rather than failing, so the request still
        // goes out.
        return getLoveTeamBaseInfo(SPManager.getCurrentUserInfo()?.userid ?: 0, rid)
    }

    /**
     * The user's presence in the room (its heart) comes before the room hears that they came in.
     */
    fun sendJoinMessage(user: SyUserBean, roomId: String): Observable<HttpResponse<ActionResult>> {
        // Of the user only userid is read; the request is the same room heart that sendRoomHeart
        // sends.
        return RoomApi.sendRoomHeart(roomId, user.userid)
    }

    /**
     * Same as sendJoinMessage, for a user who came in onto a seat.
     */
    fun sendMicJoinMessage(user: SyUserBean, roomId: String): Observable<HttpResponse<ActionResult>> = sendJoinMessage(user, roomId)

    override fun upFirstComeTeam(userID: String, roomId: String): Observable<HttpResponse<Boolean>> {
        // Unlike most calls here, the user id is taken as a String, and the reply is a Boolean
        // body.
        return HttpRequestHelper.request(RoomApi.upFirstComeTeam(userID, roomId))
    }

}
