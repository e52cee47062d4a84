/*
 * Drives a room's plus-menu panel: gift-effect toggle, PK start/stop, clean, group red packet,
 * daily task entry, top-list invisibility and a share row. The host sets state through the setters
 * and initShareView, and showData reads those fields into the views in initView and again each
 * time the fragment is unhidden. User actions are passed to the host through Callback. The
 * fragment registers on EventBus in initView and unregisters in onDestroyView. Its two property
 * requests are bound to the fragment lifecycle with bindAutoDispose.
 */
package com.draretec.android.watch.lib.view

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.android.watch.lib.R
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.DailyTaskRefreshEvent
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.LevelUpgradeEvent
import com.draretec.voice.baselib.provider.UserInfoProvider
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.provider.route.SharedCallBack
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.network.service.RequestFactory
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.share.view.SyScollerShareView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WatchRoomPlusFragment : BaseFragment() {

    /**
     * Each view getter calls findViewById on every access, so these are only usable once the
     * layout exists.
     */
    private val layoutRoot: LinearLayout
        get() = findViewById(R.id.plus_layout_root) as LinearLayout

    private val tvStatus: TextView
        get() = findViewById(R.id.plus_tv_pk_status) as TextView

    private val layoutPk: RelativeLayout
        get() = findViewById(R.id.plus_layout_pk) as RelativeLayout

    private val layoutClean: RelativeLayout
        get() = findViewById(R.id.plus_layout_clean) as RelativeLayout

    private val layoutGroupRed:RelativeLayout
        get() = findViewById(R.id.plus_layout_group_red) as RelativeLayout

    private val iconShowGift: ImageView
        get() = findViewById(R.id.plus_icon_show_gift) as ImageView

    private val textShowGift: TextView
        get() = findViewById(R.id.plus_tv_show_gift_name) as TextView

    private val layoutShowGift: RelativeLayout
        get() = findViewById(R.id.plus_layout_show_gift) as RelativeLayout

    private val secondRow:LinearLayout
        get() = findViewById(R.id.plus_row_2) as LinearLayout

    private val fakerLayout:RelativeLayout
        get() = findViewById(R.id.plus_layout_faker) as RelativeLayout

    private val taskLayout:View
        get() = findViewById(R.id.plus_layout_task) as View

    private val fakerView: ImageView
        get() = findViewById(R.id.plus_icon_faker) as ImageView

    private val fakerText: TextView
        get() = findViewById(R.id.plus_text_faker) as TextView

    private val redPointTask: View
        get() = findViewById(R.id.iv_red_point_more) as View

    private val shareView:SyScollerShareView
        get() = findViewById(R.id.plus_share_view) as SyScollerShareView

    private var shareCallback: SharedCallBack? = null
    private var isVideoRoom = false
    private var isWatchRoomShare: Boolean = false

    /**
     * Mirrors the server property "toplist_invisible": true when it reads 1. Only applyFakerState
     * writes it.
     */
    private var fakerEnabled = false // 是否为排行榜显隐

    /**
     * Stops setData and onHiddenChanged from calling showData before initView has created the
     * views.
     */
    private var hasInited = false
    private var isFromVideo = false
    //是否是管理员
    private var isAdmin = false
    /**
     * Latest PK state from the host. setData keeps only the newest by unixMsno; null means no PK
     * data yet.
     */
    private var pkList: PKListBean? = null
    private var listener : Callback? = null
    private var isShowGift = true
    private var channelId : String? = ""
    private var url = ""
    private var title = ""
    private var desc = ""
    private var pic = ""
    private var room = ""

    override fun provideLayout(): Int {
        return R.layout.fragment_watchroom_plus
    }

    override fun initView(rootView: View) {

        // Paired with unregister in onDestroyView, so the subscribers below run only while the
        // view exists.
        EventBusHelper.register(this)
        this.hasInited = true
        // Seeds the local gift flag from the stored preference. Later taps flip only the local
        // copy.
        isShowGift = UserInfoProvider.isShowGiftEnabled()
        // initClickListener ends by hiding PK and clean, and showData then shows them again if
        // isAdmin is set.
        initClickListener()

        // 排行榜隐藏的部分
        if (UserInfoProvider.getUser() != null) {
            // Example: level 12 with threshold 10 shows the toggle and fetches its current state;
            // level 9 hides it.
            if (UserInfoProvider.getUser()!!.level >= UserInfoProvider.getTopListInvisibleLevel()) {
                fakerLayout.visibility = View.VISIBLE
                requestProperty()
            } else {
                fakerLayout.visibility = View.GONE
            }
        } else {
            fakerLayout.visibility = View.GONE
        }

        // Must run after isShowGift is read above, because it draws the gift icon and label from
        // that flag.
        this.showData()

        // 任务小红点刷新
        var router = ARouter.getInstance().build("/mine/DailyTaskManager")
            .navigation() as IDailyTaskService
        // Only requests a refresh. The red point changes solely in refreshTaskRedNotice, which
        // runs when a DailyTaskRefreshEvent arrives.
        router.refreshTask()
    }

    // 监听任务是否有可领取的任务更新红点
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        // Any other EventMessage type is ignored here.
        if(event is DailyTaskRefreshEvent) {
            refreshTaskRedNotice()
        }
    }


    /**
     * Only stores values. They reach shareView at the next showData (initView or unhide), so
     * calling this while the panel is visible changes nothing on screen yet.
     */
    fun initShareView(url:String,
                      title:String,
                      desc:String,
                      pic:String,
                      room:String = "",
                      callback:SharedCallBack? = null,
                      isVideoRoom: Boolean = false,
                      isWatchRoomShare: Boolean = false) {
        this.url = url
        this.title = title
        this.desc = desc
        this.pic = pic
        this.room = room
        this.shareCallback = callback
        this.isVideoRoom = isVideoRoom
        this.isWatchRoomShare = isWatchRoomShare
    }

    // 更新“任务”小红点状态
    private fun refreshTaskRedNotice(){
        var router = ARouter.getInstance().build("/mine/DailyTaskManager")
            .navigation() as IDailyTaskService
        // Any unread count above zero shows the dot; zero or less hides it.
        if (router.getUnreadCount()>0){//有可以领取的任务
            redPointTask.visibility = View.VISIBLE
        }else{
            redPointTask.visibility = View.GONE
        }
    }

    private fun initClickListener() {
        // No pkList or status 2 calls startPK; any other status calls stopPK with the PK id.
        // Example: status 1 or 0 both stop.
        layoutPk.setOnClickListener {
            pkList?.let {
                if (it.status == 2) {
                    this.listener?.startPK()
                } else {
                    this.listener?.stopPK(it.id)
                }
            } ?: this.listener?.startPK()
        }

        layoutClean.setOnClickListener {
            this.listener?.clean()
        }

        this.fakerLayout.setOnClickListener {
            // Sends the opposite of the current state: "0" while enabled, "1" while disabled.
            this.changeTopList(if (fakerEnabled) "0" else "1")
        }

        taskLayout.setOnClickListener {
            this.listener?.showTaskLayout()
        }

        // Tapping the backdrop hides rather than removes the fragment, so the next show goes
        // through onHiddenChanged and redraws.
        layoutRoot.setOnClickListener {
            this.fragmentManager?.beginTransaction()?.hide(this)?.commit()
        }

        layoutGroupRed.setOnClickListener {
            this.listener?.onSendRedPack()
            // Hides only after the host has been told to send the red packet.
            this.fragmentManager?.beginTransaction()?.hide(this)?.commit()
        }

        layoutShowGift.setOnClickListener {
            // The host is told the new value; nothing here persists it.
            isShowGift = !isShowGift
            this.listener?.changeShowGift(isShowGift)
            val drawable = if (isShowGift)
                context?.resources?.getDrawable(R.drawable.iv_chatroom_plus_show_gift)
            else
                context?.resources?.getDrawable(R.drawable.iv_chatroom_plus_not_show_gift)

            iconShowGift.setImageDrawable(drawable)
            textShowGift.text = if (isShowGift) "关闭特效" else "开启特效"
        }

        // These defaults are replaced by the isAdmin check in showData.
        layoutPk.visibility = View.GONE
        layoutClean.visibility = View.GONE
    }

    private fun showData() {
        val drawable = if (isShowGift)
            context?.resources?.getDrawable(R.drawable.iv_chatroom_plus_show_gift)
        else
            context?.resources?.getDrawable(R.drawable.iv_chatroom_plus_not_show_gift)

        iconShowGift.setImageDrawable(drawable)
        textShowGift.text = if (isShowGift) "关闭特效" else "开启特效"

        // isAdmin comes from setRole and only takes effect when showData runs.
        if (isAdmin) {
            layoutPk.visibility = View.VISIBLE
            layoutClean.visibility = View.VISIBLE
        } else {
            layoutPk.visibility = View.GONE
            layoutClean.visibility = View.GONE
        }

        // Switch "1" and not from video shows the red packet and the second row. Otherwise, for
        // admins, only the red packet is hidden and the row keeps its visibility. For everyone
        // else the whole row is hidden.
        if (UserInfoProvider.getGroupRedPacketSwitch() == "1"&& !isFromVideo) {
            //展示群组红包
            layoutGroupRed.visibility = View.VISIBLE
            secondRow.visibility = View.VISIBLE
        } else if (isAdmin) {
            //只有管理员展示群组红包
            layoutGroupRed.visibility = View.GONE
        } else {
            secondRow.visibility = View.GONE
        }

        taskLayout.visibility = View.VISIBLE


        // Only status 1 draws as open. Any other status, or no PK data, draws as closed.
        if (this.pkList != null) {
            if (this.pkList?.status == 1) {
                tvStatus.text = "已开启"
                tvStatus.setTextColor(Color.parseColor("#FF40E8"))
                tvStatus.setBackgroundResource(R.drawable.iv_chatroom_pk_status_open)
            } else {
                tvStatus.text = "未开启"
                tvStatus.setTextColor(Color.parseColor("#FFFFFF"))
                tvStatus.setBackgroundResource(R.drawable.iv_chatroom_pk_status_close)
            }
        } else {
            tvStatus.text = "未开启"
            tvStatus.setTextColor(Color.parseColor("#FFFFFF"))
            tvStatus.setBackgroundResource(R.drawable.iv_chatroom_pk_status_close)
        }

        // 分享
        shareView.setShareData(getHostActivity(),url,title,desc,pic,room,shareCallback,isVideoRoom,isWatchRoomShare)
    }

    fun setData(data: PKListBean) {
        // A missing current value counts as 0. Example: stored 500, incoming 400 is dropped; equal
        // or newer replaces it.
        if ((this.pkList?.unixMsno ?: 0L) > data.unixMsno) {
            return
        }
        this.pkList = data
        // While hidden or before initView, the data is only stored and is drawn on the next show.
        if (hasInited && !isHidden) {
            showData()
        }
    }

    fun setCallback(callback: Callback) {
        this.listener = callback
    }

    /**
     * Does not redraw. The PK and clean buttons follow the new role at the next showData.
     */
    fun setRole(isAdmin: Boolean) {
        this.isAdmin = isAdmin
    }

    fun setChannelID(channelID: String?) {
        this.channelId = channelID
    }

    fun setIsFromVideo(isFrom: Boolean){
        this.isFromVideo = isFrom
    }
    /**
     * Actions the host performs for the panel's buttons. The fragment itself holds no PK, gift or
     * red-packet logic.
     */
    interface Callback {
        fun showTaskLayout()
        fun changeShowGift(isCan: Boolean)
        fun startPK()
        fun stopPK(id: Int)
        fun clean()
        fun onSendRedPack()
    }

    private fun requestProperty() {
        // A missing data or value reads as 0, meaning disabled. A request error also applies the
        // disabled state.
        HttpRequestHelper.request(RequestFactory.getProperty("toplist_invisible"))
            .`as`(this.bindAutoDispose())
            .subscribe({
                LogUtils.d("dev", it.toString())
                val value = it.data?.value ?: 0
                applyFakerState(value == 1)
            }, {
                applyFakerState(false)
                LogUtils.e(it)
            })
    }

    /**
     * Icon and label name the action a tap will perform: when invisibility is on, the label offers
     * showing.
     */
    private fun applyFakerState(isEnabled: Boolean) {
        val icon =
                if (isEnabled) R.drawable.icon_chat_room_go_rank_faker_disable
                else R.drawable.icon_chat_room_go_rank_faker_enable

        this.fakerText.text = if (isEnabled) "榜单显示" else "榜单隐身"
        fakerView.setImageResource(icon)
        this.fakerEnabled = isEnabled
    }

    /**
     * Rechecks the level before sending and hides the toggle if the user no longer qualifies. The
     * toast text is built from the state before the change.
     */
    private fun changeTopList(type: String) {
        if (UserInfoProvider.getUser() != null) {
            if (UserInfoProvider.getUser()!!.level >= UserInfoProvider.getTopListInvisibleLevel()) {
                HttpRequestHelper.request(RequestFactory.setProperty("toplist_invisible", type))
                    .`as`(this.bindAutoDispose())
                    .subscribe({
                        LogUtils.d("dev", it.toString())
                        if (it.isSuccess) {
                            ToastUtils.showShort("榜单" + (if (fakerEnabled) "显示" else "隐身") + " 成功")
                            // Local state flips only when the server reports success. On failure
                            // or error the toggle keeps its current state.
                            applyFakerState(!fakerEnabled)
                        } else {
                            ToastUtils.showShort("榜单" + (if (fakerEnabled) "显示" else "隐身") + " 失败")
                        }
                    }, {
                        ToastUtils.showShort("榜单" + (if (fakerEnabled) "显示" else "隐身") + " 失败")
                        LogUtils.e(it)
                    })

            } else {
                fakerLayout.visibility = View.GONE
            }
        } else {
            fakerLayout.visibility = View.GONE
        }
    }

    //等级升级
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLevelChange(levelUpgradeEvent: LevelUpgradeEvent) {
        // Level 0 is ignored. This only ever reveals the toggle, and it does not fetch the
        // property, so the labels stay as last set.
        if (levelUpgradeEvent.nowLevel == 0 ) return
        if (levelUpgradeEvent.nowLevel >= UserInfoProvider.getTopListInvisibleLevel()) {
            fakerLayout.visibility = View.VISIBLE
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Redraws on every show after init, so values changed through setters while hidden appear
        // now.
        if (!hidden && hasInited) {
            showData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters when the view is destroyed, matching the register call in initView.
        EventBusHelper.unregister(this)
    }
}
