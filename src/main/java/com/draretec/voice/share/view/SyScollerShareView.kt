/*
 * Shows a horizontally scrolling row of share entries and sends the stored share data to
 * SyShareUtils when one is tapped. Entry visibility and label color come first from XML attributes
 * in initView, and can be changed later through chainable setters. setShareData stores the
 * activity, link data and flags. onClick maps the tapped view's id to a platform constant and
 * passes the stored fields on. setShareData must run before any entry other than the app-friend
 * one is tapped, because the platform path asserts that the activity is non-null.
 */
package com.draretec.voice.share.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.provider.route.SharedCallBack
import com.draretec.voice.share.R
import com.draretec.voice.share.util.SyShareUtils

/**
 * The view is its own click listener, so one `when` in onClick handles all eight entries.
 */
class SyScollerShareView : HorizontalScrollView,View.OnClickListener{

    /**
     * In each constructor, the property initializers run before the body, so initView sees the
     * default flags and colors below.
     */
    constructor(context: Context?):super(context) {
        initView(context, null)
    }

    constructor(context: Context?, attrs:AttributeSet?):super(context, attrs){
        initView(context, attrs)
    }

    constructor(context: Context?, attrs:AttributeSet?, defStyleAttr:Int):super(context, attrs, defStyleAttr){
        initView(context, attrs)
    }

    /**
     * Passed to both the app-friend path and the platform path.
     */
    private var isWatchRoomShare = false

    private lateinit var shareWeChat: View
    private lateinit var shareWxCircle: View
    private lateinit var shareQQ: View
    private lateinit var shareQQZone: View
    private lateinit var shareSina: View
    private lateinit var shareCopyUrl: View
    private lateinit var shareAPPFriend: View
    private lateinit var shareMoment: View

    private lateinit var shareWeChatText: TextView
    private lateinit var shareWxCircleText: TextView
    private lateinit var shareQQText: TextView
    private lateinit var shareQQZoneText: TextView
    private lateinit var shareSinaText: TextView
    private lateinit var shareCopyUrlText: TextView
    private lateinit var shareAPPFriendText: TextView
    private lateinit var shareMomentText: TextView

    /**
     * These are set only from XML attributes in initView. Later calls to setItemVisible change the
     * views but leave these flags as they are.
     */
    private var canShowAppFriend = false
    private var canShowMoment = false

    private var mActivity: Activity? = null
    private var callback: SharedCallBack? = null
    private var isVideoRoom = false

    /**
     * Each stays empty until setShareData is called. An entry tapped before that shares empty
     * strings.
     */
    private var url = ""
    private var title = ""
    private var desc = ""
    private var pic = ""
    private var room = ""

    /**
     * Holds the XML text color until initView applies it. mTextColor is the last color applied to
     * the labels, so a request for that same color is skipped.
     */
    private var initTextColor = resources.getColor(R.color.color_ffffff)
    private var mTextColor = resources.getColor(R.color.color_ffffff)

    private fun initView(context: Context?, attrs: AttributeSet?) {
        attrs?.let {
            // With a null context this is null, so the XML attributes are ignored and the defaults
            // stay.
            val styledAttributes = context?.obtainStyledAttributes(attrs, R.styleable.share_scoller_share_view)
            if (styledAttributes != null) {
                canShowAppFriend = styledAttributes.getBoolean(R.styleable.share_scoller_share_view_canShareAPPFriend,false)
                canShowMoment = styledAttributes.getBoolean(R.styleable.share_scoller_share_view_canShareMoment,false)
                initTextColor = styledAttributes.getColor(R.styleable.share_scoller_share_view_textColor, resources.getColor(R.color.color_ffffff))
                styledAttributes.recycle()
            }
        }
        // Inflating with this view as root attaches the layout and returns this view, so the
        // lookups below search this view's own children.
        val view: View = LayoutInflater.from(context).inflate(R.layout.share_scoller_view, this)

        shareWeChat = view.findViewById(R.id.share_wechat)
        shareWxCircle = view.findViewById(R.id.share_wxcircle)
        shareQQ = view.findViewById(R.id.share_qq)
        shareQQZone = view.findViewById(R.id.share_qzone)
        shareSina = view.findViewById(R.id.share_sina)
        shareCopyUrl = view.findViewById(R.id.share_copyurl)
        shareAPPFriend = view.findViewById(R.id.share_friend)
        shareMoment = view.findViewById(R.id.share_moment)

        shareWeChatText = view.findViewById(R.id.share_wechat_text)
        shareWxCircleText = view.findViewById(R.id.share_wxcircle_text)
        shareQQText = view.findViewById(R.id.share_qq_text)
        shareQQZoneText = view.findViewById(R.id.share_qzone_text)
        shareSinaText = view.findViewById(R.id.share_sina_text)
        shareCopyUrlText = view.findViewById(R.id.share_copyurl_text)
        shareAPPFriendText = view.findViewById(R.id.share_friend_text)
        shareMomentText = view.findViewById(R.id.share_moment_text)

        shareWeChat.setOnClickListener(this)
        shareWxCircle.setOnClickListener(this)
        shareQQ.setOnClickListener(this)
        shareQQZone.setOnClickListener(this)
        shareSina.setOnClickListener(this)
        shareCopyUrl.setOnClickListener(this)
        shareAPPFriend.setOnClickListener(this)
        shareMoment.setOnClickListener(this)

        // With no attributes, both flags are false, so the app-friend and moment entries start
        // hidden.
        setItemVisible(canShowAppFriend, canShowMoment)
        // If the XML color is white, it equals mTextColor, so nothing is applied and the layout's
        // own colors stay. A different color is applied to all eight labels and stored.
        initTextColor(initTextColor)
        // Hide the WeChat and QQ entries when third-party sharing is not available
        if (AppSettings.isThirdPartyShareHidden() || !AppSettings.BaseApplication.isThirdPartyShareEnabled()) {
            // Only these four entries are hidden. The sina, copy-url, app-friend and moment
            // entries keep their visibility.
            shareWeChat.visibility = View.GONE
            shareWxCircle.visibility = View.GONE
            shareQQ.visibility = View.GONE
            shareQQZone.visibility = View.GONE
        }
    }

    /**
     * Returns this view so calls can be chained. Each call replaces every stored field, so an
     * omitted optional argument resets that field to its default rather than keeping the earlier
     * value.
     */
    fun setShareData(activity: Activity, url: String, title: String, desc: String, pic: String, room: String = "", callback: SharedCallBack? = null, isVideoRoom: Boolean = false, isWatchRoomShare: Boolean = false): SyScollerShareView {
        this.mActivity = activity
        this.url = url
        this.title = title
        this.desc = desc
        this.pic = pic
        this.room = room
        this.callback = callback
        this.isVideoRoom = isVideoRoom
        this.isWatchRoomShare = isWatchRoomShare
        return this
    }

    fun setTextColor(color: Int) : SyScollerShareView {
        initTextColor(color)
        return this
    }

    /**
     * A null argument leaves that entry unchanged. For example, setItemVisible(canShowMoment =
     * true) shows the moment entry and leaves the app-friend entry as it was.
     */
    fun setItemVisible(canShowAppFriend: Boolean? = null, canShowMoment: Boolean? = null) : SyScollerShareView {
        if (canShowAppFriend != null)
            shareAPPFriend.visibility = if (canShowAppFriend) View.VISIBLE else View.GONE
        if (canShowMoment != null)
            shareMoment.visibility = if (canShowMoment) View.VISIBLE else View.GONE
        return this
    }

    override fun onClick(v: View?) {
        // Every click reports dailyTask(4) before dispatching, even when the id matches no
        // entry. The cast throws if the route does not resolve to an IDailyTaskService.
        val taskService = ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService
        taskService.dailyTask(4)

        when(v?.id) {
            R.id.share_wechat ->{
                shareOtherApp(CommonConstants.SharePlatform.platform_weixin)
            }
            R.id.share_wxcircle ->{
                shareOtherApp(CommonConstants.SharePlatform.platform_weixin_circle)
            }
            R.id.share_qq ->{
                shareOtherApp(CommonConstants.SharePlatform.platform_qq)
            }
            R.id.share_qzone ->{
                shareOtherApp(CommonConstants.SharePlatform.platform_qzone)
            }
            R.id.share_sina ->{
                shareOtherApp(CommonConstants.SharePlatform.platform_sina)
            }
            R.id.share_friend ->{
                // This uses the view's own context rather than mActivity, so it works even if
                // setShareData was never called.
                SyShareUtils.shareFriend(context, url, title, pic, room, isWatchRoomShare)
            }
            R.id.share_copyurl ->{
                shareOtherApp(CommonConstants.SharePlatform.platform_copy)
            }
            R.id.share_moment ->{
                shareOtherApp(CommonConstants.SharePlatform.platform_moment)
            }
        }
    }

    /**
     * mActivity!! throws NullPointerException if setShareData has not been called.
     */
    private fun shareOtherApp(platform: String) {
        // SyShareUtils takes pic before desc, the reverse of setShareData's parameter order.
        SyShareUtils.shareUrl(mActivity!!, platform, url, title, pic, desc, room, callback, isVideoRoom, isWatchRoomShare)
    }

    /**
     * Compares against the last applied color, not against each label's current color, so labels
     * changed elsewhere are not re-colored by a repeat call.
     */
    private fun initTextColor(color: Int) {
        if (color == mTextColor) return
        mTextColor = color
        shareWeChatText.setTextColor(color)
        shareWxCircleText.setTextColor(color)
        shareQQText.setTextColor(color)
        shareQQZoneText.setTextColor(color)
        shareSinaText.setTextColor(color)
        shareCopyUrlText.setTextColor(color)
        shareAPPFriendText.setTextColor(color)
        shareMomentText.setTextColor(color)
    }
}
