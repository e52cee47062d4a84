/*
 * Turns socket callbacks into an RxJava stream. Channel and global messages with non-null JSON are
 * parsed into MessageBean and pushed into a PublishSubject. WsMessageHandler observes that subject
 * on the Android main thread, and WsErrorHandler calls subscribeMessage again after a failure.
 * Connection, login, join, user-message and send callbacks have empty bodies.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.message.center.lib.bean.MessageBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

class WsCallback(
    val presenter: WatchRoomPresenter
) : SyMessageCallback {

    /**
     * A hot subject with no replay, so beans pushed while no subscription is active are dropped.
     */
    val subject = PublishSubject.create<MessageBean>()

    /**
     * This block runs after subject is initialised because property initialisers and init blocks
     * execute in declaration order.
     */
    init {
        subscribeMessage()
    }

    fun subscribeMessage() {
        // Handlers run on the main thread so they can touch the view. Each call adds a new
        // subscription, which WsErrorHandler relies on after an error ends the previous one.
        subject.observeOn(AndroidSchedulers.mainThread())
            .subscribe(WsMessageHandler(this), WsErrorHandler(this))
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

    override fun onChannelJoined(channel: String, success: Boolean, error: String?) {

    }

    override fun onChannelLeved(channel: String, success: Boolean, error: String?) {

    }

    override fun onUserMessageReceived(fuid: Int, tuid: Int, msg: String?) {

    }

    override fun onChannelMessageReceived(fuid: Int, trid: Int, msg: String?) {
        if (msg != null) {
            // A null parse result emits nothing, and fuid and trid are not used.
            GsonUtils.json2Bean<MessageBean>(msg, MessageBean::class.java)?.apply {
                subject.onNext(this)
            }
        }

    }

    override fun onGlobalMessageReceived(type: GlobalMsgType, code: Int, msg: String?) {
        if (msg != null) {
            // Global messages go into the same subject as channel messages; type and code are not
            // used.
            GsonUtils.json2Bean<MessageBean>(msg, MessageBean::class.java)?.apply {
                subject.onNext(this)
            }
        }
    }

    override fun onUserMessageSend(success: Boolean, error: String?) {

    }

    override fun onChannelMessageSend(success: Boolean, error: String?) {

    }

    override fun onGlobalMessageSend(type: GlobalMsgType, success: Boolean, error: String?) {

    }

    override fun onError(action: String, code: Int, msg: String) {

    }
}
