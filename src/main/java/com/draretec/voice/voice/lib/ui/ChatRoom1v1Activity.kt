/*
 * Runs one side of a one-to-one voice call, for either the user who starts it or the user who
 * answers it. initView reads the channel and both users from the "1V1Chat_Info" bundle and picks
 * the role by comparing the sender's userid with the current user. The starter asks the presenter
 * to create the call, and the answerer asks it to accept. The presenter replies through
 * showCreateResult or showAcceptResult, which check microphone permission and join the channel.
 * The connected state and its timer follow, and leaveChannel disposes the timers and closes the
 * screen.
 */
package com.draretec.voice.voice.lib.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.IMSendMessageServcie
import com.draretec.voice.baselib.util.ConfirmDialog
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.TimeUtil
import com.draretec.voice.input.lib.SyEmojiTextView
import com.draretec.voice.permission.LePermissionUtilsSimple
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.ui.contact.ChatRoom1v1Contact
import com.draretec.voice.voice.lib.ui.presenter.ChatRoom1v1Presenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * ARouter opens this screen by this path, so callers must put the "1V1Chat_Info" bundle in the
 * intent.
 */
@Route(path = "/voice/ChatRoom1v1Activity")
class ChatRoom1v1Activity : BaseMVPActivity<ChatRoom1v1Presenter>(), ChatRoom1v1Contact.View {

    /**
     * Each lazy lookup runs findViewById on first access and caches the result, so the first
     * access must come after the layout is inflated.
     */
    private val userHead by lazy { findViewById<ImageView>(R.id.user_avatar) }
    private val userName by lazy { findViewById<SyEmojiTextView>(R.id.name) }
    private val concernButton by lazy { findViewById<ImageView>(R.id.btn_concern) }
    private val concernTip by lazy { findViewById<View>(R.id.btn_concern_tip) }
    private val connectingTime by lazy { findViewById<TextView>(R.id.time) }
    private var receiverUserInfo: SyUserBean? = null
    private var senderUserInfo: SyUserBean? = null

    private val muteButton by lazy { findViewById<View>(R.id.btn_mute) }
    private val muteLayout by lazy { findViewById<View>(R.id.btn_mute_layout) }
    private val disconnectButton by lazy { findViewById<View>(R.id.btn_disconnect) }
    private val disconnectLayout by lazy { findViewById<View>(R.id.btn_disconnect_layout) }
    private val handsFreeButton by lazy { findViewById<View>(R.id.btn_hands_free) }
    private val handsFreeLayout by lazy { findViewById<View>(R.id.btn_hands_free_layout) }
    private val waitingConnectTip by lazy { findViewById<View>(R.id.tip_waiting_connect) }
    private val mainContent by lazy { findViewById<View>(R.id.main_content) }
    private var channelId: String? = null
    /**
     * If senderUserInfo and the current user are both null, null == null holds, so this side
     * counts as sender and the other user is receiverUserInfo.
     */
    override fun getAnotherUser(): SyUserBean? = if (senderUserInfo?.userid == SPManager.getCurrentUserInfo()?.userid) receiverUserInfo else senderUserInfo
    override fun isSender() = senderUserInfo?.userid == SPManager.getCurrentUserInfo()?.userid
    /**
     * Anyone whose id does not match the sender counts as receiver, including when senderUserInfo
     * is null.
     */
    override fun isReceiver() = !isSender()
    private var receiverRefuseTimer: Disposable? = null
    private var startConnectedTimer: Disposable? = null
    /**
     * Epoch milliseconds when the connected state was last shown, used to compute the call time.
     */
    private var startConnectedTime = 0L

    override fun provideLayout() = R.layout.fragment_chatroom1v1

    /**
     * The bundle must be read before isSender is called, and attachView must come before any
     * presenter request.
     */
    override fun initView() {
        super.initView()
        presenter?.attachView(this)
        presenter?.initPresenter()
        ImmersionBar.with(this).fullScreen(true).transparentStatusBar().transparentNavigationBar().init()
        // If the intent has no such bundle, getBundleExtra returns null and all three fields stay
        // null.
        channelId = intent.getBundleExtra("1V1Chat_Info")?.getString("1v1_channel")
        receiverUserInfo = intent.getBundleExtra("1V1Chat_Info")?.getParcelable("1v1_receiver")
        senderUserInfo = intent.getBundleExtra("1V1Chat_Info")?.getParcelable("1v1_sender")
        bindClickListeners()
        // A starter with a null receiverUserInfo shows nothing and never calls create1v1Chat.
        if (isSender()) {
            receiverUserInfo?.let {
                ImageLoader.showCircleImg(it.avatar_imgurl, userHead)
                userName.text = it.username
                presenter?.create1v1Chat(it.userid.toString())
            }
        } else {
            senderUserInfo?.let {
                ImageLoader.showCircleImg(it.avatar_imgurl, userHead)
                userName.text = it.username
            }
            // The answerer always calls accept1v1Chat, even with missing data: the accept flag
            // defaults to false and the channel to "".
            presenter?.accept1v1Chat(senderUserInfo?.userid?.toString(), intent.getBundleExtra("1V1Chat_Info")?.getBoolean("accept_or_refuse") ?: false, intent.getBundleExtra("1V1Chat_Info")?.getString("1v1_channel") ?: "")
        }
    }

    /**
     * Besides wiring clicks, this hides the in-call controls, so the screen starts in the waiting
     * state.
     */
    private fun bindClickListeners() {
        disconnectButton.setOnClickListener {
            // Disconnect is always requested first, and connectingTime doubles as the connected
            // flag because only showConnectedState makes it visible.
            presenter?.requestDisconnect(getAnotherUser()?.userid?.toString())
            // Not connected yet: tell the other user the invitation was cancelled
            if (connectingTime.visibility != View.VISIBLE) {
                getAnotherUser()?.let {
                    // The other user is stored only when SPManager has no entry under that key,
                    // and a null em_username becomes the key "".
                    val currentSPUserInfo = SPManager.getUserInfo(it.em_username ?: "")
                    if (currentSPUserInfo == null) {
                        SPManager.setUserInfo(it.em_username ?: "", it)
                    }
                    (ARouter.getInstance().build("/im/SendMessageStatic").navigation() as? IMSendMessageServcie)?.sendMessage("[已取消连麦邀请]", it.em_username ?: "")
                }
            }
        }
        concernButton.setOnClickListener {
            // State 3 matches the both_concern drawable in showUserConcern; at that state clicks
            // do nothing, and any other state sends a follow request.
            if (presenter?.getConcernState() != 3) {
                getAnotherUser()?.let { presenter?.userFollow(it) }
            }
        }
        handsFreeButton.setOnClickListener {
            // The view's selected flag is the only record of the speaker setting; the mute button
            // below works the same way.
            it.isSelected = !it.isSelected
            presenter?.setSpeakerPhone(it.isSelected)
        }
        muteButton.setOnClickListener {
            it.isSelected = !it.isSelected
            presenter?.setMicMuted(it.isSelected)
        }
        connectingTime.visibility = View.GONE
        muteLayout.visibility = View.GONE
        handsFreeLayout.visibility = View.GONE
        concernButton.visibility = View.GONE
        concernTip.visibility = View.GONE
    }

    private fun showConnectedState() {
        connectingTime.visibility = View.VISIBLE
        muteLayout.visibility = View.VISIBLE
        handsFreeLayout.visibility = View.VISIBLE
        concernTip.visibility = View.VISIBLE
        concernButton.visibility = View.VISIBLE
        waitingConnectTip.visibility = View.GONE
        // Elapsed time comes from the wall clock, not a tick count, so a late tick cannot drift.
        // For example, 125,000 ms since connecting gives formatDuration(125). Any earlier timer is
        // disposed first, in case the receiver's agreement arrives more than once.
        startConnectedTime = System.currentTimeMillis()
        startConnectedTimer?.let { if (!it.isDisposed) it.dispose() }
        startConnectedTimer = null
        // interval first emits after one second, so the text stays unchanged for the first second.
        startConnectedTimer = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({ connectingTime.text = TimeUtil.formatDuration((System.currentTimeMillis() - startConnectedTime) / 1000) }, { it.printStackTrace() })
    }

    /**
     * The answerer shows the connected state at once, without waiting for the permission result,
     * while the starter waits for connectionResponse.
     */
    override fun showAcceptResult(success: Boolean, channel: String?, token: String?, coin: Int?, remain: Int?, errorMsg: String?) {
        if (success) {
            intent.getBundleExtra("1V1Chat_Info")?.putString("1v1_channel", channel)
            intent.getBundleExtra("1V1Chat_Info")?.putString("1v1_token", token)
            mainContent.visibility = View.VISIBLE
            // A denied permission reuses the disconnect click path, so the other user is told and
            // the presenter is asked to disconnect.
            LePermissionUtilsSimple.checkAudioPermission(this, "请开启麦克风权限", success = {
                presenter?.joinChannel(intent.getBundleExtra("1V1Chat_Info"))
            }, fail = {
                disconnectButton.performClick()
            })
            showConnectedState()
        } else {
            // On failure the screen closes and shows errorMsg, or the default toast if it is null.
            leaveChannel(errorMsg)
        }
    }

    /**
     * This mirrors showAcceptResult; the channel and token are put in the bundle before
     * joinChannel reads it from the intent.
     */
    override fun showCreateResult(success: Boolean, channel: String?, token: String?, coin: Int?, remain: Int?, errorMsg: String?) {
        if (success) {
            intent.getBundleExtra("1V1Chat_Info")?.putString("1v1_channel", channel)
            intent.getBundleExtra("1V1Chat_Info")?.putString("1v1_token", token)
            mainContent.visibility = View.VISIBLE
            LePermissionUtilsSimple.checkAudioPermission(this, "请开启麦克风权限", success = {
                presenter?.joinChannel(intent.getBundleExtra("1V1Chat_Info"))
            }, fail = {
                disconnectButton.performClick()
            })
            // The creator waits: connectionResponse shows the connected state once the receiver agrees.
            // If the other user or their id is null, toString() yields the text "null".
            presenter?.addSocket(getAnotherUser()?.userid.toString())
        } else {
            leaveChannel(errorMsg)
        }
    }

    /**
     * Both timers are disposed so no tick or delayed leave runs after finish; a repeated call
     * finds them null and skips disposal.
     */
    override fun leaveChannel(errorMsg: String?) {
        startConnectedTimer?.let { if (!it.isDisposed) it.dispose() }
        startConnectedTimer = null
        receiverRefuseTimer?.let { if (!it.isDisposed) it.dispose() }
        receiverRefuseTimer = null
        EventBusHelper.unregister(this)
        (errorMsg?.let { ToastUtils.showShort(errorMsg) } ?: ToastUtils.showShort("连麦结束"))
        finish()
    }

    override fun getActivityContext() = this@ChatRoom1v1Activity

    /**
     * Returns the same bundle the create and accept results write into.
     */
    override fun getInitData(): Bundle? = intent.getBundleExtra("1V1Chat_Info")

    /**
     * coin and remain are ignored, and each call opens a new dialog. Confirm dismisses it and
     * opens the recharge route, while cancel has no handler.
     */
    override fun updateRemain(coin: Int, remain: Int) {
        ConfirmDialog(this).apply {
            setContent("您当前蜜豆即将不足，请充值")
            setCancelButton("忽略")
            setConfirmButton("充值")
            setCancelButtonClick(null)
            setConfirmButtonClick(View.OnClickListener {
                dismiss()
                ARouter.getInstance().build("/mine/RechargeActivity").navigation(this@ChatRoom1v1Activity)
            })
        }.show()
    }

    /**
     * The answerer ignores this callback. For the starter, agreement calls addSocket again, since
     * showCreateResult already called it once.
     */
    override fun connectionResponse(receiverAgree: Boolean) {
        if (isSender()) {
            if (receiverAgree) {
                showConnectedState()
                presenter?.addSocket(getAnotherUser()?.userid.toString())
            } else {
                // Leave the channel a few seconds after the receiver refuses
                receiverRefuseTimer?.let { if (!it.isDisposed) it.dispose() }
                // A repeated refusal cancels the pending timer, so the five seconds restart from
                // the latest one.
                receiverRefuseTimer = null
                receiverRefuseTimer = Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    presenter?.leaveChannel()
                }, { it.printStackTrace() })
            }
        }
    }

    /**
     * The tip is shown for any state, but only 1, 2 and 3 change the button; other values keep the
     * current background.
     */
    override fun showUserConcern(concernState: Int) {
        concernTip.visibility = View.VISIBLE
        when (concernState) {
            1 -> concernButton.background = resources.getDrawable(R.drawable.both_unconcern)
            2 -> concernButton.background = resources.getDrawable(R.drawable.one_concern)
            3 -> concernButton.background = resources.getDrawable(R.drawable.both_concern)
        }
    }

    /**
     * super is not called, so Back never closes the screen directly; confirming runs the
     * disconnect click path, and cancel only dismisses.
     */
    override fun onBackPressed() {
        ConfirmDialog(this).apply {
            setContent("是否断开1v1通话")
            setCancelButton("取消")
            setConfirmButton("断开")
            setConfirmButtonClick(View.OnClickListener { disconnectButton.performClick() })
            setCancelButtonClick(View.OnClickListener { })
        }.show()
    }
}
