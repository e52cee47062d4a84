/*
 * Works as a routing step for entering a room. It reads the room id and entry flags from its
 * intent and fetches the room's info through ChatRoomModel. It then sends the user to a screen or
 * service chosen by room type, and finishes itself once it has forwarded or failed. Between the
 * fetch and the forward, goChatRoom uses the room's lock flag, the caller's needPassword flag and
 * a remembered password to decide whether a password dialog is shown. The companion keeps
 * lastChannelID and lastPassword across instances. createIntent and enterRoom read and update
 * these before launching, and post a LeaveChannelEvent when the target channel differs from the
 * remembered one.
 */
package com.draretec.voice.voice.lib.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.bean.ChatRoomActivityOpenListener
import com.draretec.voice.baselib.bean.LeaveChannelEvent
import com.draretec.voice.baselib.constants.ARouterConstants
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.FloatWindowService
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.provider.route.WatchService
import com.draretec.voice.baselib.util.AccessUtils
import com.draretec.voice.baselib.util.ChildModeUtils
import com.draretec.voice.baselib.util.ConfirmDialog
import com.draretec.voice.baselib.util.NetworkUtil
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.constants.AppConstant
import com.draretec.voice.voice.lib.dialog.PasswordDialog
import com.draretec.voice.voice.lib.dialog.UserIdentityAuthDialog
import com.draretec.voice.voice.lib.ui.model.ChatRoomModel
import com.draretec.voice.voice.lib.utils.SilentDownloadUtils
import org.greenrobot.eventbus.EventBus

@Route(path = "/voice/chatRoomActivity")
class ChatRoomActivity : BaseActivity() {
    /**
     * Created on first use, which is the getRoomInfo call made from initView.
     */
    private val mChatRoomModel: ChatRoomModel by lazy {
        ChatRoomModel()
    }

    override fun provideLayout(): Int = R.layout.activity_chat_room

    override fun isDarkStatusBar(): Boolean = false

    override fun initView() {
        ImmersionBar.with(this)
            .fullScreen(true)
            .transparentStatusBar()
            .transparentNavigationBar()
            .init()
        //进行跳转相关的判断和初始化工作
        getRoomInfo(intent)

        // 进入房间前统计
        val enterFrom = intent.getStringExtra(AppConstant.roomFrom)
        // The stats event is still posted when getRoomInfo has already called finish() for a
        // missing id or no network, because finish() does not stop this method. The from value is
        // null when the intent carries no source.
        val params = mutableMapOf<String, String?>()
        params["from"] = enterFrom
        (ARouterHelper.getService("/stats/analytics") as? StatsUtilService)?.onEvent(
            this,
            "roomPreJoin",
            params.toMap()
        )

    }

    override fun useStateLayout(): Boolean = false


    /**
     * Runs on every resume, including returning from dialogs. If no FloatWindowService is
     * registered at the route, the safe cast gives null and the notification is skipped.
     */
    override fun onResume() {
        super.onResume()
        (ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService)?.onChatRoomResume()
    }

    /**
     * Validates the intent, then fetches room info asynchronously. On success the remaining
     * choices are handed to goChatRoom; on error the activity finishes. The subscription is tied
     * to the activity lifecycle through bindAutoDispose.
     */
    private fun getRoomInfo(intent: Intent) {
        val roomId = intent.getStringExtra(AppConstant.roomId)
        if (roomId == null) {
            finish()
            return
        }

        // The activity closes when this check returns false, so no request is made.
        if (!NetworkUtil.isNetNotConnectedShowToast()) {
            finish()
            return
        }

        // needPassword defaults to true and oldLogin to false when the extras are absent. A
        // missing password becomes an empty string, which goChatRoom treats as "nothing
        // remembered".
        val needPassword = intent.getBooleanExtra("needPassword", true)
        val password = intent.getStringExtra(AppConstant.roomPassword) ?: ""
        val oldLogin = intent.getBooleanExtra("oldLogin", false)
        val from = intent.getStringExtra(AppConstant.roomFrom)

        mStateLayout.showLoading(false)
        // If the response has null data, the !! throws inside map and the error branch runs. That
        // exception is not an ApiException, so the activity finishes without a toast.
        mChatRoomModel.getRoomInfo(roomId).map { it.data!! }.`as`(bindAutoDispose()).subscribe(
            {
                // Replaces the remembered password with the one in the server response, which may
                // be null, before any dialog runs.
                lastPassword = it.password


                goChatRoom(it.getRoomType(), needPassword, Bundle().apply {
                    putString(AppConstant.roomIconUrl, it.getRoomAvatar())
                    putString(AppConstant.roomId, roomId)
                    putString(AppConstant.roomName, it.getRoomName())
                    // An unlocked room gets an empty password up front. For a locked room the key
                    // stays unset until goChatRoom supplies the remembered password or the
                    // dialog's input.
                    if (it.password.isNullOrEmpty()) {
                        putString(AppConstant.roomPassword, "")
                    }
                    putString(AppConstant.roomWatchUrl, it.getWatchUrl())
                    putString(AppConstant.roomLiveType,
                        it.getVideoLiveType()
                            .toString())

                    putString(AppConstant.liveResolution, it.resolution)

                    // Both oldLogin and the source are forwarded unchanged in the bundle, so the
                    // destination screen sees the same values this activity received.
                    putBoolean("oldLogin", oldLogin)
                    // 进入来源
                    putString(AppConstant.roomFrom, from)
                }, oldLogin, password, it.getRoomIsLock())
            },
            {
                // Only API failures show the failure toast. Any other error, such as the null-data
                // case, just closes the screen.
                if (it is ApiException) {
                    ToastUtils.showShort("房间信息获取失败")
                }
                finish()
            })
    }


    /**
     * The same lock decision runs in both branches. When SilentDownloadUtils.needCheck is true,
     * the decision runs inside the callback passed to check, so it happens only if and when check
     * invokes it.
     */
    private fun goChatRoom(
        type: Int, needPassword: Boolean, bundle: Bundle,
        oldLogin: Boolean,
        password: String,
        lock: Int,
    ) {
        if (SilentDownloadUtils.needCheck(this)) {
            SilentDownloadUtils.check(this, needPassword) {
                // 是否需要密码  false不需要  true需要
                if (lock == 1 && needPassword) {
                    // Example: lock = 1, needPassword = true, password = "abc" and oldLogin = true
                    // puts "abc" in the bundle and skips the dialog. The same input with oldLogin
                    // = false shows the dialog. Any lock other than 1 goes straight to
                    // gotoDetailActivity.
                    if (password.isNotEmpty() && oldLogin) {
                        bundle.putString(AppConstant.roomPassword, password)
                        gotoDetailActivity(type, needPassword, bundle)
                    } else {
                        showPasswordDialog(type, needPassword, bundle)
                    }

                } else {
                    gotoDetailActivity(type, needPassword, bundle)
                }
            }
        } else {
            // 是否需要密码  false不需要  true需要
            if (lock == 1 && needPassword) {
                // Same rule as the callback branch: a remembered password from the same channel
                // only bypasses the dialog when oldLogin is also true.
                if (password.isNotEmpty() && oldLogin) {
                    bundle.putString(AppConstant.roomPassword, password)
                    gotoDetailActivity(type, needPassword, bundle)
                } else {
                    showPasswordDialog(type, needPassword, bundle)
                }

            } else {
                gotoDetailActivity(type, needPassword, bundle)
            }
        }

    }

    private fun showLoginDialog() {
        val dialog = ConfirmDialog(this).apply {
            setCallback(object : ConfirmDialog.Callback {
                override fun onCancel() {
                    finish()
                }
            })
            setContent("进入房间需要先登录，以及进行身份验证")
            setCancelText("取消")
            setConfirmText("去登录")
            setCancelListener {
            }
            setConfirmListener {
                AccessUtils.checkAccess(this@ChatRoomActivity, "chatRoom")
            }

        }
        dialog.show()
    }

    /**
     * Entering a value continues to gotoDetailActivity with that value as the room password.
     * Cancelling closes the activity.
     */
    private fun showPasswordDialog(type: Int, needPassword: Boolean, bundle: Bundle) {
        val pwd = PasswordDialog(this as Activity)
        pwd.setOnCancelListener {
            // Clearing the channel id means the next createIntent or enterRoom call for this
            // channel is treated as a new channel. It therefore posts LeaveChannelEvent with a
            // null channel and sends an empty password.
            lastChannelID = null
            finish()
        }
        pwd.setCallback(object : PasswordDialog.Callback {
            // Only the last entered value is kept in the companion, and it is shared by every
            // instance.
            override fun onEnter(v: String) {
                // Remembered so that reopening this channel through enterRoom or createIntent can
                // pass it back and skip this dialog.
                lastPassword = v

                bundle.putString(AppConstant.roomPassword, v)
                gotoDetailActivity(type, needPassword, bundle)
            }

        })
        pwd.show()

    }


    /**
     * Picks the destination from the room type. Each branch ends with finish(), so this activity
     * never stays on the back stack after forwarding. For the film-auto and voice types,
     * needPassword selects the route: false goes to a streamer screen, true goes to a player
     * screen.
     */
    private fun gotoDetailActivity(type: Int, needPassword: Boolean, bundle: Bundle) {
        when (type) {

            // The first AppSettings check applies to both routes. The video-live-disabled check
            // applies only to the streamer route.
            ARouterConstants.RoomType.ROOM_TYPE_FILM_AUTO -> {
                if (!AppSettings.canWatchVideoLive()) {
                    ToastUtils.showLong("请使用Bee语音观看视频直播")
                    finish()
                    return
                }

                if (!needPassword) {
                    if (AppSettings.isVideoLiveDisabled()) {
                        ToastUtils.showLong("请使用Bee语音开启视频直播")
                        finish()
                        return
                    }
                    // "2" and "3" match the companion's ROOM_TYPE_VIDEO_PUSH and
                    // ROOM_TYPE_VIDEO_PLAY values.
                    bundle.putString(AppConstant.roomType, "2")
                    ARouterHelper.build("/streamer/VideoPersonActivity")
                        ?.withBundle("data", bundle)
                        ?.navigation()

                } else {
                    bundle.putString(AppConstant.roomType, "3")
                    ARouterHelper.build("/video/play")
                        ?.withBundle("data", bundle)
                        ?.navigation()

                }

                finish()
            }
            ARouterConstants.RoomType.ROOM_TYPE_VOICE -> {
                if (!AppSettings.canWatchVideoLive()) {
                    ToastUtils.showLong("请使用Bee语音观看视频直播")
                    finish()
                    return
                }

                if (!needPassword) {
                    if (AppSettings.isVideoLiveDisabled()) {
                        ToastUtils.showLong("请使用Bee语音开启视频直播")
                        finish()
                        return
                    }
                    // Same push/play split as the film-auto branch, but the game routes are used
                    // instead.
                    bundle.putString(AppConstant.roomType, "2")
                    ARouterHelper.build("/streamer/VideoGamePushActivity")
                        ?.withBundle("data", bundle)
                        ?.navigation()

                } else {
                    bundle.putString(AppConstant.roomType, "3")
                    ARouterHelper.build("/video/gameplay")
                        ?.withBundle("data", bundle)
                        ?.navigation()
                }
                finish()
            }
            // If no WatchService is found at the route, nothing is opened, but the activity still
            // finishes.
            ARouterConstants.RoomType.ROOM_TYPE_VIDEO -> {
                val service = ARouterHelper.getService("/watch/watch") as? WatchService
                service?.enterVideoRoom(this, bundle)
                finish()
            }

            // This type is handled by an in-module activity through a plain Intent rather than an
            // ARouter route.
            ARouterConstants.RoomType.ROOM_TYPE_FILM -> {
                val intent = Intent(this, ChatRoomDetailActivity::class.java)
                intent.putExtra("data", bundle)
                startActivity(intent)
                finish()
            }

            ARouterConstants.RoomType.ROOM_TYPE_MUSIC, ARouterConstants.RoomType.ROOM_TYPE_GAME -> {
                if (!AppSettings.canEnterRoom()) {
                    ToastUtils.showLong("请使用Bee语音进入房间")
                    finish()
                    return
                }
                val service = ARouterHelper.getService("/watch/watch") as? WatchService
                // The type is added to the bundle only for music and game rooms, so the shared
                // enterRoom service can tell the two apart.
                bundle.putInt(ARouterConstants.RoomType.ROOM_TYPE, type)
                service?.enterRoom(this, bundle)
                finish()
            }
            else -> {
                // Any room type not matched above is treated as unsupported, and the user is asked
                // to update the app.
                ToastUtils.showShort("请升级到最新版本进入房间")
                finish()
            }
        }
    }

    companion object {
        /**
         * Shared by createIntent, enterRoom and the password dialog's cancel path. It decides
         * whether a new entry is treated as a return to the same channel.
         */
        private var lastChannelID: String? = null
        var lastPassword: String? = null

        fun getLastChannelID(): String? = lastChannelID

        fun setLastChannelID(channelID: String?) {
            lastChannelID = channelID
        }

        /**
         * String room-type codes, separate from the integer ARouterConstants.RoomType values used
         * by gotoDetailActivity.
         */
        const val ROOM_TYPE_VOICE = "1"                 //音频直播
        const val ROOM_TYPE_VIDEO_PUSH = "2"            //视频推流
        const val ROOM_TYPE_VIDEO_PLAY = "3"            //视频拉流
        const val ROOM_TYPE_WATCH = "4"             //观看端


        /**
         * Example: if lastChannelID is "A", calling with "A" sends lastPassword and oldLogin stays
         * as given. Calling with "B" posts LeaveChannelEvent for "A", sends an empty password,
         * forces oldLogin to false and makes "B" the remembered channel.
         */
        fun createIntent(
            context: Context, channelID: String?,
            from: String = "list", needPassword: Boolean = true,
            oldLogin: Boolean = true,
        ): Intent? {
            val password: String? = if (lastChannelID == channelID) {
                lastPassword
            } else {
                // Posted before lastChannelID is overwritten, so the event names the previous
                // channel. That channel is null on the very first entry.
                EventBus.getDefault().post(LeaveChannelEvent(true, false, channel = lastChannelID))
                ""
            }
            val isOldLogin = lastChannelID == channelID
            lastChannelID = channelID

            return Intent(context, ChatRoomActivity::class.java).apply {
                putExtra(AppConstant.roomId, channelID)
                putExtra(AppConstant.roomPassword, password)
                putExtra("needPassword", needPassword)
                // The caller's oldLogin only takes effect when re-entering the same channel.
                putExtra("oldLogin", oldLogin && isOldLogin)
                putExtra(AppConstant.roomFrom, from)
            }
        }

        fun enterRoom(
            channelID: String,
            from: String = "list",
            needPassword: Boolean = true,
            oldLogin: Boolean = true,
            context: Context? = null,
        ) {
            // An empty id returns before any shared state changes and before any event is posted.
            if (channelID.isEmpty()) return

            // Same reuse rule as createIntent: the same channel keeps lastPassword, and a
            // different one posts LeaveChannelEvent for the old channel.
            val password: String? = if (lastChannelID == channelID) {
                lastPassword
            } else {
                EventBus.getDefault().post(LeaveChannelEvent(true, false, channel = lastChannelID))
                ""
            }
            val isOldLogin = lastChannelID == channelID
            lastChannelID = channelID

            // 没有 context 或跳转失败时不带 context 再跳转一次
            if (context == null ||
                ARouter.getInstance().build("/voice/chatRoomActivity")
                    .withString(AppConstant.roomId, channelID).withString(AppConstant.roomPassword, password).withBoolean("needPassword", needPassword)
                    .withBoolean("oldLogin", oldLogin && isOldLogin).withString(AppConstant.roomFrom, from).navigation(context) == null
            ) {
                // Fallback: the same route and extras are navigated without a context. This
                // happens when no context was given, or when the context-based navigation returned
                // null.
                ARouter.getInstance().build("/voice/chatRoomActivity").withString(AppConstant.roomId, channelID).withString(AppConstant.roomPassword, password).withBoolean("needPassword", needPassword).withBoolean("oldLogin", oldLogin && isOldLogin).withString(AppConstant.roomFrom, from).navigation()
            }
            // Posted after either navigation attempt, whatever that attempt returned.
            EventBus.getDefault().post(ChatRoomActivityOpenListener())
        }

        /**
         * The dialog is built with the current user's level, or 0 when no user info is stored.
         * Dismissing it calls toWebsite, the next button calls toRefresh, and cancel does nothing.
         */
        fun showBaseAuthDialog(context: Context, mCallBack: ChildModeUtils.CheckCallBack?) =
            UserIdentityAuthDialog(context, SPManager.getCurrentUserInfo()?.level ?: 0).apply {
                setCallback(object : UserIdentityAuthDialog.Callback {
                    override fun onDismiss() {
                        mCallBack?.toWebsite()
                    }

                    override fun onClickNext() {
                        mCallBack?.toRefresh()
                    }

                    override fun onCancel() {}
                })
            }.show()
    }


}
