package com.draretec.voice.voice.lib.ui.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.bean.RefreshRoomRedPack
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.UserCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.message.center.lib.bean.RoomKingBean
import com.draretec.voice.voice.lib.bean.BoonBean
import com.draretec.voice.voice.lib.bean.MusicPlayEvent
import com.draretec.voice.voice.lib.bean.MusicPlayOperation
import com.draretec.voice.voice.lib.bean.SeatBean
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

@Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
class ChatRoomPresenter {

  private var requesterIndex = 0
  private var role = 0
  private var channel: RoomBean? = null
  private var director = SeatBean()

  var messages = mutableListOf<MessageBean>()

  private var requesters: ArrayList<SyUserBean> = ArrayList()

  private var speakers: ArrayList<SeatBean> = ArrayList()
  private var from: String? = null

  private var isNeedShowWelcome = true
  private var isNeedShowAlert = true

  /**
   * Stores the message before handing it to the view, so the list and the view's chat hold the
   * same entries in the same order.
   */
  private fun addChatMessage(message: MessageBean) {
    messages.add(message)
    getView()?.addChatMessage(message)
  }

  /**
   * Keeps only messages whose action is ACTION_LOVE_TEAM_UPGRADE and drops the rest; the parameter
   * is not read. The view is not told here, so it keeps showing what it already has.
   */
  private fun cleanMessages(message: MessageBean) {
    messages.removeAll { it.action != MessageActionIds.ACTION_LOVE_TEAM_UPGRADE }
  }

  inner class MessageSubscriber : Consumer<MessageBean> {

    override fun accept(message: MessageBean) {
      // Runs for every message before the action-specific branch below, including actions that
      // match no branch.
      handleMessageAction(message)
      when {
        message.action == MessageActionIds.ACTION_CLOSE_MIC -> {
          message.user?.let {
            requesters.add(it)
            getView()?.updateRequesters(requesters, requesterIndex)
          }
        }

        message.action == MessageActionIds.ACTION_DOWN_DIRECTOR -> {
          message.user?.let {
            removeRequester(it)
          }
        }

        message.action == MessageActionIds.ACTION_DOWN_MIC -> {
          message.user?.let {
            // Unlike the other seat branches, the index is not checked against speakers.size here.
            speakers[message.position].user = it
            getView()?.updateSeat(message.position, speakers)
            // The seat is filled and redrawn before the user leaves the requester list, so the
            // view never shows the user in neither place.
            removeRequester(it)
          }
          addChatMessage(message)
          message.user?.let { user ->
            if (user.userid == UserCenter.userInfo().userid) {
              // The self mic state reuses the seat's current status rather than a fixed value.
              getView()?.setSelfMicState(true, speakers[message.position].status)
              ARouterHelper.getService("/stats/analytics")?.run {
                if (this is StatsUtilService) {
                  track(getView()?.getContext(), "roomUpMic", mapOf(
                    "roomID" to channel?.id,
                    "userID" to "${message.user?.userid}"
                  ))
                }
              }
            }
          }
        }

        message.action == MessageActionIds.ACTION_DOWN_REQ -> {
          // A position past the last seat leaves the list alone, but updateSeat below is still
          // called with that position.
          if (message.position < speakers.size) {
            speakers[message.position].user = null
          }
          getView()?.updateSeat(message.position, speakers)
          addChatMessage(message)
          message.user?.let { user ->
            if (user.userid == UserCenter.userInfo().userid) {
              getView()?.setSelfMicState(false)
              ARouterHelper.getService("/stats/analytics")?.run {
                if (this is StatsUtilService) {
                  track(getView()?.getContext(), "roomDownMic", mapOf(
                    "roomID" to channel?.id,
                    "userID" to "${message.user?.userid}"
                  ))
                }
              }
            }
          }
          updateSeatUser(message.user, isDown = true)
        }

        message.action == MessageActionIds.ACTION_EDIT_LOVE_TEAM -> {
          if (message.position < speakers.size) {
            // Status 0 here and 1 in the ACTION_EMOJI branch; the same value goes to the view, the
            // self mic state and updateSeatUser, so they stay in step.
            speakers[message.position].status = 0
            getView()?.updateSeat(message.position, speakers)
            speakers[message.position].user?.let { user ->
              if (user.userid == UserCenter.userInfo().userid) {
                getView()?.setSelfMicState(true, 0)
              }
            }
            updateSeatUser(speakers[message.position].user, 0)
          }
        }

        message.action == MessageActionIds.ACTION_EMOJI -> {
          if (message.position < speakers.size) {
            speakers[message.position].status = 1
            getView()?.updateSeat(message.position, speakers)
            speakers[message.position].user?.let { user ->
              if (user.userid == UserCenter.userInfo().userid) {
                getView()?.setSelfMicState(true, 1)
              }
            }
            updateSeatUser(speakers[message.position].user, 1)
          }
        }

        message.action == MessageActionIds.ACTION_CHAT_ROOM_SYSTEM_MSG -> {
          message.user?.let {
            director.user = it
            getView()?.updateDirector(director)
            removeRequester(it)
            // Order matters: the director seat is set and redrawn, then the user leaves the
            // requester list, then upDirector runs.
            upDirector(it)
          }
          addChatMessage(message)
          message.user?.let { user ->
            if (user.userid == UserCenter.userInfo().userid) {
              getView()?.setSelfMicState(true, director.status)
            }
          }
          ARouterHelper.getService("/stats/analytics")?.run {
            if (this is StatsUtilService) {
              track(getView()?.getContext(), "roomUpDirector", mapOf(
                "roomID" to channel?.id,
                "userID" to "${message.user?.userid}"
              ))
            }
          }
        }

        message.action == MessageActionIds.ACTION_CLEAN -> {
          director.user = null
          getView()?.updateDirector(director)
          addChatMessage(message)
          message.user?.let { user ->
            if (user.userid == UserCenter.userInfo().userid) {
              getView()?.setSelfMicState(false)
              // Music is stopped only on the device of the user who left the director seat.
              EventBus.getDefault().post(MusicPlayEvent(null, MusicPlayOperation.STOP))
            }
          }
          updateSeatUser(message.user, isDown = true)
          ARouterHelper.getService("/stats/analytics")?.run {
            if (this is StatsUtilService) {
              track(getView()?.getContext(), "roomDownDirector", mapOf(
                "roomID" to channel?.id,
                "userID" to "${message.user?.userid}"
              ))
            }
          }
        }

        message.action == MessageActionIds.ACTION_CLEAN_MESSAGE -> {
          director.status = 0
          getView()?.updateDirector(director)
          director.user?.let { user ->
            if (user.userid == UserCenter.userInfo().userid) {
              getView()?.setSelfMicState(true, 0)
            }
          }
          updateSeatUser(director.user, 0)
        }

        message.action == MessageActionIds.ACTION_CLOSE_DIRECTOR_MIC -> {
          director.status = 1
          getView()?.updateDirector(director)
          director.user?.let { user ->
            if (user.userid == UserCenter.userInfo().userid) {
              getView()?.setSelfMicState(true, 1)
            }
          }
          updateSeatUser(director.user, 1)
        }

        message.action == MessageActionIds.ACTION_FISH_SCORE -> {
          updateSeatUser(message.user)
        }

        message.action == MessageActionIds.ACTION_EMOJI_DIRECTOR -> {
          // The operator is shown only for role 1 or 2 with the admin alert switch on; everyone
          // else sees a copy with operator set to null.
          if ((role == 1 || role == 2) && SPManager.isAdminAlterSwitchOn()) {
            addChatMessage(message)
          } else {
            addChatMessage(message.copy(operator = null))
          }
          updateSeatUser(message.user)
        }


        message.action == MessageActionIds.ACTION_GAME_DIRECTOR_START -> {
          message.user?.let { user ->
            removeRequester(user)
            upDirector(user)

            // The director seat is cleared only if it still holds this same user.
            if (director.user?.userid == user.userid) {
              director.user = null
              getView()?.updateDirector(director)
            }
            if ((role == 1 || role == 2) && SPManager.isAdminAlterSwitchOn()) {
              addChatMessage(message)
            } else {
              addChatMessage(message.copy(operator = null))
            }
            updateSeatUser(message.user)
          }
        }

        message.action == MessageActionIds.ACTION_GAME_START -> {
          getRoomInfo()
        }

        message.action == MessageActionIds.ACTION_GET_RED_PACK -> {
          leaveChannel(true, true)
          ToastUtils.b("房间关闭")
        }

        message.action == MessageActionIds.ACTION_GLOBAL_HOUR_TOP -> {
          // Does nothing when no channel is set.
          channel?.status = 0
        }
        message.action == MessageActionIds.ACTION_ADMIN_DELETE -> {
          // The own user's copy is skipped; gifts with category_id 3 are shown but not added to
          // chat.
          if (message.user?.userid != UserCenter.userInfo().userid) {
            getView()?.showGift(message)
            if (message.gift?.category_id != 3) {
              addChatMessage(message)
            }
          }
        }
        message.action == MessageActionIds.ACTION_STOP_PK -> {
          // The system alert is added at most once per presenter instance.
          if (isNeedShowAlert) {
            addChatMessage(
              MessageBean(
                MessageActionIds.ACTION_STOP_TIME_PK,
                msg = MsgBean(content = SPManager.channelSystemAlert)
              )
            )
            isNeedShowAlert = false
          }
          // Set before the check, whatever isApiFinished() returns; refreshRoom runs only when
          // both are done.
          isMessageCenterJoined = true
          if (isApiFinished()) {
            getView()?.refreshRoom()
          }
        }

        message.action == MessageActionIds.ACTION_1V1_DISCONNECT -> {
          message.user?.let {
            director.user?.run {
              if (this.userid == it.userid) {
                director.user = null
                getView()?.updateDirector(director)
              }
            }
            // The own user gets no join or leave notice for themselves.
            if (UserCenter.userInfo().userid != it.userid) {
              getView()?.showUserChange(-1, it)
            }
            removeRequester(it)
            upDirector(it)
          }
        }

        message.action == MessageActionIds.ACTION_TYPING -> {
          getView()?.showTyping()
        }

        message.action == MessageActionIds.ACTION_GLOBAL_SEND_GUESS_LAUNCH -> {
          getView()?.showMessageAt(message.position, message)
          addChatMessage(message)
        }

        message.action == MessageActionIds.ACTION_GLOBAL_SEND_GUESS_WIN -> {
          // Fixed position 100 here, while the launch branch uses message.position.
          getView()?.showMessageAt(100, message)
          addChatMessage(message)
        }

        message.action == MessageActionIds.ACTION_GLOBAL_SEND_MESSAGE -> {
          getView()?.sendMessageAt(message.position, message)
          addChatMessage(message)
        }

        message.action == MessageActionIds.ACTION_GLOBAL_SEND_WIN -> {
          getView()?.sendMessageAt(100, message)
          addChatMessage(message)
        }

        message.action == MessageActionIds.ACTION_1V1_CONCERN -> {
          addChatMessage(message)
          message.user?.let {
            // The welcome, the roomJoin event and notifyBoonOpened happen only on the first join
            // by the own user; later joins, and any other user, fall to showUserChange(1, ...).
            if (it.userid == UserCenter.userInfo().userid && isNeedShowWelcome) {
              addChatMessage(
                MessageBean(
                  MessageActionIds.ACTION_STOP_PK,
                  message.user,
                  MsgBean(content = channel?.greeting ?: "")
                )
              )
              ARouterHelper.getService("/stats/analytics")?.run {
                if (this is StatsUtilService) {
                  track(getView()?.getContext(), "roomJoin", mapOf(
                    "roomID" to channel?.id,
                    "userID" to "${UserCenter.userInfo().userid}",
                    "from" to from
                  ))
                }
              }
              isNeedShowWelcome = false
              // The !! throws a NullPointerException if SPManager.currentUserInfo is null at this
              // point.
              notifyBoonOpened("${SPManager.currentUserInfo!!.userid}", "${channel?.id}")
            } else {
              getView()?.showUserChange(1, it)
            }
          }
        }
        message.action == MessageActionIds.ACTION_GLOBAL_SYSMSG ||
            message.action == MessageActionIds.ACTION_GLOBAL_TURN_WIN ||
            message.action == MessageActionIds.ACTION_GUARD_SEAT -> {
          // PK data is parsed only for extra type 1 with non-empty data; a parse that returns null
          // shows nothing.
          message.extra?.takeIf { it.type == 1 && it.data.isNotEmpty() }?.let {
            GsonUtils.json2Bean(it.data, PKListBean::class.java)?.let { it1 ->
              getView()?.showPK(it1)
            }
          }
          // Of the three actions handled here, only ACTION_GLOBAL_TURN_WIN reaches the chat list.
          if (message.action == MessageActionIds.ACTION_GLOBAL_TURN_WIN) {
            addChatMessage(message)
          }
        }

        message.action == MessageActionIds.ACTION_LOVE_TEAM_UPGRADE -> {
          cleanMessages(message)
        }

        message.action == MessageActionIds.ACTION_MESSAGE_BLANK -> {
          addChatMessage(message)
        }

        message.action == MessageActionIds.ACTION_MUSIC_MIX_FINISH -> {
          addChatMessage(message)
          EventBus.getDefault().post(RefreshRoomRedPack())
        }

        message.action == MessageActionIds.ACTION_RECEIVE_1V1_RESPONSE -> {
          message.extra?.let {
            // The parsed bean shadows the outer it; a null result from json2Bean skips the red
            // pack.
            GsonUtils.json2Bean(it.data, BoonBean::class.java)?.let {
              getView()?.showRedPack(it.owner_id, it.redbag_id, it.room_id)
            }
          }
        }

        message.action == MessageActionIds.ACTION_RECEIVE_1V1_REQUEST -> {
          addChatMessage(message)
        }

        message.action == MessageActionIds.ACTION_1V1_UPDATE -> {
          addChatMessage(message)
        }

        message.action == MessageActionIds.ACTION_CHANNEL_CLOSE -> {
          // Events caused by the own user are not echoed into the chat; the same holds for the two
          // branches below.
          if (message.user?.userid != UserCenter.userInfo().userid) {
            addChatMessage(message)
          }
        }

        message.action == MessageActionIds.ACTION_CHANNEL_OPEN -> {
          if (message.user?.userid != UserCenter.userInfo().userid) {
            addChatMessage(message)
          }
        }

        message.action == MessageActionIds.ACTION_CHANNEL_UPDATE -> {
          if (message.user?.userid != UserCenter.userInfo().userid) {
            addChatMessage(message)
          }
        }

        message.action == MessageActionIds.ACTION_LOVE_TEAM_INVITE -> {
          message.extra?.let {
            GsonUtils.json2Bean(it.data, RoomKingBean::class.java)?.let {
              getView()?.showRoomKing(channel?.id ?: "", it, false)
            }
          }
        }

        message.action == MessageActionIds.ACTION_SEND_TURN_WIN -> {
          LogUtils.d("receiver ACTION_WATCH_OPEN_MIC")
          getRoleList(false)
          getView()?.showWatchOpen(true)
        }

        message.action == MessageActionIds.ACTION_SEND_WINNING_MESSAGE -> {
          // The role list timer is stopped first; the seat action with position -1 runs only when
          // the own user is not the director.
          stopTimerGetRoleList()
          if (director.user?.userid != UserCenter.userInfo().userid) {
            handleSeatAction(message.action, -1)
          }
          getView()?.showWinning(true)
        }

        message.action == MessageActionIds.ACTION_SEND_BREAK_EGG -> {
          message.extra?.let {
            // Only extra type 8 shows the break egg; other types and a missing extra are ignored.
            if (it.type == 8) {
              getView()?.showBreakEgg(message)
            }
          }
        }

      }
    }
  }

}
