/*
 * Routes share requests to WeChat, QQ, Weibo, SMS, the clipboard, the in-app moment editor or
 * in-app friends. share() shows SharedDialog, reports a daily task, then hands the picked platform
 * to shareFriend() or shareUrl(). shareUrl() either loads a thumbnail on an IO thread and sends
 * from the main thread, through the WeChat SDK directly or a Umeng ShareAction, or handles the
 * clipboard and moment editor itself. The WeChat send helpers each recreate the shared wxApi
 * before sending a request. shareFriend() keeps one pending FriendShare registered on EventBus
 * until the friend picker posts its selection.
 */
package com.draretec.voice.share.util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.constants.CommonConstants.SharePlatform
import com.draretec.voice.baselib.bean.SelectFriendShareEvent
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.provider.route.IMSendMessageServcie
import com.draretec.voice.baselib.provider.route.NeedLoginService
import com.draretec.voice.baselib.provider.route.SharedCallBack
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtil
import com.draretec.voice.share.ui.SelectFriendFragment
import com.draretec.voice.share.ui.SharedDialog
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A singleton, so wxApi and pendingFriendShare are process-wide state shared by every caller.
 */
object SyShareUtils {
    /**
     * Last WeChat API handle made by sendMiniProgram, sendText or sendWebpage; each of them
     * assigns it before use, so no call depends on an earlier value.
     */
    private var wxApi: IWXAPI? = null
    /**
     * 分享
     *
     * @param url       分享地址
     * @param title     分享标题
     * @param desc      分享文案
     * @param pic       分享附带的图片
     * @param room      房间id
     * @param isVideoRoom       是否为视频房
     * @param isWatchRoomShare       是否为看房分享
     */
    fun share(
            activity: Activity,
            url: String,
            title: String,
            desc: String,
            pic: String,
            room: String = "",
            callback: SharedCallBack? = null,
            isVideoRoom: Boolean = false,
            isWatchRoomShare: Boolean = false,
            canShareAPPFriend: Boolean = false,
            canShareMoment: Boolean = false
    ) {
        // The two flags go to the dialog, which calls onClick with the platform constant the user
        // picked.
        SharedDialog(activity, canShareAPPFriend, canShareMoment)
                .setCallBack(object : SharedDialog.CallBack {
                    override fun onClick(platform: String) {
                        //完成分享任务
                        (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService).dailyTask(4)
                        // Friend shares drop desc and callback; FriendShare keeps only url, title,
                        // pic, room and the watch-room flag.
                        if (platform == SharePlatform.platform_friend) {
                            shareFriend(activity, url, title, pic, room, isWatchRoomShare)
                        } else {
                            shareUrl(activity, platform, url, title, pic, desc, room, callback, isVideoRoom, isWatchRoomShare)
                        }
                    }
                })
                .show()
    }

    /**
     * 分享
     *
     * @param activity
     * @param platform  平台类型
     * @param url       分享地址
     * @param title     分享标题
     * @param desc      分享文案
     * @param pic       分享附带的图片
     */
    fun directShare(activity: Activity, platform: String, url: String, title: String, pic: String, desc: String) {
        // Both WeChat targets send only the title as plain text, dropping url, pic and desc.
        // Example: platform_weixin_circle gives sendToTimeLine true, platform_weixin gives false.
        if (platform == SharePlatform.platform_weixin
                || platform == SharePlatform.platform_weixin_circle) {
            sendText(activity, title, platform != SharePlatform.platform_weixin)
        } else {

            // Other platforms go through Umeng without a thumbnail and without reporting back to
            // the caller.
            sendWebLink(activity, platform, title, url, desc)
        }
    }

    /**
     * Sends a mini program card to a WeChat chat, with messageExt placed in the page path as
     * roomId. Example: messageExt "123" gives path pages/index/index?roomId=123.
     */
    private fun sendMiniProgram(activity: Activity, messageExt: String, title: String, description: String, thumbData: ByteArray, webpageUrl: String) {
        wxApi = WXAPIFactory.createWXAPI(activity, AppConfig.getWeixinAppId())

        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = webpageUrl // 兼容低版本的网页链接
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"     // 小程序原始id
        miniProgramObj.path = "pages/index/index?roomId=$messageExt" //小程序页面路径

        val msg = WXMediaMessage(miniProgramObj)
        msg.title = title                    // 小程序消息title
        msg.description = description               // 小程序消息desc
        // shareUrl reaches this helper only under the same condition that made it load pic without
        // the 150, 150 size, so this thumbnail is full size.
        msg.thumbData = thumbData
        msg.messageExt = messageExt

        val req = SendMessageToWX.Req()
        req.transaction = ""
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession  // 目前支持会话
        wxApi?.sendReq(req)
    }

    /** The share the friend picker is open for: the friends picked there get it as an IM message. */
    private var pendingFriendShare: FriendShare? = null

    /**
     * Holds one friend share and is itself the EventBus subscriber, so an instance must be
     * registered before the picker posts and handles a single event.
     */
    class FriendShare(val url: String, val title: String, val pic: String, val room: String, val isWatchRoomShare: Boolean) {

        /** A watch-room share goes as a film invitation, any other as its title and link. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onFriendsSelected(event: SelectFriendShareEvent) {
            // Unregisters first so one selection is handled once, and clears the slot so a later
            // shareFriend call does not unregister it again.
            EventBus.getDefault().unregister(this)
            pendingFriendShare = null
            // If the IM route yields no IMSendMessageServcie the selection is dropped after the
            // unregistering above, with nothing sent.
            val sender = ARouter.getInstance().build("/im/SendMessageStatic").navigation() as? IMSendMessageServcie ?: return
            // Picked users with a null em_username are skipped; every other user gets a separate
            // message.
            event.user.mapNotNull { it.em_username }.forEach { em ->
                if (isWatchRoomShare && room.isNotEmpty()) {
                    sender.sendFilmMessage(em, title, pic, room)
                } else {
                    // Example: title "Room" and url "u" give "Room", a line break, then "u".
                    sender.sendMessage("$title\n$url", em)
                }
            }
        }
    }

    /**
     * jump to select friends
     * @param context
     */
    fun shareFriend(context: Context, url: String = "", title: String = "", pic: String = "", room: String = "", isWatchRoomShare: Boolean = false) {
        // Only one friend share is pending at a time: an earlier one whose picker never posted is
        // unregistered so it cannot also send to the next selection.
        pendingFriendShare?.let { EventBus.getDefault().unregister(it) }
        // Registered before the picker starts so its event cannot arrive before a subscriber
        // exists.
        pendingFriendShare = FriendShare(url, title, pic, room, isWatchRoomShare).also { EventBus.getDefault().register(it) }
        val fragment = SelectFriendFragment()
        // The picker runs inside BaseFragmentActivity, started by class name; this instance is
        // only used for its name.
        val name = fragment.javaClass.name
        BaseFragmentActivity.start(context, name)
    }

    /**
     * Does nothing when platform or url is empty. WeChat chat, and WeChat Moments with a room or
     * the watch-room flag, go through the WeChat SDK; platform_copy writes an invitation to the
     * clipboard; platform_moment opens the post editor; any other value, including Moments without
     * a room, goes through Umeng with a thumbnail.
     */
    fun shareUrl(activity: Activity, platform: String, url: String, title: String, pic: String, desc: String, room: String, callback: SharedCallBack? = null, isVideoRoom: Boolean, isWatchRoomShare: Boolean) {
        var mShareAction: ShareAction? = null

        if (TextUtils.isEmpty(platform)) return
        if (TextUtils.isEmpty(url)) return

        mShareAction?.close()
        mShareAction = ShareAction(activity)
        // Maps the app's platform constants to Umeng targets; values not listed leave the platform
        // unset on the action.
        when {
            platform == SharePlatform.platform_weixin -> mShareAction.setPlatform(SHARE_MEDIA.WEIXIN)
            platform == SharePlatform.platform_weixin_circle -> mShareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            platform == SharePlatform.platform_qq -> mShareAction.setPlatform(SHARE_MEDIA.QQ)
            platform == SharePlatform.platform_qzone -> mShareAction.setPlatform(SHARE_MEDIA.QZONE)
            platform == SharePlatform.platform_sina -> mShareAction.setPlatform(SHARE_MEDIA.SINA)
            platform == SharePlatform.platform_sms -> mShareAction.setPlatform(SHARE_MEDIA.SMS)
        }
        // These install checks run before every branch, so a missing WeChat client also stops
        // Moments shares that would later go through Umeng.
        if ((platform == SharePlatform.platform_weixin || platform == SharePlatform.platform_weixin_circle) && !AppUtil.isWeiXinInstalledAndSupport(activity)) {
            ToastUtils.showShort("抱歉，您未安装微信客户端")
            return
        }
        if ((platform == SharePlatform.platform_qzone || platform == SharePlatform.platform_qq) && !AppUtil.isQQInstalledAndSupport(activity)) {
            ToastUtils.showShort("抱歉，您未安装QQ客户端")
            return
        }
        // Example: Moments with room "" and isWatchRoomShare false fails this test and reaches the
        // Umeng branch; Moments with room "88" goes to sendWebpage with sendToTimeLine true.
        if (platform == SharePlatform.platform_weixin || (platform == SharePlatform.platform_weixin_circle && (room.isNotEmpty() || isWatchRoomShare))) {//weixin
            // Example: title X becomes 邀您免费看《X》 for a watch-room share; only this branch uses
            // shareTitle.
            val shareTitle = if (isWatchRoomShare) "邀您免费看《${title}》" else title
            // Image bytes are fetched on an IO thread and the send runs on the main thread; a
            // failed load is only logged, so nothing is sent and no callback fires.
            Observable.create(ObservableOnSubscribe<ByteArray> { emitter ->
                emitter.onNext(
                        if (platform == SharePlatform.platform_weixin && AppSettings.isWxSupported() && !isVideoRoom) {
                    ImageLoader.getBitmapBytes(pic)
                } else {
                    ImageLoader.getBitmapBytes(pic, 150, 150)
                })
            }).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bitmapBytes ->
                        LogUtils.e("wx  size " + bitmapBytes.size)
                        if (AppSettings.isWxSupported() && platform == SharePlatform.platform_weixin && !isVideoRoom) {
                            sendMiniProgram(activity, room, shareTitle, desc, bitmapBytes, url)
                        } else {
                            // sendToTimeLine is true only for Moments; isWatchRoomShare is passed
                            // as isShareApp, which keeps title and description apart instead of
                            // joining them.
                            sendWebpage(activity, shareTitle, desc, bitmapBytes, url, platform != SharePlatform.platform_weixin, isWatchRoomShare)
                        }

                        // onWxSuccess fires once the request is handed to WeChat, only for
                        // watch-room shares; no WeChat response is awaited here.
                        if (isWatchRoomShare){
                            callback?.onWxSuccess(platform)

                        }
                    }, { throwable -> LogUtils.e("error " + throwable) })
        } else if (platform == SharePlatform.platform_copy) {
            // Both texts end with two short codes between € signs, for the current user id and the
            // room id; a missing user id or a non-numeric room is encoded as 0. The texts differ
            // only in the invitation line, watching together versus joining a chat.
            if (isWatchRoomShare){
                AppUtil.copyToClipBoard(activity, "你的好友 ${SPManager.getCurrentUserInfo()?.username} 邀请你一起看 [$title]\n" +
                    "复制本消息打开Bee语音加入\n" +
                    "因为声音遇见你~~\n" +
                    "下载链接：https://cdn.example/web/download?s=15\n" +
                    "€${AppUtil.getShortCode(
                            SPManager.getCurrentUserInfo()?.userid ?: 0)}|${AppUtil.getShortCode(room.toIntOrNull() ?: 0)}€", "已复制到剪切板")
            }else{
                AppUtil.copyToClipBoard(activity, "你的好友 ${SPManager.getCurrentUserInfo()?.username} 邀请你参与聊天 [$title]\n" +
                    "复制本消息打开Bee语音加入\n" +
                    "因为声音遇见你~~\n" +
                    "下载链接：https://cdn.example/web/download?s=15\n" +
                    "€${AppUtil.getShortCode(
                            SPManager.getCurrentUserInfo()?.userid ?: 0)}|${AppUtil.getShortCode(room.toIntOrNull() ?: 0)}€", "已复制到剪切板")
            }

        } else if (platform == SharePlatform.platform_moment) {
            //分享到动态
            val needLogin = (ARouter.getInstance().build("/voice/needlogin/init").navigation() as NeedLoginService).needLogin(activity)
            // The editor opens only when needLogin returns false; the room goes in as
            // createFromWatchRoom and 65520 is the request code. activity must be a
            // FragmentActivity or the cast throws.
            if (!needLogin) {
                var bundle = Bundle()
                bundle.putString("createFromWatchRoom", room)
                BaseFragmentActivity.startForResult(
                        activity as FragmentActivity,
                        (ARouter.getInstance().build("/mine/MomentCreateFragment").navigation() as BaseFragment).javaClass.name,
                        bundle,
                        65520,
                        "发布动态")
            }
        } else {
            // Same image loading as the WeChat branch, but platform cannot be platform_weixin
            // here, so the test is false and pic is always loaded at 150, 150.
            Observable.create(ObservableOnSubscribe<ByteArray> { emitter ->
                emitter.onNext(if (platform == SharePlatform.platform_weixin && AppSettings.isWxSupported() && !isVideoRoom) {
                    ImageLoader.getBitmapBytes(pic)
                } else {
                    ImageLoader.getBitmapBytes(pic, 150, 150)
                })
            }).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bitmapBytes ->
                        LogUtils.e("qq  size " + bitmapBytes.size)
                        // An empty title or desc is left unset on the UMWeb rather than set to an
                        // empty string.
                        val web = UMWeb(url);
                        if (!TextUtils.isEmpty(title)) {
                            web.title = title; //标题
                        }
                        web.setThumb(UMImage(activity, bitmapBytes));
                        if (!TextUtils.isEmpty(desc)) {
                            web.description = desc;//描述
                        }
                        // The lambda captures the local action configured above, so share() below
                        // uses the platform chosen before the image loaded.
                        mShareAction.withMedia(web)
                        mShareAction.setCallback(object : UMShareListener {
                            override fun onStart(share_media: SHARE_MEDIA) {
                                LogUtils.i("share onStart $share_media")
                            }

                            // The caller's callback hears first; toasts cover only the five listed
                            // media, so SMS and unmapped targets finish without one.
                            override fun onResult(share_media: SHARE_MEDIA) {
                                LogUtils.i("share onResult $share_media")
                                callback?.onSuccess()
                                when (share_media) {
                                    SHARE_MEDIA.WEIXIN -> {
                                        ToastUtils.showShort("微信分享成功")
                                    }
                                    SHARE_MEDIA.WEIXIN_CIRCLE -> {
                                        ToastUtils.showShort("朋友圈分享成功")
                                    }
                                    SHARE_MEDIA.SINA -> {
                                        ToastUtils.showShort("微博分享成功")
                                    }
                                    SHARE_MEDIA.QQ -> {
                                        ToastUtils.showShort("QQ分享成功")
                                    }
                                    SHARE_MEDIA.QZONE -> {
                                        ToastUtils.showShort("QQ空间分享成功")
                                    }
                                }
                            }

                            // The throwable is neither logged nor passed on; callback only learns
                            // that the share failed.
                            override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                                callback?.onFailed()
                                when (share_media) {
                                    SHARE_MEDIA.WEIXIN -> {
                                        ToastUtils.showShort("微信分享失败")
                                    }
                                    SHARE_MEDIA.WEIXIN_CIRCLE -> {
                                        ToastUtils.showShort("朋友圈分享失败")
                                    }
                                    SHARE_MEDIA.SINA -> {
                                        ToastUtils.showShort("微博分享失败")
                                    }
                                    SHARE_MEDIA.QQ -> {
                                        ToastUtils.showShort("QQ分享失败")
                                    }
                                    SHARE_MEDIA.QZONE -> {
                                        ToastUtils.showShort("QQ空间分享失败")
                                    }
                                }
                            }

                            override fun onCancel(share_media: SHARE_MEDIA) {
                                LogUtils.i("share onCancel $share_media")
                                callback?.onCancel()
                                when (share_media) {
                                    SHARE_MEDIA.WEIXIN -> {
                                        ToastUtils.showShort("微信分享取消")
                                    }
                                    SHARE_MEDIA.WEIXIN_CIRCLE -> {
                                        ToastUtils.showShort("朋友圈分享取消")
                                    }
                                    SHARE_MEDIA.SINA -> {
                                        ToastUtils.showShort("微博分享取消")
                                    }
                                    SHARE_MEDIA.QQ -> {
                                        ToastUtils.showShort("QQ分享取消")
                                    }
                                    SHARE_MEDIA.QZONE -> {
                                        ToastUtils.showShort("QQ空间分享取消")
                                    }
                                }
                            }
                        })
                        // Starts the Umeng share; the listener above is the only way the caller
                        // hears the outcome.
                        mShareAction.share()
                    }, { throwable -> LogUtils.e("error $throwable") })
        }
    }

    /**
     * Umeng link share used by directShare, with the same platform map as shareUrl but no
     * thumbnail; the listener only logs and toasts, so nothing reaches the caller.
     */
    private fun sendWebLink(activity: Activity, platform: String, title: String, url: String, desc: String) {
        val mShareAction = ShareAction(activity)
        when {
            platform == SharePlatform.platform_weixin -> mShareAction.setPlatform(SHARE_MEDIA.WEIXIN)
            platform == SharePlatform.platform_weixin_circle -> mShareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            platform == SharePlatform.platform_qq -> mShareAction.setPlatform(SHARE_MEDIA.QQ)
            platform == SharePlatform.platform_qzone -> mShareAction.setPlatform(SHARE_MEDIA.QZONE)
            platform == SharePlatform.platform_sina -> mShareAction.setPlatform(SHARE_MEDIA.SINA)
            platform == SharePlatform.platform_sms -> mShareAction.setPlatform(SHARE_MEDIA.SMS)
        }

        val web = UMWeb(url);
        if (!TextUtils.isEmpty(title)) {
            web.title = title //标题
        }
        if (!TextUtils.isEmpty(desc)) {
            web.description = desc //描述
        }
        mShareAction.withMedia(web)
        mShareAction.setCallback(object : UMShareListener {
            override fun onStart(share_media: SHARE_MEDIA) {
                LogUtils.i("share onStart $share_media")
            }

            override fun onResult(share_media: SHARE_MEDIA) {
                LogUtils.i("share onResult $share_media")
                when (share_media) {
                    SHARE_MEDIA.WEIXIN -> {
                        ToastUtils.showShort("微信分享成功")
                    }
                    SHARE_MEDIA.WEIXIN_CIRCLE -> {
                        ToastUtils.showShort("朋友圈分享成功")
                    }
                    SHARE_MEDIA.SINA -> {
                        ToastUtils.showShort("微博分享成功")
                    }
                    SHARE_MEDIA.QQ -> {
                        ToastUtils.showShort("QQ分享成功")
                    }
                    SHARE_MEDIA.QZONE -> {
                        ToastUtils.showShort("QQ空间分享成功")
                    }
                }
            }

            override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                when (share_media) {
                    SHARE_MEDIA.WEIXIN -> {
                        ToastUtils.showShort("微信分享失败")
                    }
                    SHARE_MEDIA.WEIXIN_CIRCLE -> {
                        ToastUtils.showShort("朋友圈分享失败")
                    }
                    SHARE_MEDIA.SINA -> {
                        ToastUtils.showShort("微博分享失败")
                    }
                    SHARE_MEDIA.QQ -> {
                        ToastUtils.showShort("QQ分享失败")
                    }
                    SHARE_MEDIA.QZONE -> {
                        ToastUtils.showShort("QQ空间分享失败")
                    }
                }
            }

            override fun onCancel(share_media: SHARE_MEDIA) {
                LogUtils.i("share onCancel $share_media")
                when (share_media) {
                    SHARE_MEDIA.WEIXIN -> {
                        ToastUtils.showShort("微信分享取消")
                    }
                    SHARE_MEDIA.WEIXIN_CIRCLE -> {
                        ToastUtils.showShort("朋友圈分享取消")
                    }
                    SHARE_MEDIA.SINA -> {
                        ToastUtils.showShort("微博分享取消")
                    }
                    SHARE_MEDIA.QQ -> {
                        ToastUtils.showShort("QQ分享取消")
                    }
                    SHARE_MEDIA.QZONE -> {
                        ToastUtils.showShort("QQ空间分享取消")
                    }
                }
            }
        })
        mShareAction.share()
    }

    /**
     * Plain-text WeChat message; text fills both the text object and the description, and
     * sendToTimeLine picks Moments over a chat.
     */
    private fun sendText(activity: Activity, text: String, sendToTimeLine: Boolean) {
        wxApi = WXAPIFactory.createWXAPI(activity, AppConfig.getWeixinAppId())
        val textObj = WXTextObject()
        textObj.text = text
        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        msg.description = text
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("text")
        req.message = msg
        req.scene = if (sendToTimeLine)
            SendMessageToWX.Req.WXSceneTimeline
        else
            SendMessageToWX.Req.WXSceneSession
        wxApi?.sendReq(req)
    }

    /**
     * isShareApp true sets title and description apart; false folds the description into the
     * title. Example: title "A", description "B" gives title "A # B" and no description.
     */
    private fun sendWebpage(activity: Activity, title: String, description: String, thumb: ByteArray, url: String, sendToTimeLine: Boolean, isShareApp: Boolean) {
        wxApi = WXAPIFactory.createWXAPI(activity, AppConfig.getWeixinAppId())
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        if (isShareApp) {
            msg.title = title
            msg.description = description
        } else {
            msg.title = "$title # $description"
        }
        msg.thumbData = thumb
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        req.scene = if (sendToTimeLine)
            SendMessageToWX.Req.WXSceneTimeline
        else
            SendMessageToWX.Req.WXSceneSession
        wxApi?.sendReq(req)
    }

    /**
     * Appends the current millis to type so requests get distinct transaction ids, e.g. "webpage"
     * followed by the millis; a null type gives the millis alone.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * Starts a WeChat login authorization with scope snsapi_userinfo rather than a share; nothing
     * here handles the response.
     */
    fun bindWx(context: Context) {
        // Goes on only when NetworkUtil.isNetNotConnectedShowToast() returns true.
        if (!NetworkUtil.isNetNotConnectedShowToast()) {
            return
        }
        LogUtils.i("thirdLogin", "call wx login from flutter")
        val iwxapi = WXAPIFactory.createWXAPI(context, AppConfig.getWeixinAppId(), false)
        // When the API is null or its install check fails, installed packages are scanned for the
        // WeChat package name, ignoring case.
        val installed = if (iwxapi != null && iwxapi.isWXAppInstalled) {
            true
        } else {
            context.packageManager.getInstalledPackages(0)?.any { it.packageName.equals("com.tencent.mm", ignoreCase = true) } ?: false
        }
        if (!installed) {
            Toast.makeText(context, "您没有安装该软件或者版本太低，请安装后登录", Toast.LENGTH_SHORT).show()
        } else {
            // Registers the app id on this fresh handle before sending; the state string is sent
            // with the auth request.
            iwxapi?.registerApp(AppConfig.getWeixinAppId())
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "com.draretec.android.weixin"
            LogUtils.i()
            iwxapi?.sendReq(req)
            LogUtils.i("thirdLogin", " wx login from flutter sent")
        }

    }
}
