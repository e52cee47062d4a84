/*
 * Shows a bottom sheet of share targets and reports which one the user tapped. The constructor
 * builds and wires the view at once through initView, registering the dialog itself as the click
 * listener of every entry. onClick maps the tapped view's id to a SharePlatform string, passes it
 * to the optional CallBack and then dismisses. setCallBack returns the dialog so it can be chained
 * before show(); the callback is read at click time, so one set after construction still applies.
 */
package com.draretec.voice.share.ui

import android.app.Activity
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.share.R

class SharedDialog @JvmOverloads constructor(context: Activity, val canShareAPPFriend: Boolean = false, val canShareMoment: Boolean = false) : BottomSheetDialog(context, R.style.CommonTranslucentDialog), View.OnClickListener {

    var context: Activity = context

    private lateinit var shareWeChat: View
    private lateinit var shareWxCircle: View
    private lateinit var shareQQ: View
    private lateinit var shareQQZone: View
    private lateinit var shareSina: View
    private lateinit var shareCopyUrl: View
    private lateinit var shareAPPFriend: View
    private lateinit var shareMoment: View
    private lateinit var actionCancelShare: View

    /**
     * Stays null until setCallBack is called; taps then only dismiss the dialog.
     */
    private var callBack: CallBack? = null

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this block must stay
     * below the fields that initView reads or assigns.
     */
    init {
        initView()
    }

    interface CallBack {
        fun onClick(@CommonConstants.SharePlatform platform: String)
    }

    fun setCallBack(callBack: CallBack): SharedDialog {
        this.callBack = callBack
        return this
    }

    private fun initView() {
        // Inflated with no parent; setContentView below attaches it to the sheet.
        val contentView = LayoutInflater.from(context).inflate(R.layout.share_dialog_share, null)
        shareWeChat = contentView.findViewById(R.id.share_wechat)
        shareWxCircle = contentView.findViewById(R.id.share_wxcircle)
        shareQQ = contentView.findViewById(R.id.share_qq)
        shareQQZone = contentView.findViewById(R.id.share_qzone)
        shareSina = contentView.findViewById(R.id.share_sina)
        shareCopyUrl = contentView.findViewById(R.id.share_copyurl)
        shareAPPFriend = contentView.findViewById(R.id.share_friend)
        shareMoment = contentView.findViewById(R.id.share_moment);
        actionCancelShare = contentView.findViewById(R.id.action_cancel_share)
        shareQQ.visibility = View.VISIBLE
        shareQQZone.visibility = View.VISIBLE
        // The Sina entry is always hidden, so its click branch in onClick cannot be reached as the
        // code stands.
        shareSina.visibility = View.GONE
        shareCopyUrl.visibility = View.VISIBLE
        // These two entries appear only when their constructor flags are true;
        // SharedDialog(activity) shows neither.
        shareAPPFriend.visibility = if (canShareAPPFriend) View.VISIBLE else View.GONE
        shareMoment.visibility = if (canShareMoment) View.VISIBLE else View.GONE

        shareWeChat.setOnClickListener(this)
        shareWxCircle.setOnClickListener(this)
        shareQQ.setOnClickListener(this)
        shareQQZone.setOnClickListener(this)
        shareSina.setOnClickListener(this)
        shareCopyUrl.setOnClickListener(this)
        actionCancelShare.setOnClickListener(this)
        shareAPPFriend.setOnClickListener(this)
        shareMoment.setOnClickListener(this)
        setContentView(contentView)
        // Tapping outside closes the sheet without calling the callback.
        setCanceledOnTouchOutside(true)
    }

    /**
     * Every registered view ends in dismiss(), including cancel.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.share_wechat -> {
                callBack?.onClick(CommonConstants.SharePlatform.platform_weixin)
            }
            R.id.share_wxcircle -> {
                callBack?.onClick(CommonConstants.SharePlatform.platform_weixin_circle)
            }
            R.id.share_qq -> {
                callBack?.onClick(CommonConstants.SharePlatform.platform_qq)
            }
            R.id.share_qzone -> {
                callBack?.onClick(CommonConstants.SharePlatform.platform_qzone)
            }
            R.id.share_sina -> {
                callBack?.onClick(CommonConstants.SharePlatform.platform_sina)
            }
            R.id.share_friend -> {
                callBack?.onClick(CommonConstants.SharePlatform.platform_friend)
            }
            R.id.share_copyurl -> {
                callBack?.onClick(CommonConstants.SharePlatform.platform_copy)
            }
            R.id.share_moment -> {
                callBack?.onClick(CommonConstants.SharePlatform.platform_moment)
            }
            R.id.action_cancel_share -> {
                // Cancel shows a short toast and does not call the callback.
                ToastUtils.showShort("\u60a8\u53d6\u6d88\u4e86\u5206\u4eab")
            }
        }
        dismiss()
    }

}
