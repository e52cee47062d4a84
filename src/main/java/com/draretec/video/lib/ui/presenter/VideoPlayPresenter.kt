/*
 * Drives a video room's lifecycle for its view. joinChannel reads the room ID and password from a
 * Bundle and asks the model to join. On success it stores room info and broadcasts a
 * JoinChannelEvent over EventBus. getPlayUrl fetches a room's stream URL and passes it to a
 * callback through PlayUrlConsumer. leaveChannel clears the last channel ID, posts leave and
 * float-view events, releases the players and notifies the view. Both requests are bound to the
 * view's lifecycle with AutoDispose, so the view must be non-null when they are made.
 */
package com.draretec.video.lib.ui.presenter

import android.os.Bundle
import com.draretec.video.lib.ui.contact.SyVideoPlayContact
import com.draretec.video.lib.ui.model.SyVideoPlayModel
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.android.video.lib.Jzvd
import com.draretec.voice.android.video.lib.JzvdMgr
import com.draretec.voice.baselib.bean.LeaveChannelEvent
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.ShowFloatViewEvent
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.voice.lib.bean.JoinChannelEvent
import com.draretec.voice.voice.lib.constants.AppConstant
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class VideoPlayPresenter : BasePresenter<SyVideoPlayContact.View>(), SyVideoPlayContact.Presenter {

    private val model: SyVideoPlayModel = SyVideoPlayModel()
    /**
     * Null until a join succeeds; getRoomInfo returns it and leaveChannel sends its id as the
     * channel, which is null if no join succeeded.
     */
    private var roomInfo: RoomBean? = null
    private val TAG: String = "SyVideoPlayPresenter"

    override fun joinChannel(bundle: Bundle?) {
        LogUtils.e("joinRoom bundle=$bundle " as Any)
        bundle?.let {
            // A missing room ID logs and returns from joinChannel before any request; a missing
            // password falls back to an empty string.
            val roomID = it.getString(AppConstant.roomId) ?: let {
                LogUtils.e("roomID 为空，ErrorType.DATA_ERROR " as Any)
                return
            }
            val pwd = it.getString(AppConstant.roomPassword) ?: ""
            model.joinRoom(roomID, MessageCenter.currentUser().userid, pwd)
                .`as`(view!!.bindAutoDispose())
                .subscribe(Consumer {
                    LogUtils.e("joinRoom $it " as Any)
                    // A response with null data is ignored: nothing is stored and no event is
                    // posted.
                    it.data?.run {
                        LogUtils.e("success $this " as Any)
                        this@VideoPlayPresenter.roomInfo = roomInfo
                        EventBus.getDefault()
                            .post(
                                JoinChannelEvent(
                                    this@VideoPlayPresenter.roomInfo,
                                    this,
                                    true
                                )
                            )
                    }
                }, JoinRoomErrorConsumer)

            // This non-local return leaves joinChannel, so the fallback branch below runs only
            // when the bundle itself is null.
            return
        } ?: let {
            LogUtils.e("roomID 为空，ErrorType.DATA_ERROR " as Any)
        }
    }

    override fun getRoomInfo(): RoomBean? {
        return roomInfo
    }

    override fun getPlayUrl(rid: String, block: (String) -> Unit) {
        // On error, PlayUrlErrorConsumer only logs, so block is not called on that path.
        model.getRoomPlayUrl(rid)
            .`as`(view!!.bindAutoDispose())
            .subscribe(PlayUrlConsumer(block = block), PlayUrlErrorConsumer)
    }

    /**
     * Leaves as the game room does: the room left, the float view hidden and the player released.
     */
    override fun leaveChannel() {
        // roomInfo is not cleared here, so the leave event can still read its id and getRoomInfo
        // keeps returning the old room afterwards.
        ChatRoomActivity.setLastChannelID(null)
        EventBus.getDefault().post(LeaveChannelEvent(true, logout = true, channel = roomInfo?.id))
        EventBus.getDefault().post(ShowFloatViewEvent(null))
        // Players are released with the view's context; if the view is null, a null context is
        // passed and onChannelLeft is skipped.
        JzvdMgr.releaseAllVideos(view?.getContext(), null)
        Jzvd.resetAllVideos()
        view?.onChannelLeft()
    }
}
