/*
 * Drives a one-to-one voice call screen: it joins and leaves the call channel, sends call, accept,
 * disconnect and follow requests through ChatRoom1v1Model, and pushes the results to the view.
 * Messages from the socket arrive in the inner MessageCallback, are parsed into MessageBean and
 * passed through a PublishSubject onto the main thread. They are then filtered by the stored
 * channelId. joinChannel must run first, because until it stores the channel id no message
 * matches. Request subscriptions are bound to the view with bindAutoDispose, so they end with the
 * view's lifecycle.
 */
package com.draretec.voice.voice.lib.ui.presenter

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constants.EventCodes
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.IMSendMessageServcie
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.client.message.lib.MessageClient
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.Chat1v1RemainBean
import com.draretec.voice.voice.lib.ui.contact.ChatRoom1v1Contact
import com.draretec.voice.voice.lib.ui.model.ChatRoom1v1Model
import com.draretec.voice.voice.lib.utils.TimeUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import org.greenrobot.eventbus.EventBus

class ChatRoom1v1Presenter : BasePresenter<ChatRoom1v1Contact.View>(), ChatRoom1v1Contact.Presenter {

    /** Nothing to set up: each call screen makes its own presenter. */
    override fun initPresenter() {}

    /**
     * Reads the channel and token from the bundle; a null bundle or a missing channel leaves
     * channelId null and joins nothing. The token join runs only when both values are present.
     */
    override fun joinChannel(bundle: Bundle?) {
        channelId = bundle?.getString("1v1_channel")
        val userToken = bundle?.getString("1v1_token")
        val channel = channelId
        if (channel != null) {
            MessageClient.joinChannel(channel)
            userToken?.let {
                MessageCenter.UserCenter.joinChannelWithToken(channel, it)
            }
        }
    }

    /**
     * Registers wsCallback with MessageClient so received messages reach the subject; the uid
     * argument is not passed on.
     */
    override fun addSocket(uid: String) {
        MessageClient.addCallback(wsCallback)
    }

    /**
     * The callback is removed only when a channel was stored, but the channel reset and the
     * call-end notice to the view run in every case.
     */
    override fun leaveChannel() {
        val channel = channelId
        if (channel != null) {
            MessageClient.leaveChannel(channel)
            MessageClient.removeCallback(wsCallback)
        }
        MessageCenter.UserCenter.resetChannel()
        view?.showCallEnd()
    }

    private var channelId: String? = null
    private val model = ChatRoom1v1Model()
    /**
     * Built with the presenter; its init subscribes to the subject at once, so messages are
     * observed from the moment the callback is registered.
     */
    private val wsCallback = MessageCallback()
    /**
     * Set by the call-accepted message and read when the disconnect message arrives, to decide
     * whether a call duration is sent.
     */
    @Volatile
    private var connectSender = false
    /**
     * Baseline in milliseconds for the call duration, set when an accept succeeds or a
     * call-accepted message arrives.
     */
    private var connectedTime = 0L

    override fun create1v1Chat(receiverUid: String?) {
        receiverUid?.run {
            model.create1v1Chat(receiverUid)
                    .`as`(view!!.bindAutoDispose())
                    .subscribe({
                        // A response whose isSuccess is false matches no branch, so the view gets
                        // no call. On error, code 4208 and code 4200 each get their own message,
                        // and any other code or non-API error reports failure without one.
                        when {
                            it.isSuccess -> it.data?.run {
                                view?.showCallStart(true, channel_name, token, coin, remain_time)
                            } ?: view?.showCallStart(false)
                        }
                    }, { error ->
                        when (error) {
                            is ApiException -> when (error.code) {
                            //对方正忙
                                4208 -> {
                                    view?.showCallStart(false, errMsg = "对方正忙~")
                                }

                            //余额不足
                                4200 -> view?.showCallStart(false, errMsg = "您的余额不足~")
                                else -> view?.showCallStart(false)
                            }
                            else -> view?.showCallStart(false)
                        }
                    })
        }
    }

    /**
     * The boolean becomes the numeric status the model sends: accept gives 1, reject gives 2.
     */
    override fun accept1v1Chat(senderUid: String?, accept: Boolean, channelName: String) {
        val status = if (accept) {
            1
        } else {
            2
        }
        // A null senderUid skips the request entirely.
        senderUid?.run {
            model.accept1v1Chat(senderUid, status, channelName)
                    .`as`(view!!.bindAutoDispose())
                    .subscribe({
                        when {
                            it.isSuccess -> it.data?.run {
                                view?.showCallStatus(true)
                                // Starts the duration clock for the receiving side, which later
                                // feeds the duration message sent on disconnect.
                                connectedTime = System.currentTimeMillis()
                            } ?: view?.showCallStatus(false)
                        }
                    }, { error ->
                        when (error) {
                            is ApiException -> when (error.code) {
                            //对方正忙
                                4208 -> {
                                    view?.showCallStatus(false, errMsg = "对方正忙")
                                }

                            //系统错误
                                1010 -> {
                                    view?.showCallStatus(false, errMsg = "系统错误，请稍后再试")
                                }

                                else -> view?.showCallStatus(false)
                            }
                            else -> view?.showCallStatus(false)
                        }
                    })
        }
    }

    override fun requestDisconnect(anotherUid: String?) {
        // With a null uid no request is made and the channel is not left.
        anotherUid?.run {
            model.disconnect1v1Chat(anotherUid)
                    .`as`(view!!.bindAutoDispose())
                    .subscribe({
                        // The channel is left once the disconnect request completes, whether it
                        // succeeds or fails.
                        leaveChannel()
                    }, {
                        it.printStackTrace()
                        leaveChannel()
                    })
        }
    }

    /**
     * 关注
     */
    override fun userFollow(user: SyUserBean) {
        model.userFollow(user.userid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    ToastUtils.showShort(R.string.chatroom_follow_success)
                    // Follow and unfollow post the same followSuccess event code, so listeners
                    // refresh on either change.
                    EventBus.getDefault().post(EventMessage(EventCodes.followSuccess()))
                }, {
                    it.printStackTrace()
                    ToastUtils.showShort(R.string.chatroom_follow_failed)
                    // After a failed follow the state is fetched again so the view matches the
                    // server.
                    this.getConcernState(view?.getCurrentUser()?.userid.toString())
                })
    }

    /**
     * 取消关注
     */
    override fun userFollowCancel(user: SyUserBean) {
        model.userFollowCancel(user.userid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    ToastUtils.showShort(R.string.chatroom_follow_cancel_success)
                    EventBus.getDefault().post(EventMessage(EventCodes.followSuccess()))
                }, {
                    it.printStackTrace()
                    ToastUtils.showShort(R.string.chatroom_follow_cancel_failed)
                })
    }

    override fun setMicMuted(muted: Boolean) {
        MessageCenter.UserCenter.setMicMuted(muted)
    }

    override fun setSpeakerPhone(isSpeaker: Boolean) {
        MessageCenter.UserCenter.setSpeakerPhone(isSpeaker)
    }

    /**
     * Maps the two flags to a state: both be_concerned and concern true gives 3, both false gives
     * 1, and exactly one true gives 2. The value is stored for the no-argument getter. Errors are
     * only logged.
     */
    override fun getConcernState(uid: String) {
        model.getConcernState(uid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    it.data?.run {
                        when {
                            this@run.be_concerned && this@run.concern -> {
                                view?.setConcernState(3)
                                concernState = 3
                            }
                            !this@run.be_concerned && !this@run.concern -> {
                                view?.setConcernState(1)
                                concernState = 1
                            }
                            else -> {
                                view?.setConcernState(2)
                                concernState = 2
                            }
                        }
                    }
                }, {
                    LogUtils.e(it.toString())
                })
    }

    /**
     * Stays 0 until the first successful concern-state fetch.
     */
    private var concernState: Int = 0
    override fun getConcernState() = concernState

    private inner class MessageCallback : SyMessageCallback {

        /**
         * Callbacks can arrive off the main thread; the subject lets them be observed on the main
         * thread before the view is touched.
         */
        val subject = PublishSubject.create<MessageBean>()

        init {
            subscribeMessage()
        }

        private fun subscribeMessage() {
            subject.observeOn(AndroidSchedulers.mainThread()).subscribe({
                when (it.action) {

                //是否连麦
                    MessageActionIds.ACTION_WATCH_SEND_ACTION -> {
                        // Applies only to the current channel while the view is active: it records
                        // the connect time, turns on the speaker when status is 1 and marks the
                        // call as connected.
                        if (it.channel == channelId && view != null && view?.isActive() == true) {
                            connectedTime = System.currentTimeMillis()
                            view?.setSpeakerPhone(it.status == 1)
                            connectSender = true
                        }
                    }

                //倒计时
                    MessageActionIds.ACTION_WATCH_SEND_POSITION -> {
                        // Only payloads of extra type 10 on this channel are parsed, as
                        // Chat1v1RemainBean, to update coin and remaining time.
                        if (it.channel == channelId && it.extra?.type == 10) {
                            val bean = GsonUtils.json2Bean(it.extra?.data.toString(), Chat1v1RemainBean::class.java)
                            bean?.let {
                                if (view != null && view?.isActive() == true) {
                                    view?.setCoinAndRemain(bean.coin, bean.remain)
                                }
                            }
                        }
                    }

                //断开连麦
                    MessageActionIds.ACTION_WATCH_SEND_SEEK -> if (it.channel == channelId) {
                        // The other party ended the call. If the view is active, the peer's user
                        // info is cached when none is stored under its em_username. If the call
                        // was connected, a duration message is sent to that user.
                        view?.run {
                            if (isActive()) {
                                getCurrentUser()?.let { user ->
                                    val userInfo = SPManager.getUserInfo(user.em_username ?: "")
                                    if (userInfo == null) {
                                        SPManager.setUserInfo(user.em_username ?: "", user)
                                    }
                                    // Duration is now minus connectedTime; for example, a call
                                    // marked connected 90,000 ms before this message passes 90000
                                    // to TimeUtils.timeParse.
                                    if (connectSender) {
                                        val servcie = ARouter.getInstance().build("/im/SendMessageStatic")
                                                .navigation() as? IMSendMessageServcie
                                        servcie?.sendMessage("连麦时长:${TimeUtils.timeParse(System.currentTimeMillis() - connectedTime)}", user.em_username ?: "")
                                    }
                                }
                            }
                        }
                        // Runs for any matching channel, active view or not, so the socket
                        // callback is always removed on a remote hang-up.
                        leaveChannel()
                    }

                    MessageActionIds.ACTION_WATCH_UPDATE_LIST -> {
                        if (it.channel == channelId) {
                            // Refreshes the follow state only when the message is addressed to the
                            // logged-in user and names the view's current user as its sender.
                            val receiverId = it.receiver?.userid
                            val currentId = MessageCenter.UserCenter.getCurrentUser().userid
                            if(receiverId == currentId){
                                if(it.user?.userid == view?.getCurrentUser()?.userid){
                                    getConcernState(view?.getCurrentUser()?.userid.toString())
                                }
                            }
                        }
                    }


                    else -> {
                    }
                }
            }, {
                // An exception in the handler ends this subscription, so it subscribes again to
                // keep later messages flowing.
                it.printStackTrace()
                subscribeMessage()
            })
        }

        /**
         * Connection, login, send and user-message events are ignored; only received channel and
         * global messages reach the subject.
         */
        override fun onChannelJoined(channel: String, success: Boolean, error: String?) {
        }

        override fun onChannelLeved(channel: String, success: Boolean, error: String?) {
        }

        override fun onChannelMessageSend(success: Boolean, error: String?) {
        }

        /**
         * Parses the raw text into a MessageBean; a null text or a null parse result is dropped
         * without reaching the subject.
         */
        override fun onChannelMessageReceived(fuid: Int, trid: Int, msg: String?) {
            msg?.let {
                val messageBean = GsonUtils.json2Bean(it, MessageBean::class.java)
                messageBean?.let {
                    subject.onNext(it)
                }
            }
        }

        override fun onError(action: String, code: Int, msg: String) {
        }

        override fun onConnectionOpened() {
        }

        override fun onConnectionClosing() {
        }

        override fun onConnectionClosed() {
        }

        override fun onConnectionFailed() {
        }

        override fun onLogined(success: Boolean, error: String?) {
        }

        override fun onUserMessageSend(success: Boolean, error: String?) {
        }

        override fun onUserMessageReceived(fuid: Int, tuid: Int, msg: String?) {
        }

        override fun onGlobalMessageSend(type: GlobalMsgType, success: Boolean, error: String?) {
        }

        /**
         * Global messages go through the same subject, so the channelId checks in subscribeMessage
         * are what keep other calls' messages out.
         */
        override fun onGlobalMessageReceived(type: GlobalMsgType, fuid: Int, msg: String?) {
            msg?.let {
                val messageBean = GsonUtils.json2Bean(it, MessageBean::class.java)
                messageBean?.let {
                    subject.onNext(it)
                }
            }
        }
    }
}
