/*
 * Drives a "more options" panel for a chat room, with entries for PK, clearing, opening or closing
 * the room, room info, group red packets, gift effects, feedback, daily tasks, sharing and hiding
 * from the top list. The host sets state through the setters and initShareView, then shows the
 * fragment. showData paints all rows from those fields when the view is built, after setData and
 * each time the fragment is unhidden, so setter values appear only at the next repaint. Most taps
 * go to the Callback, and several also hide the panel. The top-list row reads and writes the
 * server property "toplist_invisible".
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.DailyTaskRefreshEvent
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.LevelUpgradeEvent
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.FeedBackService
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.provider.route.SharedCallBack
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.service.RequestFactory
import com.draretec.voice.share.view.SyScollerShareView
import com.draretec.voice.voice.lib.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatRoomPlusFragment : BaseFragment() {

    /**
     * Set at the start of initView. setData and onHiddenChanged check it so showData never touches
     * the lazy views before the layout exists.
     */
    private var hasInited = false
    /**
     * Seeded from SPManager.isShowAnimation() in initView and flipped by the effects row. It is
     * never written back to SPManager here.
     */
    private var isShowGift = true
    /**
     * When true, showData hides the group red packet row and initColor leaves the share text color
     * as it is.
     */
    private var isFromVideo = false
    /**
     * Decides whether showData shows the PK, clean, room info and room state rows.
     */
    private var isAdmin = false
    /**
     * Latest PK record accepted by setData. Its status and id drive the PK row's click and label.
     */
    private var mData: PKListBean? = null
    private var mCallback: Callback? = null
    /**
     * Handed to the feedback service, with null replaced by an empty string.
     */
    private var channelID: String? = ""
    /**
     * In showData, 0 picks the close-room label and icon. Any other value picks the open-room
     * ones.
     */
    private var mRoomState = 0

    /**
     * Each view is looked up on first access, so these must only be read after the layout is
     * inflated.
     */
    private val mLayoutRoot by lazy { findView(R.id.plus_layout_root) as LinearLayout }
    private val mLayoutBG by lazy { findView(R.id.plus_layout_background) as LinearLayout }
    private val mTvStatus by lazy { findView(R.id.plus_tv_pk_status) as TextView }
    private val mLayoutPK by lazy { findView(R.id.plus_layout_pk) as RelativeLayout }
    private val mLayoutClean by lazy { findView(R.id.plus_layout_clean) as RelativeLayout }
    private val mLayoutGroupRed by lazy { findView(R.id.plus_layout_group_red) as RelativeLayout }
    private val mLayoutRoomInfo by lazy { findView(R.id.plus_layout_room_info) as RelativeLayout }
    private val mLayoutRoomState by lazy { findView(R.id.plus_layout_room_state) as RelativeLayout }
    private val mLayoutShowGift by lazy { findView(R.id.plus_layout_show_gift) as RelativeLayout }
    private val mLayoutFeedback by lazy { findView(R.id.plus_layout_room_feedback) as RelativeLayout }
    private val mFakerLayout by lazy { findView(R.id.plus_layout_faker) as RelativeLayout }
    private val mTaskLayout by lazy { findView(R.id.plus_layout_task) as View }
    private val mRedPointTask by lazy { findView(R.id.iv_red_point_more) as View }

    private val mShareView by lazy { findView(R.id.plus_share_view) as SyScollerShareView }
    private val mBtnExit by lazy { findView(R.id.plus_btn_exit) as TextView }

    private val mIconShowGift by lazy { findView(R.id.plus_icon_show_gift) as ImageView }
    private val mFakerView by lazy { findView(R.id.plus_icon_faker) as ImageView }
    private val mRoomStateIcon by lazy { findView(R.id.plus_icon_room_state) as ImageView }
    private val mRoomStateName by lazy { findView(R.id.plus_tv_room_state_name) as TextView }
    private val mTextShowGift by lazy { findView(R.id.plus_tv_show_gift_name) as TextView }
    private val mFakerText by lazy { findView(R.id.plus_text_faker) as TextView }
    private val mTextTask by lazy { findView(R.id.plus_text_task) as TextView }
    private val mTextGroupRed by lazy { findView(R.id.plus_tv_group_red_name) as TextView }
    private val mTextPK by lazy { findView(R.id.plus_tv_pk_name) as TextView }
    private val mTextClean by lazy { findView(R.id.plus_tv_clean_name) as TextView }
    private val mTextRoomInfo by lazy { findView(R.id.plus_tv_room_info_name) as TextView }

    private var shareCallback: SharedCallBack? = null
    private var canShowAppFriend = false
    private var canShowMoment = false
    private var isVideoRoom = false
    private var isWatchRoomShare = false
    /**
     * Holds the isInvisible value last passed to updateProperty: true means the user is currently
     * hidden from the list.
     */
    private var currentFakerEnable = false;

    override fun provideLayout() = R.layout.fragment_chat_room_plus

    /**
     * Registration here is paired with the unregister in onDestroyView, so each view lifetime
     * subscribes once.
     */
    override fun initView(rootView: View) {
        EventBusHelper.register(this)
        hasInited = true
        isShowGift = SPManager.isShowAnimation()
        initClickListener()
        // The top-list row needs a logged-in user whose level reaches SPManager.getFakerList().
        // For example, level 10 against a threshold of 8 shows the row and fetches its state,
        // level 5 hides it, and no user also hides it.
        if (SPManager.getCurrentUserInfo() != null) {
            if (SPManager.getCurrentUserInfo()!!.level >= SPManager.getFakerList()) {
                mFakerLayout.visibility = View.VISIBLE
                requestProperty()
            } else {
                mFakerLayout.visibility = View.GONE
            }
        } else {
            mFakerLayout.visibility = View.GONE
        }

        // Paints the rows, then asks the daily task service to refresh. The red dot changes later
        // through onEvent.
        showData()
        (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService).refreshTask()
    }

    /**
     * Runs on the main thread and reacts only to DailyTaskRefreshEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        when (event) {
            is DailyTaskRefreshEvent -> {
                refreshTaskRedNotice()
            }
        }
    }

    /**
     * Only stores the values. They reach the share view at the next showData, so call this before
     * the panel is shown.
     */
    fun initShareView(
        url: String,
        title: String,
        desc: String,
        pic: String,
        room: String = "",
        callback: SharedCallBack? = null,
        isVideoRoom: Boolean = false,
        isWatchRoomShare: Boolean = false,
        canShowAppFriend: Boolean = false,
        canShowMoment: Boolean = false
    ) {
        this.url = url
        this.title = title
        this.desc = desc
        this.pic = pic
        this.room = room
        this.shareCallback = callback
        this.isVideoRoom = isVideoRoom
        this.isWatchRoomShare = isWatchRoomShare
        this.canShowAppFriend = canShowAppFriend
        this.canShowMoment = canShowMoment
    }

    private fun refreshTaskRedNotice() {
        // The dot shows while the task service reports unread items. A count of 3 shows it and 0
        // hides it.
        if ((ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService).getUnreadCount() > 0) {
            mRedPointTask.visibility = View.VISIBLE
        } else {
            mRedPointTask.visibility = View.GONE
        }
    }

    private fun initClickListener() {
        mLayoutPK.setOnClickListener {
            // With no data yet this falls back to startPK, which does nothing if there is no
            // callback. With data, status 2 starts a PK and any other status stops the record's
            // id, for example status 1 leads to stopPK(id).
            if (mData == null || mCallback == null) {
                mCallback?.startPK()
            } else {
                var star = mData!!.status
                if (star == 2) mCallback?.startPK() else mCallback?.stopPK(mData!!.id)
            }
        }
        mLayoutClean.setOnClickListener {
            mCallback?.clean()
        }
        // Does not change mRoomState. The label flips only after the host calls setRoomState and
        // the panel is shown again.
        mLayoutRoomState.setOnClickListener {
            mCallback?.closeRoom()
            fragmentManager?.beginTransaction()?.hide(this@ChatRoomPlusFragment)?.commit()
        }
        mLayoutRoomInfo.setOnClickListener {
            mCallback?.showRoomInfo()
            fragmentManager?.beginTransaction()?.hide(this@ChatRoomPlusFragment)?.commit()
        }
        mFakerLayout.setOnClickListener {
            // Sends "0" to clear invisibility when currently hidden, otherwise "1".
            changeTopList(if (currentFakerEnable) "0" else "1")
        }
        mTaskLayout.setOnClickListener {
            mCallback?.showTaskLayout()
        }
        // Tapping the root layout dismisses the panel.
        mLayoutRoot.setOnClickListener {
            fragmentManager?.beginTransaction()?.hide(this@ChatRoomPlusFragment)?.commit()
        }
        mLayoutGroupRed.setOnClickListener {
            mCallback?.onSendRedPack()
            fragmentManager?.beginTransaction()?.hide(this@ChatRoomPlusFragment)?.commit()
        }
        mBtnExit.setOnClickListener {
            fragmentManager?.beginTransaction()?.hide(this@ChatRoomPlusFragment)?.commit()
        }
        // Same icon and label rule as showData, applied at once so the row reflects the new flag
        // without a repaint.
        mLayoutShowGift.setOnClickListener {
            isShowGift = !isShowGift
            mCallback?.changeShowGift(isShowGift)
            mIconShowGift.setImageDrawable(if (isShowGift) context?.resources?.getDrawable(R.drawable.iv_chatroom_plus_show_gift) else context?.resources?.getDrawable(R.drawable.iv_chatroom_plus_not_show_gift))
            mTextShowGift.text = if (isShowGift) "关闭特效" else "开启特效"
        }
        // Opens the feedback screen with code 6 and the channel id, if the route resolves to a
        // FeedBackService.
        mLayoutFeedback.setOnClickListener {
            (ARouter.getInstance().build("/feedback/load").navigation() as? FeedBackService)?.openString(mActivity, 6, channelID ?: "")
        }
    }

    /**
     * Rebuilds every row from the current fields, so it is safe to call repeatedly.
     */
    private fun showData() {
        mIconShowGift.setImageDrawable(if (isShowGift) context?.resources?.getDrawable(R.drawable.iv_chatroom_plus_show_gift) else context?.resources?.getDrawable(R.drawable.iv_chatroom_plus_not_show_gift))
        mTextShowGift.text = if (isShowGift) "关闭特效" else "开启特效"
        if (isAdmin) {
            mLayoutPK.visibility = View.VISIBLE
            mLayoutClean.visibility = View.VISIBLE
            mLayoutRoomInfo.visibility = View.VISIBLE
            mLayoutRoomState.visibility = View.VISIBLE
            if (mRoomState == 0) {
                mRoomStateName.text = "关闭房间"
                mRoomStateIcon.setImageResource(R.drawable.iv_chatroom_plus_close)
            } else {
                mRoomStateName.text = "开启房间"
                mRoomStateIcon.setImageResource(R.drawable.iv_chatroom_plus_open)
            }
        } else {
            mLayoutPK.visibility = View.GONE
            mLayoutClean.visibility = View.GONE
            mLayoutRoomInfo.visibility = View.GONE
            mLayoutRoomState.visibility = View.GONE
        }
        // The red packet row needs the global switch set to "1" and a non-video entry.
        if (SPManager.getGroupRedPacketSwitch() == "1" && !isFromVideo) {
            mLayoutGroupRed.visibility = View.VISIBLE
        } else {
            mLayoutGroupRed.visibility = View.GONE
        }
        // Status 1 gets the opened style. Any other status, or no data, gets the closed style.
        if (mData != null) {
            if (mData!!.status == 1) {
                mTvStatus.text = "已开启"
                mTvStatus.setTextColor(Color.parseColor("#FF40E8"))
                mTvStatus.setBackgroundResource(R.drawable.iv_chatroom_pk_status_open)
            } else {
                mTvStatus.text = "未开启"
                mTvStatus.setTextColor(Color.parseColor("#FFFFFF"))
                mTvStatus.setBackgroundResource(R.drawable.iv_chatroom_pk_status_close)
            }
        } else {
            mTvStatus.text = "未开启"
            mTvStatus.setTextColor(Color.parseColor("#FFFFFF"))
            mTvStatus.setBackgroundResource(R.drawable.iv_chatroom_pk_status_close)
        }
        // Pushes the share fields stored by initShareView on every repaint.
        mShareView.setShareData(mActivity, url, title, desc, pic, room, shareCallback, isVideoRoom, isWatchRoomShare).setItemVisible(canShowAppFriend, canShowMoment)
        initColor()
    }


    private var url = ""
    private var title = ""
    private var desc = ""
    private var pic = ""
    private var room = ""

    /**
     * Accepts data unless it is older than what is held. With 200 stored, 150 is dropped and 200
     * or more is taken. The first call compares against 0.
     */
    fun setData(data: PKListBean) {
        // ignore data older than what is already shown
        val pastTime = mData?.unixMsno ?: 0L
        if (pastTime > data.unixMsno) {
            return
        } else {
            mData = data
            // While hidden or before init only the data is kept, and onHiddenChanged repaints
            // later.
            if (hasInited && !isHidden)
                showData()
        }
    }

    fun setCallback(callback: Callback) {
        mCallback = callback
    }

    interface Callback {
        fun stopPK(id: Int)
        fun startPK()
        fun onSendRedPack()
        fun clean()
        fun closeRoom()
        fun changeShowGift(isCan: Boolean)
        fun showRoomInfo()
        fun showTaskLayout()
    }


    /**
     * These setters only store values. Each takes effect at the next showData.
     */
    fun setRole(isAdmin: Boolean) {
        this.isAdmin = isAdmin
    }

    fun setChannelID(channelID: String?) {
        this.channelID = channelID
    }

    fun setIsFromVideo(isFrom: Boolean) {
        isFromVideo = isFrom
    }

    fun setRoomState(state: Int) {
        mRoomState = state
    }

    /**
     * A value of 1 means hidden. Null data, any other value or a request error all show the row as
     * visible.
     */
    private fun requestProperty() {
        HttpRequestHelper.request(RequestFactory.getProperty("toplist_invisible"))
            .`as`(bindAutoDispose())
            .subscribe({
                LogUtils.debug("pang", it.toString())
                updateProperty(it.data != null && it.data?.value == 1)
            }, {
                updateProperty(false)
                LogUtils.error(it)
            })
    }

    /**
     * Keeps the icon, label and currentFakerEnable in step so the next click sends the opposite
     * value.
     */
    private fun updateProperty(isInvisible: Boolean) {
        val res = if (isInvisible) R.drawable.icon_chat_room_go_rank_faker_disable else R.drawable.icon_chat_room_go_rank_faker_enable
        mFakerText.text = if (isInvisible) "榜单显示" else "榜单隐身"
        mFakerView.setImageResource(res)
        currentFakerEnable = isInvisible
    }

    /**
     * Rechecks the level at click time and hides the row if the user no longer qualifies.
     */
    private fun changeTopList(value: String) {
        if (SPManager.getCurrentUserInfo() != null) {
            if (SPManager.getCurrentUserInfo()!!.level >= SPManager.getFakerList()) {
                HttpRequestHelper.request(RequestFactory.setProperty("toplist_invisible", value))
                    .`as`(bindAutoDispose())
                    .subscribe({
                        LogUtils.debug("pang", it.toString())
                        if (it.isSuccess) {
                            // The toast reads currentFakerEnable before updateProperty flips it,
                            // so it names the action just attempted.
                            ToastUtils.showShort("榜单${if (currentFakerEnable) "显示" else "隐身"} 成功")//榜单显示/隐身 成功
                            // On success the local state is flipped rather than fetched again from
                            // the server.
                            updateProperty(!currentFakerEnable)
                        } else {
                            ToastUtils.showShort("榜单${if (currentFakerEnable) "显示" else "隐身"} 失败")//榜单显示/隐身 失败
                        }
                    }, {
                        ToastUtils.showShort("榜单${if (currentFakerEnable) "显示" else "隐身"} 失败")//榜单显示/隐身 失败
                        LogUtils.error(it)
                    })
            } else mFakerLayout.visibility = View.GONE
        } else mFakerLayout.visibility = View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLevelChange(levelUpgradeEvent: LevelUpgradeEvent) {
        // A level of 0 is ignored. This only reveals the row and never hides it.
        if (levelUpgradeEvent.nowLevel != 0) {
            if (levelUpgradeEvent.nowLevel >= SPManager.getFakerList()) {
                mFakerLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Repaints when the panel becomes visible again after init, picking up setter changes made
     * while hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && hasInited) {
            showData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this)
    }

    /**
     * Only non-video rooms get the dark share text color, and video rooms keep the share view's
     * own color.
     */
    private fun initColor() {
        if (!isFromVideo) {
            mShareView.setTextColor(resources.getColor(R.color.color_303030))
        }
    }
}
