package com.draretec.android.watch.lib.presenter

import com.draretec.android.watch.lib.bean.WatchPlayingBean
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.bean.RefreshRoomRedPack
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.ExtraBean
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class WatchRoomPresenter {

    inner class MessageObserver {
        /**
         * Being an inner class of an inner class lets this Rx consumer reach the presenter's state
         * through handleMessage.
         */
        inner class MessageConsumer : Consumer<MessageBean> {
            override fun accept(t: MessageBean) {
                handleMessage(t)
            }
        }
    }

    /**
     * Every incoming bean goes through cleanMessages before the action switch, so listed no-op
     * actions such as ACTION_CLEAN and CLEAN_MESSAGE still get that cleanup. The early returns in
     * the branches below exit this whole function, which is safe only because nothing follows the
     * when.
     */
    private fun MessageObserver.MessageConsumer.handleMessage(bean: MessageBean) {
        cleanMessages(bean)
        when (bean.action) {
            MessageActionIds.CLOSE_MIC -> {
                bean.user?.let {
                    speakers.add(it)
                    view?.updateSeatList(speakers, roomUsers)
                }
            }
            MessageActionIds.DOWN_DIRECTOR -> {
                bean.user?.let {
                    removeSpeaker(it)
                }
            }
            MessageActionIds.DOWN_MIC -> {
                bean.user?.let {
                    // A position outside the seat list skips the seat update, but the user is
                    // still removed from the speakers.
                    if (bean.position in seatList.indices) {
                        seatList[bean.position].user = it
                        view?.updateSeat(bean.position, seatList)
                    }
                    removeSpeaker(it)
                }
                addChatMessage(bean)
                bean.user?.let {
                    // Stats and the mic state are raised only when the seat change concerns the
                    // logged-in user.
                    if (it.userid == MessageCenter.getCurrentUser().userid) {
                        if (bean.position in seatList.indices) {
                            view?.updateMicState(true, seatList[bean.position].status)
                        }

                        val params = mutableMapOf<String, String?>().apply {
                            this["roomID"] = room?.id
                            this["userID"] = bean.user?.userid.toString()
                        }
                        val service = ARouterHelper.getService("/stats/analytics")
                        if (service is StatsUtilService) {
                            service.onEvent(view?.getContext(), "roomUpMic", params.toMap())
                        }
                    }
                }
            }
            MessageActionIds.DOWN_REQ -> {
                val position = bean.position

                // Only the upper bound is checked here. The seat is cleared when in range, and the
                // view refresh and chat message follow either way.
                if (position < seatList.size) {
                    seatList[position].user = null
                }
                view?.updateSeat(position, seatList)

                addChatMessage(bean)
                bean.user?.let {
                    if (it.userid == MessageCenter.getCurrentUser().userid) {
                        view?.updateMicState(false)

                        val params = mutableMapOf<String, String?>().apply {
                            this["roomID"] = room?.id
                            this["userID"] = bean.user?.userid.toString()
                        }
                        val service = ARouterHelper.getService("/stats/analytics")
                        if (service is StatsUtilService) {
                            service.onEvent(view?.getContext(), "roomDownMic", params.toMap())
                        }
                    }
                }
                // This runs for every DOWN_REQ, including when bean.user is null or is someone
                // else, after the current-user mic state and stats.
                closeMic(bean.user, isDownMic = true)
            }
            MessageActionIds.EDIT_LOVE_TEAM -> {
                val dPosition = bean.position
                if (dPosition < seatList.size) {
                    seatList[dPosition].status = 0
                    view?.updateSeat(dPosition, seatList)

                    val targetUser = seatList[dPosition].user
                    if (targetUser?.userid == MessageCenter.getCurrentUser().userid) {
                        view?.updateMicState(true, 0)
                    }
                    // The seat status written above (0 here, 1 for EMOJI) is passed on to closeMic
                    // and the mic state, so the three stay in step.
                    closeMic(targetUser, 0)
                }
            }
            MessageActionIds.EMOJI -> {
                val dPosition = bean.position
                if (dPosition < seatList.size) {
                    seatList[dPosition].status = 1
                    view?.updateSeat(dPosition, seatList)

                    val targetUser = seatList[dPosition].user
                    if (targetUser?.userid == MessageCenter.getCurrentUser().userid) {
                        view?.updateMicState(true, 1)
                    }
                    closeMic(targetUser, 1)
                }
            }
            MessageActionIds.CHAT_ROOM_SYSTEM_MSG, MessageActionIds.ACTION_CLEAN, MessageActionIds.CLEAN_MESSAGE, MessageActionIds.CLOSE_DIRECTOR_MIC -> {

            }
            MessageActionIds.EMOJI_DIRECTOR -> {
                // The operator is shown only to origin roles 1 or 2 when admin messages are
                // enabled. Everyone else gets a copy with operator cleared.
                if ((originRole == 1 || originRole == 2) && SPManager.isAdminMessageVisible()) {
                    addChatMessage(bean)
                } else {
                    addChatMessage(bean.copy(operator = null))
                }
                closeMic(bean.user)
            }
            MessageActionIds.FISH_SCORE -> {
                closeMic(bean.user)
            }
            MessageActionIds.GAME_START -> {
            }
            MessageActionIds.GAME_DIRECTOR_START -> {
                room?.status = 0
            }
            MessageActionIds.USER_LEAVE -> {
                bean.user?.let {
                    removeSpeaker(it)
                    removeRoomUser(it)
                    if ((originRole == 1 || originRole == 2) && SPManager.isAdminMessageVisible()) {
                        addChatMessage(bean)
                    } else {
                        addChatMessage(bean.copy(operator = null))
                    }
                    closeMic(bean.user)
                }
            }
            MessageActionIds.GLOBAL_HOUR_TOP -> {
                reportPlayCount()
            }
            MessageActionIds.ADMIN_DELETE -> {
                // Deletes about the current user are ignored. For anyone else the view's messages
                // are cleaned, and a chat line is added unless the gift category is 3.
                if (bean.user?.userid != MessageCenter.getCurrentUser().userid) {
                    view?.cleanMessages(bean)
                    if (bean.gift?.category_id != 3) {
                        addChatMessage(bean)
                    }
                }
            }
            MessageActionIds.CHANNEL_CLOSE -> {
                // isOnSeat is cleared once the close-mic tip is posted, so a repeated
                // CHANNEL_CLOSE adds no second tip.
                if (isOnSeat) {
                    val message = MessageBean(MessageActionIds.ACTION_CLOSE_MIC, msg = MsgBean(content = SPManager.getMicClosedTip()))
                    addChatMessage(message)
                    isOnSeat = false
                }
                canJoin = true
                // The room is refreshed only after apiFinished is set. Before that, only canJoin
                // changes.
                if (apiFinished) {
                    view?.refreshRoomInfo()
                }
            }
            MessageActionIds.BOSS_SEAT -> {
                bean.user?.apply {
                    if (MessageCenter.getCurrentUser().userid != this.userid) {
                        view?.showUserList(-1, this)
                    }
                }
            }
            MessageActionIds.DEL_USER -> {
                view?.userExit()
            }
            MessageActionIds.MESSAGE_BLANK -> {
                addChatMessage(bean)
            }
            MessageActionIds.CHANNEL_OPEN -> {
                addChatMessage(bean)
            }
            MessageActionIds.RECEIVE_1V1_REQUEST -> {
                addChatMessage(bean)
            }
            MessageActionIds.GLOBAL_SEND_MESSAGE -> {
                addChatMessage(bean)
            }
            MessageActionIds.ACTION_1V1_CONCERN -> {
                addChatMessage(bean)

                // The join is counted and the flag cleared only for the current user in a movie
                // room. Other users, or a non-movie room, open the user list with 1 instead.
                if (bean.user?.userid == MessageCenter.getCurrentUser().userid && isMovieRoom) {
                    val params = mutableMapOf<String, String?>().apply {
                        this["roomID"] = room?.id
                        this["userID"] = MessageCenter.getCurrentUser().userid.toString()
                        this["from"] = from
                    }
                    val service = ARouterHelper.getService("/stats/analytics")
                    if (service is StatsUtilService) {
                        service.onEvent(view?.getContext(), "watchRoomJoin", params.toMap())
                    }

                    setJoinFlag(false)
                } else {
                    bean.user?.let {
                        view?.showUserList(1, it)
                    }
                }
            }
            MessageActionIds.LOVE_TEAM_LEVEL_CHANGE, MessageActionIds.LOVE_TEAM_LEVEL_UPGRADE, MessageActionIds.LOVE_TEAM_INVITE -> {
            }
            MessageActionIds.ROOM_INFO_CHANGED -> {
                handleRoomInfoChanged(bean)
            }
            MessageActionIds.GLOBAL_SEND_GUESS_LAUNCH -> {
                addChatMessage(bean)
            }
            MessageActionIds.MUSIC_MIX_FINISH -> {
                addChatMessage(bean)

                EventBus.getDefault().post(RefreshRoomRedPack())
            }
            MessageActionIds.GLOBAL_SEND_GIFT -> {
            }
            MessageActionIds.GLOBAL_SEND_GUESS_WIN -> {
                addChatMessage(bean)
            }
            MessageActionIds.CHAT_MESSAGE -> {
                addChatMessage(bean)
            }
            MessageActionIds.CHANNEL_UPDATE -> {
                if (bean.user?.userid != MessageCenter.getCurrentUser().userid) {
                    addChatMessage(bean)
                }
            }
            MessageActionIds.CHATROOM_SOFA_CLEAR -> {
                if (bean.user?.userid != MessageCenter.getCurrentUser().userid) {
                    addChatMessage(bean)
                }
            }
            MessageActionIds.CHATROOM_SOFA_SYNC -> {
                if (bean.user?.userid != MessageCenter.getCurrentUser().userid) {
                    addChatMessage(bean)
                }
            }
            MessageActionIds.GUARD_SEAT -> {
            }
            MessageActionIds.SEND_TURN_WIN -> {
                // This branch forwards the current playing state only in mode 1.
                if (mode != 1) {
                    return
                }

                // Any missing piece (room id, user, view, or playing info with a null second)
                // drops the message silently. The playing bean is re-sent as JSON under extra type
                // 7, which the receiving branches below parse back into WatchPlayingBean.
                val roomId = room?.id ?: return
                val user = bean.user ?: return
                val playingInfo = view?.playingInfo() ?: return
                val playBean = playingInfo.second ?: return
                val status = playingInfo.first
                val data = GsonUtils.bean2Json(playBean)
                val extra = ExtraBean(7, data)
                // The mic status is 1 only when the view reports the mic open. A closed mic or a
                // null view both give 2.
                val micStatus = if (view?.isMicOpen() == true) 1 else 2
                MessageCenter.send(roomId, micStatus, status, user, extra)
            }
            MessageActionIds.SEND_GUESS_WIN -> {
                // Only the addressed receiver applies this. Seat state is reset before the playing
                // view is updated.
                if (bean.receiver?.userid == MessageCenter.getCurrentUser().userid) {
                    resetSeatState()

                    val position = bean.position
                    val extra = bean.extra ?: return
                    // The playing view is folded only when status is exactly 1. Any other status
                    // leaves it unfolded.
                    val fold = bean.status == 1
                    if (extra.type == 7) {
                        val watchBean = GsonUtils.json2Bean(extra.data, WatchPlayingBean::class.java) ?: return
                        view?.updateWatchPlaying(position, watchBean, fold)
                    }
                }
            }
            MessageActionIds.SEND_HONEY_COLLECT -> {
                // Messages echoed back from the current user are skipped, since the sender already
                // shows this state.
                if (bean.user?.userid == MessageCenter.getCurrentUser().userid) {
                    //自己的消息不处理
                } else {
                    val position = bean.position
                    val extra = bean.extra ?: return
                    val fold = bean.status == 1
                    if (extra.type == 7) {
                        val watchBean = GsonUtils.json2Bean(extra.data, WatchPlayingBean::class.java) ?: return
                        view?.updateWatchPlaying(position, watchBean, fold)
                    }
                }
            }
            MessageActionIds.SEND_GLOBAL_DANMAKU -> {
                if (bean.user?.userid == MessageCenter.getCurrentUser().userid) {
                    //自己的消息不处理
                } else {
                    val extra = bean.extra ?: return
                    if (extra.type == 7) {
                        val watchBean = GsonUtils.json2Bean(extra.data, WatchPlayingBean::class.java) ?: return

                        val watchPlayingBean = watchBean
                        view?.showPlaying(watchPlayingBean)
                    }
                }
            }
            MessageActionIds.SEND_MESSAGE -> {
                if (bean.user?.userid == MessageCenter.getCurrentUser().userid) {
                    //自己的消息不处理
                } else {
                    view?.showMessageBlank()
                }
            }
            MessageActionIds.SEND_RED_PACK -> {
                if (bean.user?.userid == MessageCenter.getCurrentUser().userid) {
                    //自己的消息不处理
                } else {
                    val position = bean.position
                    val extra = bean.extra ?: return
                    if (extra.type == 7) {
                        val watchBean = GsonUtils.json2Bean(extra.data, WatchPlayingBean::class.java) ?: return
                        // Red-pack updates always fold the playing view, whatever the bean's
                        // status.
                        view?.updateWatchPlaying(position, watchBean, true)
                    }
                }
            }
            MessageActionIds.ACTION_WATCH_OPEN_MIC -> {
                LogUtils.d("receiver ACTION_WATCH_OPEN_MIC")

                view?.openMic()
                // The lambda passed here sets the source to 1. The join success action below runs
                // joinVoiceBlock.
                joinVoiceChannel {
                    setFromChat(1)
                }
            }
            MessageActionIds.SPEAK_AUDIO_INDICATE -> {
                view?.stopPlaying()
                // The seat index is set to -1 before resetState runs.
                onSeatIndex = -1
                resetState()
            }
            MessageActionIds.ACTION_USER_JOIN_VOICE_SUCCESS -> {
                LogUtils.d("receiver ACTION_USER_JOIN_VOICE_SUCCESS")
                joinVoiceBlock.invoke()
            }
            MessageActionIds.TYPING -> {
                // A bean without a user reports user id -1 to the view.
                view?.updateUserSpeaking(bean.user?.userid ?: -1, true)
            }
            MessageActionIds.ACTION_START_PK -> {
                view?.updateUserSpeaking(bean.user?.userid ?: -1, false)
            }
            else -> {
            }
        }
    }

}
