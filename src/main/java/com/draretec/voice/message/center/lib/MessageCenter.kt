package com.draretec.voice.message.center.lib

import android.content.Context
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.client.message.lib.MessageClient
import com.draretec.voice.client.message.lib.SyMessageCallbackAdapter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.EmojiBean
import com.draretec.voice.message.center.lib.bean.ExtraBean
import com.draretec.voice.message.center.lib.bean.GameBean
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The room message center: the current user, the room messages (MessageBean JSON sent on the
 * room's socket channel through MessageClient, and every received channel message handed to the
 * callbacks), and the room's voice state.
 *
 * The voice engine itself can't run on the JVM host, so the voice calls keep its state only
 * (joined channel, tokens, role, mic, speaker, music) and the getters answer from that state.
 */
object MessageCenter {

    /**
     * Receives every room message of the joined channels (on the socket's thread).
     */
    interface MessageCallback {
        fun onMessage(message: MessageBean)

        /**
         * Speaking indications of the voice engine; the stand-in engine has no audio and sends none.
         */
        fun onVoiceIndicate(message: MessageBean) {}
    }

    interface MessageListener : MessageCallback

    private val callbacks = CopyOnWriteArrayList<MessageCallback>()
    private val resetActions = CopyOnWriteArrayList<() -> Unit>()

    private val socketListener = object : SyMessageCallbackAdapter() {
        override fun onChannelMessageReceived(fuid: Int, trid: Int, msg: String?) {
            val message = GsonUtils.json2Bean(msg ?: return, MessageBean::class.java) ?: return
            callbacks.forEach {
                try {
                    it.onMessage(message)
                } catch (e: Exception) {
                    LogUtils.e("MessageCenter", e)
                }
            }
        }
    }

    // voice state
    private var roomId: String? = null
    private var video = false
    private var xlToken: String? = null
    private var token: String? = null
    private var role = 2
    private var micOn = false
    private var speakerOn = true
    private var voiceOpened = true
    private var musicPath: String? = null
    private var musicPlaying = false
    private var musicPosition = 0

    object UserCenter {
        @Volatile
        internal var user = SyUserBean()

        fun init(context: Context, user: SyUserBean) {
            this.user = user
            MessageClient.addCallback(socketListener)
        }

        /**
         * Ends the message center: no more room messages or callbacks, the voice state cleared, the
         * reset actions run, the user back to an empty one and the socket closed.
         */
        fun release() {
            MessageClient.removeCallback(socketListener)
            callbacks.clear()
            resetVoice()
            resetActions.forEach { it.invoke() }
            resetActions.clear()
            user = SyUserBean()
            MessageClient.disconnect()
        }

        fun getCurrentUser(): SyUserBean = user

        fun getUser(): SyUserBean = user

        fun userInfo(): SyUserBean = user

        /**
         * Joins a 1v1 voice channel: both sides speak.
         */
        fun joinChannelWithToken(channel: String, token: String) {
            resetVoice()
            roomId = channel
            MessageCenter.token = token
            role = 1
            micOn = true
        }

        fun resetChannel() {
            resetVoice()
        }

        fun setMicMuted(muted: Boolean) {
            micOn = !muted
        }

        fun setSpeakerPhone(isSpeaker: Boolean) {
            speakerOn = isSpeaker
        }

        /**
         * Tells the room's members that its info changed.
         */
        fun refreshRoom(rid: String) {
            sendRoomMessage(rid, MessageBean(MessageActionIds.ACTION_CHANNEL_UPDATE, user.copy()))
        }

        // Room messages about a user, sent to the room rid once a room action went through.

        fun sendMessage(rid: String) = sendRoomMessage(rid, MessageBean(MessageActionIds.ACTION_SEND_MESSAGE, user.copy()))

        fun notifyRoomJoined(rid: String) = sendJoinRoomMessage(rid, user.copy())

        fun notifyUser(rid: String, target: SyUserBean) =
            sendRoomMessage(rid, MessageBean(MessageActionIds.ACTION_USER_INFO_CHANGE, target, operator = user.copy()))

        /** count goes in the message's position (e.g. the user's new online count). */
        fun notifyUserWithCount(rid: String, target: SyUserBean, count: Int) =
            sendRoomMessage(rid, MessageBean(MessageActionIds.ACTION_USER_STATUS_CHANGE, target, operator = user.copy(), position = count))

        fun relayUser(rid: String, target: SyUserBean) =
            sendRoomMessage(rid, MessageBean(MessageActionIds.ACTION_USER_STATUS_MESSAGE, target, operator = user.copy()))

        fun sendUser(rid: String, target: SyUserBean) =
            sendRoomMessage(rid, MessageBean(MessageActionIds.ACTION_USER_FOLLOW, user.copy(), receiver = target))

        /** The user's other follow changes about target: status 1 unfollowed, 2 blocked, 3 block taken back. */
        fun sendUnfollowMessage(rid: String, target: SyUserBean) =
            sendRoomMessage(rid, MessageBean(MessageActionIds.ACTION_USER_CONCERN, user.copy(), receiver = target, status = 1))

        fun sendBlockMessage(rid: String, target: SyUserBean) =
            sendRoomMessage(rid, MessageBean(MessageActionIds.ACTION_USER_CONCERN, user.copy(), receiver = target, status = 2))

        fun sendCancelMessage(rid: String) = sendRoomMessage(rid, MessageBean(MessageActionIds.ACTION_USER_CONCERN, user.copy(), status = 3))
    }

    fun getCurrentUser(): SyUserBean = UserCenter.user

    fun currentUser(): SyUserBean = UserCenter.user

    val currentUser: SyUserBean @JvmName("currentUserOf") get() = UserCenter.user

    fun getUserInfo(): SyUserBean = UserCenter.user

    fun setUserInfo(user: SyUserBean) {
        UserCenter.user = user
    }

    fun setCurrentUser(user: SyUserBean) {
        UserCenter.user = user
    }

    fun updateUser(user: SyUserBean) {
        UserCenter.user = user
    }

    fun getCurrentRoomId(): String = roomId ?: ""

    /** Receives the room's messages (its socket channel). */
    fun joinChannel(roomId: String) = MessageClient.joinChannel(roomId)

    fun addCallback(callback: MessageCallback) {
        callbacks.addIfAbsent(callback)
        MessageClient.addCallback(socketListener)
    }

    fun removeCallback(callback: MessageCallback) {
        callbacks.remove(callback)
    }

    fun addMessageCallback(callback: MessageCallback) = addCallback(callback)

    fun removeMessageCallback(callback: MessageCallback) = removeCallback(callback)

    fun addListener(listener: MessageListener) = addCallback(listener)

    fun removeListener(listener: MessageListener) = removeCallback(listener)

    /**
     * The action runs once, when the message center is released.
     */
    fun addResetAction(action: () -> Unit) {
        resetActions.add(action)
    }

    // ---- voice ----

    private fun resetVoice() {
        roomId = null
        video = false
        xlToken = null
        token = null
        role = 2
        micOn = false
        voiceOpened = true
        musicPath = null
        musicPlaying = false
        musicPosition = 0
    }

    /**
     * Joins the room's voice as a listener; mtToken is the voice token, xlToken the room's.
     */
    fun joinVoice(roomId: String, xlToken: String?, mtToken: String?) {
        resetVoice()
        this.roomId = roomId
        this.xlToken = xlToken
        token = mtToken
    }

    /**
     * Joins the room's voice with the voice token; audience true joins as a listener, false as a
     * speaker.
     */
    fun joinVoice(roomId: String, mtToken: String?, audience: Boolean) {
        joinVoice(roomId, null, mtToken)
        role = if (audience) 2 else 1
    }

    fun joinVideo(roomId: String, xlToken: String?) {
        joinVoice(roomId, xlToken, null)
        video = true
    }

    /**
     * Leaves the room's voice; with broadcast the room is told the user left.
     */
    fun closeChannel(roomId: String, broadcast: Boolean) {
        if (broadcast) {
            sendRoomMessage(roomId, MessageBean(MessageActionIds.ACTION_USER_LEAVE_CHANNEL, currentUser().copy()))
        }
        if (this.roomId == roomId) {
            resetVoice()
        }
    }

    fun leaveVoice() {
        resetVoice()
    }

    /**
     * Ends the voice state of room rid (e.g. after the room was cleared); other rooms are kept.
     */
    fun clear(rid: String) {
        if (roomId == rid) {
            resetVoice()
        }
    }

    /**
     * Stops (closeVoice) or restarts (openVoice) playing the room's audio.
     */
    fun closeVoice(roomId: String) {
        if (this.roomId == roomId) {
            voiceOpened = false
        }
    }

    fun openVoice(roomId: String) {
        if (this.roomId == roomId) {
            voiceOpened = true
        }
    }

    /**
     * role 1 speaks (on a seat), 2 listens; token is the voice token for the new role.
     */
    fun switchRole(role: Int, token: String?) {
        this.role = role
        this.token = token
        if (role != 1) {
            micOn = false
        }
    }

    fun setToken(role: Int, token: String?) = switchRole(role, token)

    fun setMicOn(on: Boolean) {
        micOn = on
    }

    fun setMuted(muted: Boolean) {
        micOn = !muted
    }

    fun muteMic(muted: Boolean) {
        micOn = !muted
    }

    /**
     * Seat status 1 is an open mic.
     */
    fun setMicStatus(status: Int) {
        micOn = status == 1
    }

    fun setSeatStatus(position: Int, status: Int) {
        role = 1
        micOn = status == 1
    }

    fun isSpeakerOpened(): Boolean = speakerOn

    fun openSpeaker() {
        speakerOn = true
    }

    fun closeSpeaker() {
        speakerOn = false
    }

    fun playMusic(path: String) {
        musicPath = path
        musicPosition = 0
        musicPlaying = true
    }

    fun pauseMusic() {
        musicPlaying = false
    }

    fun resumeMusic() {
        musicPlaying = musicPath != null
    }

    fun stopMusic() {
        musicPath = null
        musicPosition = 0
        musicPlaying = false
    }

    fun seekMusic(position: Int) {
        musicPosition = position
    }

    // ---- room messages ----

    /**
     * Sends message to the room's members (its channel is filled in when missing).
     */
    fun sendRoomMessage(roomId: String, message: MessageBean) {
        if (message.channel.isNullOrEmpty()) {
            message.channel = roomId
        }
        MessageClient.sendChannelMessage(roomId, message.toString())
    }

    fun sendMessage(roomId: String, message: MessageBean) = sendRoomMessage(roomId, message)

    fun sendLevelUpgrade(roomId: String, message: MessageBean) = sendRoomMessage(roomId, message)

    fun sendScreenMessage(roomId: String, message: MessageBean) = sendRoomMessage(roomId, message)

    fun sendRedPackMessage(roomId: String, message: MessageBean) = sendRoomMessage(roomId, message)

    fun sendFollow(roomId: String, message: MessageBean) = sendRoomMessage(roomId, message)

    fun sendGroupMessage(groupId: String?, message: MessageBean) {
        sendRoomMessage(groupId ?: return, message)
    }

    private fun send(roomId: String, action: String, user: SyUserBean? = currentUser().copy(), position: Int = -1,
                     status: Int = 0, msg: MsgBean? = null, extra: ExtraBean? = null, receiver: SyUserBean? = null) {
        sendRoomMessage(roomId, MessageBean(action, user, msg, receiver, position = position, status = status, extra = extra))
    }

    fun sendChatMessage(roomId: String, msg: MsgBean) = send(roomId, MessageActionIds.ACTION_CHAT_MESSAGE, msg = msg)

    fun sendText(roomId: String, msg: MsgBean) = sendChatMessage(roomId, msg)

    /**
     * From the director (position 100).
     */
    fun sendGame(roomId: String, game: GameBean) {
        sendRoomMessage(roomId, MessageBean(MessageActionIds.ACTION_GAME_DIRECTOR_START, currentUser().copy(), game = game, position = 100))
    }

    fun sendGame(roomId: String, position: Int, game: GameBean) {
        sendRoomMessage(roomId, MessageBean(MessageActionIds.ACTION_GAME_START, currentUser().copy(), game = game, position = position))
    }

    fun sendEmoji(roomId: String, emoji: EmojiBean) {
        sendRoomMessage(roomId, MessageBean(MessageActionIds.ACTION_EMOJI_DIRECTOR, currentUser().copy(), emoji = emoji, position = 100))
    }

    fun sendEmoji(roomId: String, position: Int, emoji: EmojiBean) {
        sendRoomMessage(roomId, MessageBean(MessageActionIds.ACTION_EMOJI, currentUser().copy(), emoji = emoji, position = position))
    }

    fun sendUpDirector(roomId: String, user: SyUserBean, status: Int) =
        send(roomId, MessageActionIds.ACTION_UP_DIRECTOR, user, 100, status)

    fun sendUpMic(roomId: String, user: SyUserBean, position: Int, status: Int) =
        send(roomId, MessageActionIds.ACTION_UP_MIC, user, position, status)

    fun sendJoinMicMessage(roomId: String, user: SyUserBean, position: Int) =
        send(roomId, MessageActionIds.ACTION_UP_MIC, user, position)

    fun sendJoinRoomMessage(roomId: String, user: SyUserBean) =
        send(roomId, MessageActionIds.ACTION_USER_JOIN_CHANNEL, user)

    fun sendDownMic(roomId: String, user: SyUserBean, position: Int) =
        send(roomId, MessageActionIds.ACTION_DOWN_MIC, user, position)

    fun sendOpenMic(roomId: String, user: SyUserBean, position: Int) =
        send(roomId, MessageActionIds.ACTION_OPEN_MIC, user, position, 1)

    fun sendCloseMic(roomId: String, user: SyUserBean, position: Int) =
        send(roomId, MessageActionIds.ACTION_CLOSE_MIC, user, position, 2)

    fun sendRequestMic(roomId: String) = send(roomId, MessageActionIds.ACTION_REQ_MIC)

    fun sendDownRequestMic(roomId: String, user: SyUserBean) = send(roomId, MessageActionIds.ACTION_DOWN_REQ, user)

    /**
     * user is the one silenced / sent out; the sender goes in operator.
     */
    fun sendSilence(roomId: String, user: SyUserBean) = sendOperated(roomId, MessageActionIds.ACTION_USER_SILENCE, user)

    fun sendSilenceCancel(roomId: String, user: SyUserBean) = sendOperated(roomId, MessageActionIds.ACTION_USER_SILENCE_CANCEL, user)

    fun sendGoout(roomId: String, user: SyUserBean) = sendOperated(roomId, MessageActionIds.ACTION_USER_GOOUT, user)

    private fun sendOperated(roomId: String, action: String, user: SyUserBean) {
        sendRoomMessage(roomId, MessageBean(action, user, operator = currentUser().copy()))
    }

    fun sendOpenChannel(roomId: String) = send(roomId, MessageActionIds.ACTION_CHANNEL_OPEN)

    fun sendCloseChannel(roomId: String) = send(roomId, MessageActionIds.ACTION_CHANNEL_CLOSE)

    fun sendCleanScreen(roomId: String, user: SyUserBean) = send(roomId, MessageActionIds.ACTION_CLEAN_SCREEN, user.copy())

    fun sendClean(roomId: String, user: SyUserBean) = send(roomId, MessageActionIds.ACTION_CLEAN, user.copy())

    /**
     * PK messages carry the PK list JSON in their extra (type 1).
     */
    fun sendSyncPK(roomId: String, type: Int, data: String) =
        send(roomId, MessageActionIds.ACTION_SYNC_PK, extra = ExtraBean(type, data))

    fun sendStartPK(roomId: String, type: Int, data: String) =
        send(roomId, MessageActionIds.ACTION_START_PK, extra = ExtraBean(type, data))

    fun sendStopPK(roomId: String, type: Int, data: String) =
        send(roomId, MessageActionIds.ACTION_STOP_PK, extra = ExtraBean(type, data))

    // watch rooms: the film being played is shared through the room

    fun requestPosition(roomId: String) = send(roomId, MessageActionIds.ACTION_WATCH_REQ_POSITION)

    fun sendExtra(roomId: String, extra: ExtraBean) = send(roomId, MessageActionIds.ACTION_WATCH_CHANGE_VID, extra = extra)

    fun sendPlayState(roomId: String, state: Int, position: Int, extra: ExtraBean) =
        send(roomId, MessageActionIds.ACTION_WATCH_SEND_SEEK, position = position, status = state, extra = extra)

    fun sendUpdateList(roomId: String) = send(roomId, MessageActionIds.ACTION_WATCH_UPDATE_LIST)

    /**
     * Answers a position request of receiver: the play state and position with the film in extra.
     */
    fun send(roomId: String, status: Int, position: Int, receiver: SyUserBean, extra: ExtraBean) =
        send(roomId, MessageActionIds.ACTION_WATCH_SEND_POSITION, position = position, status = status, extra = extra, receiver = receiver)

    fun sendMessage(roomId: String, status: Int, position: Int, receiver: SyUserBean, extra: ExtraBean) =
        send(roomId, status, position, receiver, extra)
}
