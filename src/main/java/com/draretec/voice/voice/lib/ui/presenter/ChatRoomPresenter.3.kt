package com.draretec.voice.voice.lib.ui.presenter

import android.support.v4.app.Fragment
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.LoveTeamBaseInfo
import com.draretec.voice.voice.lib.bean.SeatBean
import com.draretec.voice.voice.lib.ui.contact.ChatRoomContact
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class ChatRoomPresenter(val requestRepository: RequestRepository) : BasePresenter<ChatRoomContact.View>() {

    private lateinit var hostSeat: SeatBean

    private val seatList = ArrayList<SeatBean>()

    /**
     * This overload also carries the mic position. The overload without position sends a plain
     * room-join message.
     */
    fun sendWelcomeMessage(roomId: String, user: SyUserBean, position: Int) {
        addDisposable(
                requestRepository.sendMicJoinMessage(user, roomId)
                        .compose(RxUtils.ioToMainObservable())
                        .subscribe(SendRequestConsumer(roomId, user, position), LogErrorConsumer)
        )
    }

    private fun clearTeamTimer() {
        clearDisposable("TEAM_INVITE")
    }

    fun sendWelcomeMessage(roomId: String, user: SyUserBean) {
        addDisposable(
                requestRepository.sendJoinMessage(user, roomId)
                        .compose(RxUtils.ioToMainObservable())
                        .subscribe(SendSimpleConsumer(roomId, user), LogTagErrorConsumer)
        )
    }

    fun firstGetLoveTeamBaseInfo(roomId: String) {
        addDisposable(
                requestRepository.getLoveTeamBaseInfo(roomId)
                        .compose(RxUtils.ioToMainObservable())
                        .subscribe({ response: HttpResponse<LoveTeamBaseInfo> ->
                            clearTeamTimer()
                            // With null data, nothing is shown and no timer starts.
                            response.data?.let { info ->
                                view?.showLoveTeamBaseInfo(info)
                                // After three minutes, invite to the team on behalf of the host or another seated user
                                Observable.timer(3L, TimeUnit.MINUTES).subscribe({ _ ->
                                    if (info.status == "0") {
                                        // hostSeat is lateinit, so it must be assigned before this
                                        // timer fires. The host is used only when the seat is
                                        // occupied by someone other than the current user.
                                        if (hostSeat.user != null && hostSeat.user?.userid != SPManager.getUser()?.userid) {
                                            (view as? Fragment)?.view?.post {
                                                view?.addMessage(MessageBean(MessageActionIds.LOVE_TEAM_INVITE, hostSeat.user,
                                                        MsgBean(0L, "认识那么久,加入${info.name}一起玩吧 >")))
                                            }
                                        } else {
                                            // Falls back to the first seat in seatList order held
                                            // by someone other than the current user. If there is
                                            // none, no invite is shown.
                                            seatList.firstOrNull { seat ->
                                                seat.user != null && seat.user?.userid != SPManager.getUser()?.userid
                                            }?.also { seat ->
                                                (view as? Fragment)?.view?.post {
                                                    view?.addMessage(MessageBean(MessageActionIds.LOVE_TEAM_INVITE, seat.user,
                                                            MsgBean(0L, "认识那么久,加入${info.name}一起玩吧 >")))
                                                }
                                            }
                                        }
                                    }
                                }, { e -> LogUtils.e(e) })
                            }
                        }, { e -> LogUtils.e(e) })
        )
    }

    object LogErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            LogUtils.e(t)
        }
    }

    object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }

    class SendRequestConsumer(private val roomId: String, private val user: SyUserBean, val position: Int) : Consumer<HttpResponse<ActionResult>> {
        override fun accept(t: HttpResponse<ActionResult>) {
            // Broadcast only after the join request succeeds. On failure, LogErrorConsumer only
            // logs the error.
            MessageCenter.sendJoinMicMessage(roomId, user, position)
        }

    }

    object LogTagErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // Logs only the message, which may be null.
            LogUtils.e("chatroompresenter", t.message)
        }
    }

    class SendSimpleConsumer(private val roomId: String, private val user: SyUserBean) : Consumer<HttpResponse<ActionResult>> {
        override fun accept(t: HttpResponse<ActionResult>) {
            MessageCenter.sendJoinRoomMessage(roomId, user)
        }
    }

}
