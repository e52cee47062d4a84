/*
 * Turns global user messages from the messaging client into notice entries for a
 * HomeHotBlockFragment. onGlobalMessageReceived filters and parses raw JSON into a MessageBean and
 * pushes it into a PublishSubject. MessageConsumer handles each bean on the Android main thread,
 * sorting it by action into the fragment's top, float or danmaku list as a RoomNoticeBean tagged
 * with a kind number. The subscription is made in init, and ErrorConsumer subscribes again after
 * an error. The remaining callbacks only log or do nothing.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.view.View
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.RoomNoticeBean
import com.draretec.voice.voice.lib.constants.AppConstant

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class NoticeCallback(private val fragment: HomeHotBlockFragment) : SyMessageCallback {

    /**
     * Emissions reach only the observers subscribed at that moment, because a PublishSubject does
     * not replay earlier items.
     */
    val subject: PublishSubject<MessageBean> = PublishSubject.create<MessageBean>()

    init {
        // Subscribing during construction means beans pushed by later callbacks already have an
        // observer.
        subscribeMessage()
    }

    private fun subscribeMessage() {
        // observeOn moves list updates onto the main thread, whatever thread called onNext.
        subject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(MessageConsumer(this), ErrorConsumer(this))
    }


    /**
     * Connection, send, login and channel callbacks take no action beyond logging; only
     * onGlobalMessageReceived feeds the notice lists.
     */
    override fun onConnectionFailed() {

    }

    override fun onConnectionOpened() {
        LogUtils.logTag("NoticeCallback", "onConnectionOpened")
    }

    override fun onConnectionClosed() {
    }

    override fun onConnectionClosing() {
        LogUtils.logTag("NoticeCallback", "onConnectionClosing")
    }

    override fun onUserMessageSend(success: Boolean, error: String?) {

    }

    override fun onUserMessageReceived(fuid: Int, tuid: Int, msg: String?) {
    }

    override fun onGlobalMessageSend(type: GlobalMsgType, success: Boolean, error: String?) {

    }

    override fun onLogined(success: Boolean, error: String?) {
        LogUtils.logTag("NoticeCallback", "onLogined" + success)
    }

    override fun onChannelJoined(channel: String, success: Boolean, error: String?) {

    }

    override fun onChannelLeved(channel: String, success: Boolean, error: String?) {

    }

    override fun onChannelMessageSend(success: Boolean, error: String?) {

    }

    override fun onChannelMessageReceived(fuid: Int, trid: Int, msg: String?) {
        LogUtils.logTag("NoticeCallback", "onChannelMessageReceived----" + msg)
    }

    override fun onGlobalMessageReceived(type: GlobalMsgType, fuid: Int, msg: String?) {
        LogUtils.logTag("NoticeCallback", "onGlobalMessageReceived----" + msg)
        // A message is forwarded only when the fragment's notice layout is visible, the type is
        // GLOBAL_USER and the text is non-null; anything else is dropped, not queued for later.
        if (HomeHotBlockFragment.getNoticeLayout(fragment).visibility == View.VISIBLE && type == GlobalMsgType.GLOBAL_USER && msg != null) {
            val message = GsonUtils.json2Bean(msg, MessageBean::class.java)
            LogUtils.logTag("NoticeCallback", "onGlobalMessageReceived-- " + message)
            // A null result from json2Bean is skipped, so nothing is emitted for it.
            if (message != null) {
                subject.onNext(message)
            }
        }
    }

    override fun onError(action: String, code: Int, msg: String) {
    }

    /**
     * Runs on the main thread for each emitted bean and writes into the fragment's lists through
     * HomeHotBlockFragment's static accessors.
     */
    class MessageConsumer(private val noticeCallback: NoticeCallback) : Consumer<MessageBean> {
        override fun accept(message: MessageBean) {
            handleMessage(message)
        }

        private fun handleMessage(bean: MessageBean) {
            LogUtils.log("NoticeCallback", "socket message  "+bean+" ")
            // Matches the action and picks a list and kind: join success 2, voice join 3, silence
            // 4, upgrade 6, mic up 7 and stream start 8 go to the float list; silence cancel 5
            // goes to the danmaku list. Leave-channel and any unmatched action add nothing.
            if (bean.action == MessageActionIds.ACTION_USER_JOIN_CHANNEL) {
                // extra type 5 carries the hourly top user list as JSON
                if (bean.extra != null && bean.extra?.type == 5) {
                    // A parse or data error is caught and printed, so one bad payload does not
                    // reach ErrorConsumer.
                    try {
                        val notice = bean.extra!!.data

                        LogUtils.log("NoticeCallback", "hourTop--  "+notice+" ")
                        // An empty data string leaves the current top list untouched.
                        if (notice.isNotEmpty()) {
                            val topUsers = GsonUtils.json2Bean(notice, HourTopUserBean::class.java)
                            LogUtils.log("NoticeCallback", "hourTop--  "+topUsers)
                            topUsers?.list?.let {
                                // The top list is replaced only when the parsed list has entries,
                                // so an empty list keeps the previous top users.
                                if (it.isNotEmpty()) {
                                    // The list is cleared before refilling it. For example, three
                                    // users in the payload leave exactly three kind-1 entries,
                                    // each wrapping a MessageBean that holds only that user's
                                    // info.
                                    HomeHotBlockFragment.getTopList(noticeCallback.fragment).clear()
                                    topUsers.list?.let {
                                        for (s in it) {
                                            val userTop = MessageBean(userInfo = s)
                                            val noticeBean = RoomNoticeBean(userTop, 1)
                                            HomeHotBlockFragment.getTopList(noticeCallback.fragment).add(noticeBean)
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (bean.action == MessageActionIds.ACTION_USER_JOIN_CHANNEL_SUCCESS) {
                HomeHotBlockFragment.getFloatList(noticeCallback.fragment).add(RoomNoticeBean(bean, 2))
            } else if (bean.action == MessageActionIds.ACTION_USER_JOIN_VOICE_SUCCESS) {
                HomeHotBlockFragment.getFloatList(noticeCallback.fragment).add(RoomNoticeBean(bean, 3))
            } else if (bean.action == MessageActionIds.ACTION_USER_LEAVE_CHANNEL) {
                // no notice is shown for this action
            } else if (bean.action == MessageActionIds.ACTION_USER_SILENCE) {
                HomeHotBlockFragment.getFloatList(noticeCallback.fragment).add(RoomNoticeBean(bean, 4))
            } else if (bean.action == MessageActionIds.ACTION_USER_SILENCE_CANCEL) {
                HomeHotBlockFragment.getDanmakuList(noticeCallback.fragment).add(RoomNoticeBean(bean, 5))
            } else if (bean.action == MessageActionIds.ACTION_USER_UPGRADE) {
                HomeHotBlockFragment.getFloatList(noticeCallback.fragment).add(RoomNoticeBean(bean, 6))
            } else if (bean.action == MessageActionIds.ACTION_USER_UP_MIC_SELF) {
                HomeHotBlockFragment.getFloatList(noticeCallback.fragment).add(RoomNoticeBean(bean, 7))
            } else if(bean.action == MessageActionIds.ACTION_VIDEO_START_STREAMING){
                HomeHotBlockFragment.getFloatList(noticeCallback.fragment).add(RoomNoticeBean(bean, 8))
            }else if (bean.action == MessageActionIds.ACTION_WATCH_CLOSE_MIC) {
                // A close-mic notice is added as kind 9 only when its position equals
                // msgFishPositionChat; other positions are ignored.
                if (bean.position == AppConstant.msgFishPositionChat) {
                    HomeHotBlockFragment.getFloatList(noticeCallback.fragment).add(RoomNoticeBean(bean, 9))
                }
            }
        }

    }

    /**
     * Receives any Throwable from the subscription made in subscribeMessage.
     */
    class ErrorConsumer(private val noticeCallback: NoticeCallback) : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            handleError(error)
        }

        private fun handleError(e: Throwable) {
            e.printStackTrace()
            // the failed subscription is gone, so subscribe again to keep receiving messages
            noticeCallback.subscribeMessage()
        }

    }
}
