/*
 * A translucent confirmation dialog that opens a one-to-one voice chat with a chosen receiver. The
 * caller builds the dialog and passes the receiver through the chainable setUserInfo before
 * showing it. On confirm, the click handler posts two EventBus events and caches the receiver
 * through SPManager if no entry exists yet. It then routes to the 1v1 chat screen with the sender
 * and receiver in a bundle, and dismisses. The price line is filled in once, when the dialog is
 * constructed.
 */
package com.draretec.voice.baselib.dialog

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.view.LayoutInflater
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.bean.LeaveChannelEvent
import com.draretec.voice.baselib.bean.ShowFloatViewEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager

import org.greenrobot.eventbus.EventBus

class ChatVoiceConfirmDialog : AppCompatDialog {

    private lateinit var confirmButton: TextView
    private lateinit var priceText: TextView

    /**
     * Receiver read only when confirm is tapped; if it is still null, the caching step is skipped
     * and a null receiver goes into the bundle.
     */
    private var userInfo: SyUserBean? = null

    constructor(context: Context) : super(context, R.style.CommonTranslucentDialog) {
        initView()
    }

    private fun initView() {
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_chat_voice_confirm, null)
        confirmButton = root.findViewById(R.id.person_voice_confirm_btn)
        priceText = root.findViewById(R.id.person_voice_price)
        confirmButton.setOnClickListener {
            // Subscribers are notified before the route is built; the float-view event carries no
            // payload.
            EventBus.getDefault().post(LeaveChannelEvent(true, true))
            EventBus.getDefault().post(ShowFloatViewEvent(null))
            // Cache the receiver's info if it is not stored yet
            userInfo?.let {
                // A null em_username falls back to the empty-string key for both the lookup and
                // the store.
                if (SPManager.getUserInfo(it.em_username ?: "") == null) {
                    SPManager.setUserInfo(it.em_username ?: "", it)
                }
            }
            ARouter.getInstance().build("/voice/ChatRoom1v1Activity").withBundle(
                "1V1Chat_Info", Bundle().apply {
                    putParcelable("1v1_sender", SPManager.getCurrentUserInfo())
                    putParcelable("1v1_receiver", userInfo)
                }).navigation(context)
            dismiss()
        }
        // The price is read from SPManager only here, so a later price change shows only in a
        // newly built dialog.
        priceText.text = ("每分钟${SPManager.getChatVoicePrice()}蜜豆，喜欢她要主动哦～")

        setContentView(root)
        setCanceledOnTouchOutside(true)
    }

    /**
     * Returns this for chaining, e.g. ChatVoiceConfirmDialog(ctx).setUserInfo(user).show().
     */
    fun setUserInfo(userBean: SyUserBean): ChatVoiceConfirmDialog {
        this.userInfo = userBean
        return this
    }
}
