package com.draretec.voice.voice.lib.ui.contact

import android.content.Context
import android.os.Bundle
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.AddConcernBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.bean.WordFilterBean
import com.draretec.voice.gift.lib.bean.TopUserBeanList
import com.draretec.voice.input.lib.DanmakuBean
import com.draretec.voice.input.lib.DanmakuBeanList
import com.draretec.voice.message.center.lib.bean.EmojiBean
import com.draretec.voice.message.center.lib.bean.GameBean
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.message.center.lib.bean.RoomKingBean
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.PropertyResult
import com.draretec.voice.voice.lib.bean.ErrorType
import com.draretec.voice.voice.lib.bean.FloatBean
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.LoveTeamBaseInfo
import com.draretec.voice.voice.lib.bean.OnlineUserBean
import com.draretec.voice.voice.lib.bean.ReceivedRedPackBean
import com.draretec.voice.voice.lib.bean.RedPackBean
import com.draretec.voice.voice.lib.bean.RedPackListBean
import com.draretec.voice.voice.lib.bean.RoleListResult
import com.draretec.voice.voice.lib.bean.RoomTokenResult
import com.draretec.voice.voice.lib.bean.SeatBean
import com.draretec.voice.voice.lib.bean.SofaBean
import com.draretec.voice.voice.lib.bean.SofaListBean
import com.draretec.voice.voice.lib.bean.UserStatusResult

import io.reactivex.Observable

class ChatRoomContact {

    /**
     * The voice room screen. Seats are the director seat (position 100) and the speaker seats
     * (0 until the count of the room's micConfig). The room's panels (gifts, PK, love team, red
     * packs, sofas, games) show what their methods hand over.
     */
    interface View : BaseView {
        fun getContext(): Context?

        fun getChannelId(): String?

        fun setLoading(show: Boolean)

        fun showError(type: ErrorType, message: String)

        fun showRoom(room: RoomBean)

        fun onJoinSuccess()

        fun onJoinRoomFinished()

        fun showMic()

        fun hideMic()

        fun initSeats(micConfig: String)

        fun refreshRole()

        fun showRequesters(requesters: List<SyUserBean>, selfIndex: Int)

        fun refreshSpeakers(speakers: List<SeatBean>)

        fun refreshSpeaker(position: Int, speakers: List<SeatBean>)

        fun showDirector(director: SeatBean)

        /** onSeat: the user holds the director or a speaker seat; status 1 is an open mic. */
        fun showSelfSeat(onSeat: Boolean, status: Int = 0)

        fun updateUserInfo(roomId: String, user: SyUserBean, status: Int, downMic: Boolean)

        fun showUserDialog(roomId: String, user: SyUserBean, status: Int, role: Int, position: Int)

        fun showOnlineUser(data: OnlineUserBean, onlyRefreshNumber: Boolean, isRefreshMore: Boolean)

        /** type 1 a user came in, -1 a user left. */
        fun showUserChange(type: Int, user: SyUserBean)

        fun addMessage(message: MessageBean)

        fun clearMessages()

        fun showDanmakuList(list: List<DanmakuBean>)

        fun showBalanceNotEnough()

        fun leaveRoom()

        /** Reloads the room's seats after the message center joined. */
        fun refreshRoom()

        /** A room message about this room (seats, sofas, managers). */
        fun onChannelMessage(message: MessageBean)

        /** A room message that changes the room's info or notice. */
        fun onMessageUpdate(message: MessageBean)

        fun addDanmaku(message: MessageBean)

        fun showBossKing(roomId: String, king: RoomKingBean, needSendSignal: Boolean)

        fun onBossSeatCleared()

        fun showLoveTeam(info: LoveTeamBaseInfo)

        fun showTopUsers(users: TopUserBeanList)

        fun showRoomOperation(list: List<List<FloatBean>>)

        fun showPKList(pk: PKListBean)

        fun showRedPack(state: Int, list: List<RedPackBean>)

        fun showRedPack(ownerId: String, redPackId: String, roomId: String)

        fun showRedPackInfo(data: RedPackListBean)

        fun showRedPackResult(data: ReceivedRedPackBean)

        fun showLoginGift()

        fun showDailyGift()

        fun showSofaList(list: List<SofaBean>)

        fun onSofaList(list: List<SofaBean>)

        fun refreshSofa()

        fun showGift(message: MessageBean)

        fun showTyping()

        fun showMessageAt(position: Int, message: MessageBean)

        fun sendMessageAt(position: Int, message: MessageBean)

        fun showWatchOpen(open: Boolean)

        fun showWinning(show: Boolean)

        fun showBreakEgg(message: MessageBean)
    }

    interface Presenter {
        fun joinChannel(bundle: Bundle?)

        fun leaveChannel(broadcast: Boolean, real: Boolean)

        fun getRoomInfo(): RoomBean?

        fun getRole(): Int

        fun getRoleList(refresh: Boolean)

        fun checkUserUpgrade()

        fun closeChannel()

        fun openChannel()

        fun sendDanmaku(userid: Int, danmaku: DanmakuBean, word: String)

        fun sendMessage(msg: String)

        fun sendGame(gameBean: GameBean)

        fun sendEmoji(emojiBean: EmojiBean)

        fun upDirector(user: SyUserBean)

        fun downDirector()

        fun openDirectorMic(user: SyUserBean, position: Int)

        fun closeDirectorMic(user: SyUserBean, position: Int)

        fun requestMic()

        fun cancelRequestMicSelf()

        fun downRequestMic(user: SyUserBean)

        fun upMic(user: SyUserBean, position: Int)

        fun downMic(user: SyUserBean, position: Int)

        fun openMic(user: SyUserBean, position: Int)

        fun closeMic(user: SyUserBean, position: Int)

        fun micMuteOrNot()

        fun speakphoneOrNot(block: (muted: Boolean) -> Unit)

        fun userSilence(user: SyUserBean)

        fun userSilenceCancel(user: SyUserBean)

        fun userGoout(user: SyUserBean)

        fun userGooutCancel(user: SyUserBean)

        fun userStatus(user: SyUserBean, position: Int)

        fun userFollow(user: SyUserBean)

        fun userFollowCancel(user: SyUserBean)

        fun isOnSeat(): Boolean

        fun getRoomOperation()

        fun syncPK(sync: Boolean)

        fun startPK(duration: String)

        fun stopPK(sid: Int)

        fun clean()

        fun getOnlineUser(onlyRefreshNumber: Boolean, isRefreshMore: Boolean)

        fun getShareUrl(roomId: String): String

        fun getGroupRedPacket(roomId: String)

        fun getRedPackRecord(roomID: String, redPackID: String)

        fun destroy()

        fun checkLoginGift()

        fun getSofaList()

        fun buySofa(sofa: SofaBean)

        fun isRoomNeedLogin(): Boolean

        fun stopVoice(success: () -> Unit)

        fun startVoice(success: () -> Unit)

        fun getLoveTeamBaseInfo(afterRequest: (() -> Unit)?)

        fun onPause()

        fun onResume()
    }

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
