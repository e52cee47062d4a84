/*
 * Shows one user's profile page, chosen by the user id in the fragment arguments, and splits the
 * work with PersonHomePresenter. initView reads the id, binds click listeners, sets owner or
 * visitor controls and asks the presenter for profile, follow counts, gift wall and board data.
 * The presenter answers through the View callbacks, which fill the banner, tabs, voice card, gift
 * wall and follow buttons. Voice playback shares mediaPlayer, isPrepare and isPlaying with a
 * polling thread and MyHandler, which redraws the remaining time every 100 ms. onDestroy stops the
 * animation, player, thread, handler and banner timer.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.baselib.constants.CommonConstants.MomentType
import com.draretec.voice.baselib.dialog.ChatVoiceConfirmDialog
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.FeedBackService
import com.draretec.voice.baselib.provider.route.NeedLoginService
import com.draretec.voice.baselib.provider.route.OrderService
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.NetworkUtil
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.baselib.widget.ScaleTransitionPagerTitleView
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.baselib.widget.SyModelLevelView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.common.ui.SyMomentRecyclerFragment
import com.draretec.voice.gift.lib.bean.TopUserBeanList
import com.draretec.voice.input.lib.SyEmojiTextView
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.network.service.RequestFactory
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.EditPersonBannerAdapter
import com.draretec.voice.voice.lib.adapter.RoomListPageAdapter
import com.draretec.voice.voice.lib.bean.ConcernTotalResult
import com.draretec.voice.voice.lib.constant.VoiceConstants.RankListArgs
import com.draretec.voice.voice.lib.util.Constant
import com.draretec.voice.baselib.util.ConfirmDialog
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.contact.PersonHomeContact
import com.draretec.voice.voice.lib.ui.presenter.PersonHomePresenter
import com.draretec.voice.voice.lib.utils.VoiceUiUtils
import com.draretec.voice.voice.lib.widget.AppBarStateListener
import com.draretec.voice.voice.lib.widget.ChatRoomBoardLayout
import com.draretec.voice.voice.lib.widget.PersonHomeBottomSheet
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 首页-个人信息界面
 */

@Route(path = "/voice/PersonHomeFragment")
class PersonHomeFragment : BaseMVPFragment<PersonHomePresenter>(), View.OnClickListener, PersonHomeContact.View {
    /**
     * Every view is looked up lazily on first use, so none of these may be read before
     * provideLayout's layout is inflated, which means not before initView.
     */
    private val personTvChat: Button by lazy { findView(R.id.person_tv_chat) as Button }
    private val personTvFollow: Button by lazy { findView(R.id.person_tv_follow) as Button }
    private val personLyChatFollow: LinearLayout by lazy { findView(R.id.person_ly_chat_follow) as LinearLayout }
    /**
     * The streamer row replaces personLyChatFollow when the viewed user is a streamer; only one of
     * the two rows is visible at a time.
     */
    private val personLyChatFollowStreamer: LinearLayout by lazy { findView(R.id.person_ly_chat_follow_streamer) as LinearLayout }
    private val personTvChatStreamer: Button by lazy { findView(R.id.person_tv_chat_streamer) as Button }
    private val personTvChatStreamerLong: Button by lazy { findView(R.id.person_tv_chat_streamer_long) as Button }
    private val personTvFollowStreamer: Button by lazy { findView(R.id.person_tv_follow_streamer) as Button }
    private val personVoiceChatStreamer: Button by lazy { findView(R.id.person_tv_voice_chat_streamer) as Button }
    private val personLyVoiceChat: RelativeLayout by lazy { findView(R.id.person_voice_chat_layout) as RelativeLayout }
    private val personSwitchVoiceChat: ImageView by lazy { findView(R.id.person_voice_iv_voice_chat_switch) as ImageView }
    private val personTvPublish: Button by lazy { findView(R.id.person_tv_publish) as Button }
    private val personSendOrder: Button by lazy { findView(R.id.person_tv_send_order) as Button }
    private val personVpBanner: ViewPager by lazy { findView(R.id.person_vp_banner) as ViewPager }
    private val personHeaderLlDots: LinearLayout by lazy { findView(R.id.person_header_ll_dots) as LinearLayout }
    private val personIvBack: ImageView by lazy { findView(R.id.person_iv_back) as ImageView }
    private val personTvName: SyEmojiTextView by lazy { findView(R.id.person_tv_name) as SyEmojiTextView }
    private val personTvVip: SyVipLevelView by lazy { findView(R.id.person_tv_vip) as SyVipLevelView }
    private val personModelVip: SyModelLevelView by lazy { findView(R.id.person_tv_modellevel) as SyModelLevelView }
    private val personTvFollowNum: TextView by lazy { findView(R.id.person_tv_follow_num) as TextView }
    private val personTvFansNum: TextView by lazy { findView(R.id.person_tv_fans_num) as TextView }
    private val personTvVisitorsNum: TextView by lazy { findView(R.id.person_tv_visitors_num) as TextView }
    private val personIvIcon: ImageView by lazy { findView(R.id.person_iv_icon) as ImageView }
    private val personTvGoRoomTitle2: SyEmojiTextView by lazy { findView(R.id.person_tv_goroom_title2) as SyEmojiTextView }
    private val personTab: MagicIndicator by lazy { findView(R.id.person_tab) as MagicIndicator }
    private val personViewPager: ViewPager by lazy { findView(R.id.person_viewpager) as ViewPager }
    private val personIvMore: ImageView by lazy { findView(R.id.person_iv_more) as ImageView }
    private val personIvEdit: ImageView by lazy { findView(R.id.person_iv_edit) as ImageView }
    private val personIvSexLy: GenderAgeView by lazy { findView(R.id.person_iv_sex_ly) as GenderAgeView }
    private val personCurrentRoomLy: RelativeLayout by lazy { findView(R.id.person_live_rl) as RelativeLayout }
    private val personIvIconAnim: ImageView by lazy { findView(R.id.person_iv_icon_anim) as ImageView }
    private val personTvSign: SyEmojiTextView by lazy { findView(R.id.person_tv_sign) as SyEmojiTextView }
    private val personBoard: ChatRoomBoardLayout by lazy { findView(R.id.person_board) as ChatRoomBoardLayout }
    private val personBoardLayout: RelativeLayout by lazy { findView(R.id.person_board_layout) as RelativeLayout }
    private val personGiftWallLayout: RelativeLayout by lazy { findView(R.id.person_gift_wall_layout) as RelativeLayout }
    private val personGiftWallNum: TextView by lazy { findView(R.id.person_gift_wall_num) as TextView }
    private val personGiftWallTop1: ImageView by lazy { findView(R.id.person_gift_wall_gift_1) as ImageView }
    private val personGiftWallTop2: ImageView by lazy { findView(R.id.person_gift_wall_gift_2) as ImageView }
    private val personGiftWallTop3: ImageView by lazy { findView(R.id.person_gift_wall_gift_3) as ImageView }
    private val personVoiceLayout: RelativeLayout by lazy { findView(R.id.person_voice_layout) as RelativeLayout }
    private val personVoiceLyplay: LinearLayout by lazy { findView(R.id.person_voice_lyplay) as LinearLayout }
    private val personVoiceIvplay: ImageView by lazy { findView(R.id.person_voice_ivplay) as ImageView }
    private val personVoiceTvTime: TextView by lazy { findView(R.id.person_voice_tv_time) as TextView }
    private val personHomeRoot: RelativeLayout by lazy { findView(R.id.person_home_root) as RelativeLayout }
    private val mainAppBarLayout: AppBarLayout by lazy { findView(R.id.main_appbar) as AppBarLayout }
    private val personRlScrollTitle: RelativeLayout by lazy { findView(R.id.person_rl_scroll_title) as RelativeLayout }
    private val personScrollTitleName: SyEmojiTextView by lazy { findView(R.id.person_scroll_title_name) as SyEmojiTextView }
    private val personScrollTitleMore: ImageView by lazy { findView(R.id.person_scroll_title_more) as ImageView }
    private val personScrollTitleEdit: ImageView by lazy { findView(R.id.person_scroll_title_edit) as ImageView }
    private val personScrollTitleBack: ImageView by lazy { findView(R.id.person_scroll_title_back) as ImageView }
    private val personTopBackMore: RelativeLayout by lazy { findView(R.id.person_top_back_more) as RelativeLayout }

    /**
     * Last switch state reported by showVoiceChatSwitch; a tap on the switch asks the presenter
     * for the opposite value.
     */
    private var isVoiceChatOpen: Boolean = false
    /**
     * Created anew on each play() call; onDestroy interrupts it only if one was ever started.
     */
    internal lateinit var timeThread: Thread

    /**
     * Rebuilds mFragments in tab order: the optional skill page for streamers, then moments, then
     * personal info. showOtherUserTabsInfo trims its title list so that it stays the same length
     * and order as this list.
     */
    private fun initFragments(bean: SyUserBean) {
        mFragments.clear()
        mPersoninfoFragment = PersoninfoFragment()
        mSyMomentRecyclerFragment = SyMomentRecyclerFragment()
        mPersoninfoFragment.setUserBean(bean)
        val mBundle = Bundle()
        mBundle.putString(MomentType.MOMENT_FROM, MomentType.MOMENT_FROM_PERSON)
        mBundle.putInt(MomentType.MOMENT_USER_ID, bean.userid)
        // The moment list is told it runs inside a profile and whose moments to load, through the
        // MomentType keys.
        mSyMomentRecyclerFragment.arguments = mBundle

        // The skill page comes from the order module through ARouter; when the service can't be
        // resolved or returns null, no page is added and the list ends up with two entries instead
        // of three.
        if (bean.is_streamer == 1) {
            val orderService = ARouter.getInstance().build("/order/OrderServiceImpl").navigation()
            (orderService as? OrderService)?.getPersonSkillFragment(bean)?.let {
                mFragments.add(it)
            }
        }
        mFragments.add(mSyMomentRecyclerFragment)
        mFragments.add(mPersoninfoFragment)
    }

    private lateinit var mPersoninfoFragment: PersoninfoFragment
    private lateinit var mSyMomentRecyclerFragment: SyMomentRecyclerFragment

    /**
     * Profile owner's id from the arguments; 0 means no id was passed.
     */
    private var mUid: Int = 0

    //更多弹框
    private lateinit var mPersonHomeBottomSheet: PersonHomeBottomSheet

    // 是否已经关注
    private var isConcern: Boolean = false

    /**
     * Set by showOtherUserBasicInfo; the click handlers and MyHandler read it, and the first two
     * check isInitialized before they do.
     */
    internal lateinit var mSyUserBean: SyUserBean

    private lateinit var animationDrawable: AnimationDrawable

    private lateinit var mRoomBean: RoomBean

    /**
     * Kept from showGiftWallData so that tapping the gift wall can pass it on; null until the
     * presenter delivers data.
     */
    private var mGiftData: GiftListResult? = null
    /**
     * True from play() until a pause or until MyHandler sees that playback has ended; the polling
     * loop in updatePlayTime runs while it is true.
     */
    private var isPlaying: Boolean = false

    /**
     * Becomes true only in the prepared callback; onClick refuses to play before then.
     */
    private var isPrepare: Boolean = false

    /**
     * True when the signed-in user is viewing their own profile; chooses edit/publish controls
     * over chat/follow ones.
     */
    private var isOwner: Boolean = false


    override fun provideLayout(): Int = R.layout.activity_person_home

    /**
     * Wires the page and starts the first loads. Order matters: the argument id must be read
     * before any presenter request, and isOwner before the visibility setup.
     */
    override fun initView(rootView: View) {
        Log.e(TAG, "initView")
        presenter?.attachView(this)

        // 设置沉浸式
        com.gyf.immersionbar.ImmersionBar.with(this).fullScreen(true).transparentStatusBar().statusBarDarkFont(true).init()

        personIvBack.setOnClickListener(this)
        personIvMore.setOnClickListener(this)
        personIvEdit.setOnClickListener(this)
        personCurrentRoomLy.setOnClickListener(this)
        personTvChat.setOnClickListener(this)
        personTvChatStreamer.setOnClickListener(this)
        personTvChatStreamerLong.setOnClickListener(this)
        personVoiceChatStreamer.setOnClickListener(this)
        personTvFollow.setOnClickListener(this)
        personTvFollowStreamer.setOnClickListener(this)
        personSwitchVoiceChat.setOnClickListener(this)
        personBoard.setOnClickListener(this)
        personVoiceLyplay.setOnClickListener(this)
        personVoiceLayout.setOnClickListener(this)
        personGiftWallLayout.setOnClickListener(this)
        personTvPublish.setOnClickListener(this)
        personSendOrder.setOnClickListener(this)
        personScrollTitleMore.setOnClickListener(this)
        personScrollTitleEdit.setOnClickListener(this)
        personScrollTitleBack.setOnClickListener(this)

        // A missing id arrives as 0; the page then shows a short toast and finishes its host
        // activity.
        arguments!!.run {
            this.also {
                mUid = this.getInt(CommonConstants.PERSON_KEY_USER_ID, 0)
                if (mUid == 0) {
                    ToastUtils.showShort("系统开小差，请重试")
                    mActivity.finish()
                }
            }
            val from = this.getString(CommonConstants.PERSON_HOME_FROM, "")
            // A non-empty PERSON_HOME_FROM removes the collapsed title bar's top margin.
            if (from.length > 0) {
                (personRlScrollTitle.layoutParams as LinearLayout.LayoutParams).topMargin = 0
            }
            // The 44 dp bottom margin is added only when VoiceUiUtils asks for it and no
            // PERSON_HOME_FROM was given.
            if (VoiceUiUtils.needBottomMargin(mActivity) && from.length == 0) {
                (personHomeRoot.layoutParams as RelativeLayout.LayoutParams).bottomMargin = DensityUtils.dp2px(44f)
            }
        }

        // The four loads are independent; each result comes back through its own View callback.
        presenter?.getUserInfo(mUid, true, true)
        presenter?.getConcernTotal(mUid)
        presenter?.getGiftWall(mUid)
        presenter?.getBoardData(mUid)

        val currentUserBean = SPManager.getCurrentUserInfo()
        // With no signed-in user the left side is null, which never equals an Int, so isOwner
        // stays false.
        isOwner = currentUserBean?.userid == mUid

        if (isOwner) {
            personLyChatFollow.visibility = View.GONE
            personLyChatFollowStreamer.visibility = View.GONE
            personIvMore.visibility = View.GONE
            personIvEdit.visibility = View.VISIBLE
            personScrollTitleMore.visibility = View.GONE
            personScrollTitleEdit.visibility = View.VISIBLE
            personTvPublish.visibility = View.GONE
            // An owner who is a streamer gets the send-order button and the voice chat switch;
            // anyone else gets the publish button and no switch. showOtherUserTabsInfo can
            // override these later by tab.
            if (currentUserBean != null && currentUserBean.is_streamer == 1) {
                personSendOrder.visibility = View.VISIBLE
                personLyVoiceChat.visibility = View.VISIBLE
            } else {
                personTvPublish.visibility = View.VISIBLE
                personLyVoiceChat.visibility = View.GONE
            }
        } else {
            // Visitors start with the plain chat/follow row; showOtherUserBasicInfo swaps it for
            // the streamer row if the user streams.
            personIvEdit.visibility = View.GONE
            personScrollTitleEdit.visibility = View.GONE
            personLyChatFollow.visibility = View.VISIBLE
            personLyChatFollowStreamer.visibility = View.GONE
            personLyVoiceChat.visibility = View.GONE
        }

        // Retry sends the same four requests as the first load.
        mStateLayout.setCallback(object : StateLayout.RetryCallback {
            override fun onRetry() {
                presenter?.getUserInfo(mUid, true, true)
                presenter?.getConcernTotal(mUid)
                presenter?.getGiftWall(mUid)
                presenter?.getBoardData(mUid)
            }
        })

        // The compact title bar shows only while the app bar is fully collapsed; every other state
        // shows the floating back/more buttons instead.
        personRlScrollTitle.visibility = View.GONE
        val appBarStateListener = AppBarStateListener()
        // 监听滑动事件
        appBarStateListener.setCallback(object : AppBarStateListener.AppBarStateCallback {
            override fun onExpanded() {
                Log.i(TAG, "onExpanded: =")
                personRlScrollTitle.visibility = View.GONE
                personTopBackMore.visibility = View.VISIBLE
            }

            override fun onCollapsed() {
                Log.i(TAG, "onCollapsed: =")
                personRlScrollTitle.visibility = View.VISIBLE
                personTopBackMore.visibility = View.GONE
            }

            override fun onIntermediateFromExpand() {
                Log.i(TAG, "onInternediateFromExpand: =")
                personRlScrollTitle.visibility = View.GONE
                personTopBackMore.visibility = View.VISIBLE
            }

            override fun onIntermediateFromCollapsed() {
                Log.i(TAG, "onInternediateFromCollapsed: =")
                personRlScrollTitle.visibility = View.GONE
                personTopBackMore.visibility = View.VISIBLE
            }

            // Left empty, so visibility keeps whatever the last other callback set.
            override fun onIntermediate() {

            }
        })
        mainAppBarLayout.addOnOffsetChangedListener(appBarStateListener)

        // When the signed-in user is in a chat room and opens someone else's profile, an
        // enter-info request is sent for the viewed id; its result is not read here.
        if (MessageCenter.getCurrentRoomId().isNotEmpty()) {
            val currentUser = SPManager.getCurrentUserInfo()
            if (currentUser?.userid != mUid) {
                HttpRequestHelper.request(RequestFactory.apiService.getEnterInfo("$mUid")).subscribe()
            }

        }
    }

    /**
     * Page analytics start before super.onResume and end in onPause, in pairs.
     */
    override fun onResume() {
        (ARouterHelper.getService("/stats/analytics") as? StatsUtilService)?.onPageStart(
            "sy_p_homepage"
        )
        super.onResume()
        LogUtils.e(TAG, "onResume")
        // The first resume is skipped because initView has already requested the user info; each
        // later resume, for example back from editing or the voice card, reloads it.
        if (!isFirstLoad) {
            if (mUid != 0) {
                presenter?.getUserInfo(mUid, false)
                resumeFromVoiceCard = false
            }
        }
        isFirstLoad = false
    }

    override fun onPause() {
        (ARouterHelper.getService("/stats/analytics") as? StatsUtilService)?.onPageEnd(
            "sy_p_homepage"
        )
        super.onPause()
        // Leaving the page pauses voice playback but keeps the player prepared, so a later tap
        // resumes it.
        pausePlayer()
    }

    override fun errorNoNet() {
        mStateLayout.showError("", StateLayout.Error.NETWORK_UNAVILABLE)
    }

    override fun errorNoData(error: StateLayout.Error) {
        mStateLayout.showError("", error)
    }


    /**
     * Does nothing before a player exists or while it is stopped; otherwise it pauses and resets
     * the play icon.
     */
    private fun pausePlayer() {
        if (this::mediaPlayer.isInitialized) {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
                isPlaying = false
                personVoiceIvplay.setBackgroundResource(R.drawable.iv_personhome_voice_play)
            }
        }
    }

    /**
     * Lets onResume tell the first resume apart from returns to the page.
     */
    private var isFirstLoad = true
    private var resumeFromVoiceCard = false

    /**
     * Builds at most three banner entries, one per slot, preferring a slot's video cover over its
     * photo. Example: photo1 set, video2 and photo2 set, slot 3 empty gives [video_imgurl2...
     * first photo_imgurl1, then video_imgurl2]. When every slot is empty, the avatar becomes the
     * only entry.
     */
    private fun showBannerUrls(bean: SyUserBean) {
        bannerUrls.clear()
        bean.apply {
            if (photo_imgurl1.length > 0 || video_imgurl.length > 0) {
                if (video_imgurl.length > 0) {
                    bannerUrls.add(video_imgurl)
                } else {
                    bannerUrls.add(photo_imgurl1)
                }
            }
            if (photo_imgurl2.length > 0 || video_imgurl2.length > 0) {
                if (video_imgurl2.length > 0) {
                    bannerUrls.add(video_imgurl2)
                } else {
                    bannerUrls.add(photo_imgurl2)
                }

            }
            if (photo_imgurl3.length > 0 || video_imgurl3.length > 0) {
                if (video_imgurl3.length > 0) {
                    bannerUrls.add(video_imgurl3)
                } else {
                    bannerUrls.add(photo_imgurl3)
                }

            }
            if (bannerUrls.size == 0) {
                bannerUrls.add(avatar_imgurl)
            }
        }
    }

    /**
     * Five-second auto-scroll timer for the banner; replaced on each profile refresh and disposed
     * in onDestroy.
     */
    private var bannerLoopTask: Disposable? = null
    /**
     * Request code used to launch moment creation, matched in onActivityResult.
     */
    private val REQ_CREATE_FRAGMENT_CODE = 0x1024


    /**
     * Fills the header from a freshly loaded user and can run again on every resume. It therefore
     * clears and replaces banner listeners, the banner timer and the media player instead of
     * adding to them.
     */
    override fun showOtherUserBasicInfo(userBean: SyUserBean) {
        //保存当前bean对象
        mSyUserBean = userBean
        personScrollTitleName.text = userBean.username
        personTvName.text = userBean.username
        // An empty signature hides the line entirely rather than leaving blank space.
        userBean.signature.let {
            if (it.length > 0) {
                personTvSign.visibility = View.VISIBLE
                personTvSign.text = userBean.signature
            } else {
                personTvSign.visibility = View.GONE
                personTvSign.text = ""
            }
        }
        personIvSexLy.setGenderAge(userBean.gender, userBean.age)
        personTvVip.setLevel(userBean.level)
        // Non-streamers pass -1 as the model level, with privilege still given.
        personModelVip.setModelLevel(if (userBean.is_streamer == 1) userBean.streamer_level else -1, userBean.privilege)
        //设置banner背景
        showBannerUrls(userBean)
        // The adapter receives both the displayed URLs and each slot's video cover and video URL;
        // an empty string stands for no video in that slot.
        val bannerAdapter = EditPersonBannerAdapter(context!!, bannerUrls,
                if (userBean.video_imgurl.length > 0) userBean.video_imgurl else "",
                if (userBean.video_url.length > 0) userBean.video_url else "",
                if (userBean.video_imgurl2.length > 0) userBean.video_imgurl2 else "",
                if (userBean.video_url2.length > 0) userBean.video_url2 else "",
                if (userBean.video_imgurl3.length > 0) userBean.video_imgurl3 else "",
                if (userBean.video_url3.length > 0) userBean.video_url3 else "")
        personVpBanner.adapter = bannerAdapter
        // Dots and auto-scroll are set up only for two or more entries; a single image stays still
        // with no dots.
        if (bannerUrls.isNotEmpty() && bannerUrls.size > 1) {
            // Starting at size * 100 leaves room to swipe backwards and keeps position % size at
            // 0, so the first dot matches. With 3 entries it starts at 300, and 300 % 3 = 0.
            personVpBanner.currentItem = bannerUrls.size * 100
            personHeaderLlDots.visibility = View.VISIBLE
            //初始化底部小点
            initDots(bannerUrls)
            // Clearing first keeps refreshes from stacking dot listeners.
            personVpBanner.clearOnPageChangeListeners()
            personVpBanner.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    if (dotsList.isNotEmpty()) {
                        for (i in dotsList.indices) {
                            // Maps the pager position to a dot by modulo. With 3 URLs, position
                            // 302 lights dot 2.
                            if (i == position % bannerUrls.size) {
                                dotsList[i].setBackgroundResource(R.drawable.iv_person_home_select_dot_bg)
                            } else {
                                dotsList[i].setBackgroundResource(R.drawable.iv_person_home_unselect_dot_bg)
                            }
                        }
                    }
                }

            })
            // Any earlier timer is disposed so that two timers never advance the same pager.
            if (bannerLoopTask != null && !bannerLoopTask!!.isDisposed) {
                bannerLoopTask!!.dispose()
            }
            // Ticks every 5000 ms on the main thread, since the pager may only be touched there.
            bannerLoopTask = Observable.interval(5000, 5000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        var curPosition: Int = personVpBanner.currentItem + 1
                        // Past the adapter's last item, the pager jumps back to item 0; otherwise
                        // it moves one item forward.
                        if (curPosition > bannerAdapter.count - 1) {
                            personVpBanner.currentItem = 0
                        } else {
                            personVpBanner.currentItem = curPosition
                        }
                    })
        } else {
            personHeaderLlDots.visibility = View.GONE
        }
        // Streamer extras: gift wall, board, and follow, gift and chat status queries whose
        // results come back through the View callbacks.
        if (userBean.is_streamer == 1) {
            personGiftWallLayout.visibility = View.VISIBLE
            personBoardLayout.visibility = View.VISIBLE

            // The board layout is shared with the chat room, so its "more" arrow is swapped for
            // the profile's smaller icon.
            personBoard.findViewById<ImageView>(R.id.chatroom_board_more)?.setImageResource(R.drawable.iv_personhome_small_arrow)

            presenter?.queryFollowStatus(userBean.userid)
            presenter?.queryGiftStatus(userBean.userid)
            presenter?.queryChatStatus()
            // The switch happens only when the visitor row is showing; for the owner both rows
            // stay hidden.
            if (personLyChatFollow.visibility == View.VISIBLE) {
                personLyChatFollow.visibility = View.GONE
                personLyChatFollowStreamer.visibility = View.VISIBLE
            }
        } else {
            personBoardLayout.visibility = View.GONE
            personGiftWallLayout.visibility = View.GONE
        }

        // The voice card appears only when the user has a recording; a new player replaces any
        // earlier one, which is released first.
        if (userBean.voice_url.length > 0) {
            try {
                // Reset before preparing so that a tap during the new preparation shows the
                // loading toast instead of using the old player.
                isPrepare = false
                if (this::mediaPlayer.isInitialized) {
                    mediaPlayer.release()
                }
                mediaPlayer = MediaPlayer()
                mediaPlayer.setDataSource(userBean.voice_url)
                mediaPlayer.setOnErrorListener { _, _, _ -> false }
                mediaPlayer.setOnCompletionListener { }
                mediaPlayer.setOnBufferingUpdateListener { _, _ -> }
                // Runs once prepareAsync finishes; from then on taps can play. The time is in 100
                // ms units: duration 8300 ms gives 83, while a stored voice_duration of 8 gives
                // 80.
                mediaPlayer.setOnPreparedListener {
                    isPrepare = true
                    var durationTest: Int = it.duration / 100
                    var finalDuration = if (userBean.voice_duration > 0) userBean.voice_duration * 10 else durationTest

                    personVoiceLayout.visibility = View.VISIBLE
                    personVoiceTvTime.text = VoiceUiUtils.formatTime(finalDuration)
                }
                // Asynchronous preparation keeps the network load off the main thread; the
                // prepared callback above fires when it completes.
                mediaPlayer.prepareAsync()
                // A stored duration lets the card show before preparation ends; the prepared
                // callback writes the label again later.
                if (userBean.voice_duration > 0) {
                    personVoiceLayout.visibility = View.VISIBLE
                    personVoiceTvTime.text = VoiceUiUtils.formatTime(userBean.voice_duration * 10)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Builds the tab strip and pager from the fragments made by initFragments, then restores the
     * previously selected tab.
     */
    override fun showOtherUserTabsInfo(userBean: SyUserBean) {
        initFragments(userBean)
        // Starts with all three titles; entries are removed to match mFragments. A non-streamer
        // drops the order tab, leaving [dynamic, data] to match [moments, info].
        mTitleList = mutableListOf(getString(R.string.person_home_tab_order), getString(R.string.person_home_tab_dynamic), getString(R.string.person_home_tab_data))
        if (userBean.is_streamer == 0) {
            //非主播
            mTitleList.removeAt(0)
        } else {
            // A streamer without a skill page has two fragments, so the order title is dropped as
            // well.
            if (mFragments.size != mTitleList.size && mFragments.size == 2) {
                mTitleList.removeAt(0)
            }
        }

        // The owner's first tab decides the starting action button: publish for the dynamic tab,
        // send order for the order tab.
        if (isOwner) {
            if (mTitleList[0] == getString(R.string.person_home_tab_dynamic)) {
                personTvPublish.visibility = View.VISIBLE
                personSendOrder.visibility = View.GONE
            } else if (mTitleList[0] == getString(R.string.person_home_tab_order)) {
                personSendOrder.visibility = View.VISIBLE
                personTvPublish.visibility = View.GONE
            }
        }

        // Titles and fragments are passed as parallel lists, so index i of each must describe the
        // same page.
        val adapter = RoomListPageAdapter(mTitleList, mFragments, childFragmentManager)
        personViewPager.adapter = adapter

        // The indicator counts and labels tabs from mTitleList; a tap on a title selects the page
        // at the same index.
        val commonNavigator = CommonNavigator(mActivity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTitleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ScaleTransitionPagerTitleView(context)
                titleView.setPadding(DensityUtils.dp2px(37f), 0, DensityUtils.dp2px(37f), 0)
                titleView.text = mTitleList[index]
                titleView.setTextSize(20f)
                titleView.setNormalColor(Color.parseColor("#909090"))
                titleView.setSelectedColor(Color.parseColor("#612AE0"))
                titleView.setOnClickListener { personViewPager.currentItem = index }

                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.yOffset = DensityUtils.dp2pxFloat(3f)
                indicator.setColors(Color.parseColor("#612AE0"))
                indicator.lineWidth = DensityUtils.dp2pxFloat(12f)
                indicator.lineHeight = DensityUtils.dp2pxFloat(3f)
                indicator.roundRadius = DensityUtils.dp2pxFloat(1.5f)
                return indicator
            }
        }

        personTab.navigator = commonNavigator
        // Binding keeps the tab highlight and the pager position in step both ways.
        ViewPagerHelper.bind(personTab, personViewPager)

        // After every page change the owner's action button follows the tab, and the index is
        // stored for the next rebuild.
        personViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                personTvPublish.visibility = View.GONE
                personSendOrder.visibility = View.GONE
                if (isOwner) {
                    if (position < mTitleList.size) {
                        if (mTitleList[position] == getString(R.string.person_home_tab_dynamic)) {
                            personTvPublish.visibility = View.VISIBLE
                        } else if (mTitleList[position] == getString(R.string.person_home_tab_order)) {
                            personSendOrder.visibility = View.VISIBLE
                        }
                    }
                }
                mPagerCurrentItem = position
            }

        })
        // Restores the tab that was open before this rebuild; 0 on the first load.
        personViewPager.currentItem = mPagerCurrentItem
    }

    private var mPagerCurrentItem: Int = 0


    /**
     * Makes one 5 dp dot per banner URL, with a 5 dp left margin, and marks the first one selected
     * to match the starting banner position.
     */
    private fun initDots(list: List<String>) {
        dotsList.clear()
        personHeaderLlDots.removeAllViews()
        for (i in list.indices) {
            val iv: ImageView = ImageView(mActivity)
            if (i == 0) {
                iv.setBackgroundResource(R.drawable.iv_person_home_select_dot_bg)
            } else {
                iv.setBackgroundResource(R.drawable.iv_person_home_unselect_dot_bg)
            }
            val params = LinearLayout.LayoutParams(DensityUtils.dp2px(5f), DensityUtils.dp2px(5f))
            params.setMargins(DensityUtils.dp2px(5f), 0, 0, 0)
            personHeaderLlDots.addView(iv, params)
            dotsList.add(iv)
        }
    }

    /**
     * Dot views in banner order; onPageSelected indexes it with position % bannerUrls.size.
     */
    private val dotsList: ArrayList<ImageView> = ArrayList()

    private val BANNER_ITEM_COUNT = 3
    /**
     * Holds at most three entries, one per banner slot, or just the avatar.
     */
    private var bannerUrls: ArrayList<String> = ArrayList(BANNER_ITEM_COUNT)

    // 存放Fragment的列表
    private var mTitleList: MutableList<String> = ArrayList()
    /**
     * Page fragments in tab order, filled by initFragments and read by the pager adapter.
     */
    private var mFragments: MutableList<BaseFragment> = ArrayList()

    override fun loading() {
        mStateLayout.showLoading()
    }

    override fun showContent() {
        mStateLayout.showContent()
    }

    /**
     * Lets the presenter read the loaded user; null until showOtherUserBasicInfo has run.
     */
    override fun getShowUser(): SyUserBean? = if (this::mSyUserBean.isInitialized) mSyUserBean else null

    /**
     * One handler for all views registered in initView. Branches that need loaded data check for
     * it first, except the voice chat branch, which reads mSyUserBean directly.
     */
    override fun onClick(v: View?) {


        when (v?.id) {
            R.id.person_iv_back -> mActivity.onBackPressed()
            R.id.person_scroll_title_back -> {
                mActivity.onBackPressed()
            }
            R.id.person_iv_more, R.id.person_scroll_title_more -> {
                //弹出编辑/更多界面
                showMoreDialog()
            }
            // The live-room row can be tapped only after showUserJoind has stored a room.
            R.id.person_live_rl -> {
                if (this::mRoomBean.isInitialized) {
                    gotoChatRoom(mRoomBean)
                }
            }
            R.id.person_scroll_title_edit, R.id.person_iv_edit -> {
                ARouterHelper.getService("/voice/EditPersonHomeActivity")
            }
            //私信
            R.id.person_tv_chat, R.id.person_tv_chat_streamer, R.id.person_tv_chat_streamer_long -> {
                // Chat opens with the user's IM name and the whole user bean as extras.
                if (this::mSyUserBean.isInitialized) {
                    (ARouterHelper.build("/im/ChatActivity"))?.withString("emId", mSyUserBean.em_username)?.withParcelable("syUserBean", mSyUserBean)?.navigation()
                }
            }
            //关注
            R.id.person_tv_follow, R.id.person_tv_follow_streamer -> {
                // Unfollowing needs a confirm dialog; following is sent at once.
                // showAddConfirmConcern then updates the buttons.
                if (isConcern) {
                    val dialog = ConfirmDialog(mActivity)
                    dialog.let {
                        it.setContent(getString(R.string.person_home_follow_hint))
                        it.setCancelText(getString(R.string.person_home_cancel))
                        it.setConfirmText(getString(R.string.person_home_ok))
                        it.setListener(object : ConfirmDialog.ConfirmDialogListener {
                            override fun onCancel(view: View) {
                                it.dismiss()
                            }

                            override fun onConfirm(view: View) {
                                presenter?.unfollow(mUid)
                                it.dismiss()
                            }

                        })
                        it.show()
                    }
                } else {
                    presenter?.follow(mUid)
                }
            }
            R.id.person_tv_publish -> {
                //前往登录
                val needLoginService = ARouter.getInstance().build("/voice/needlogin/init").navigation() as NeedLoginService
                // A visitor who is not signed in is sent to sign in, and nothing is published.
                if (needLoginService.needLogin(mActivity)) {
                    return
                }
                //打开动态编辑界面
                val momentCreate = this // started from this fragment so onActivityResult can refresh the moment list
                val bundle = Bundle()
                val createFragment = ARouter.getInstance().build("/mine/MomentCreateFragment").navigation() as BaseFragment
                // Launched for a result with REQ_CREATE_FRAGMENT_CODE, so that onActivityResult
                // can refresh the moment list after a post.
                BaseFragmentActivity.startForResultFromFragment(momentCreate, createFragment.javaClass.name, bundle, REQ_CREATE_FRAGMENT_CODE, "发布动态")
            }

            R.id.person_tv_voice_chat_streamer -> { //语音聊天

                val voiceChatDialog = ChatVoiceConfirmDialog(context!!)
                voiceChatDialog.setUserInfo(mSyUserBean).show()
            }
            R.id.person_tv_send_order -> {
                val orderSendFragment = ARouter.getInstance().build("/order/OrderSendFragment").navigation() as BaseFragment
                val fragmentName = orderSendFragment.javaClass.name
                BaseFragmentActivity.start(mActivity, fragmentName)
            }
            //打开礼物墙
            R.id.person_gift_wall_layout -> {
                // Ignored until the gift wall data has loaded; the data is handed over as a
                // Serializable extra.
                if (mGiftData != null) {
                    val giftWallFragment = ARouter.getInstance().build("/voice/PersonGiftWallFragment").navigation() as BaseFragment
                    val bundle = Bundle()
                    bundle.putSerializable("giftData", mGiftData)
                    val fragmentName = giftWallFragment.javaClass.name
                    BaseFragmentActivity.start(mActivity, fragmentName, bundle)
                }
            }

            R.id.person_voice_lyplay -> { //播放语音
                // Before preparation the tap only shows a loading toast. Afterwards it toggles
                // pause and play, and play also starts the countdown thread.
                if (isPrepare) {
                    if (mediaPlayer.isPlaying) {
                        mediaPlayer.pause()
                        isPlaying = false
                        personVoiceIvplay.setBackgroundResource(R.drawable.iv_personhome_voice_play)
                    } else {
                        play()
                        personVoiceIvplay.setBackgroundResource(R.drawable.iv_personhome_voice_stop)
                    }
                } else {
                    ToastUtils.showShort("音频正在加载中")
                }
            }

            R.id.person_voice_layout -> { //语音名片
                val voiceCardFragment = ARouter.getInstance().build("/find/PersonVoiceCardFragment").navigation() as BaseFragment
                val bundle = Bundle()
                bundle.putInt(CommonConstants.PERSON_KEY_USER_ID, mUid)
                BaseFragmentActivity.start(mActivity, voiceCardFragment.javaClass.name, bundle)
                // Marks that the page is being left for the voice card.
                resumeFromVoiceCard = true
            }

            // Only sends the request; the switch icon changes when the presenter calls
            // showVoiceChatSwitch.
            R.id.person_voice_iv_voice_chat_switch -> {
                presenter?.switchVoiceChat(!isVoiceChatOpen)
            }
        }
    }

    private fun gotoChatRoom(room: RoomBean) {
        ChatRoomActivity.enterRoom(room.id, "personHome")
    }

    /**
     * Builds a fresh bottom sheet on each open, labelled from the current block and follow state.
     * Nothing happens before the user has loaded.
     */
    private fun showMoreDialog() {
        if (!this::mSyUserBean.isInitialized) {
            return
        }
        mPersonHomeBottomSheet = PersonHomeBottomSheet(mActivity)
        // Block state is looked up by the user's IM name, the same key the block and unblock calls
        // use.
        var isBlack: Boolean = presenter?.isBlack(mSyUserBean.em_username)!!
        var bantext = if (isBlack) getString(R.string.person_home_unblack) else getString(R.string.person_home_doblack)
        var mFollowText = if (isConcern) getString(R.string.person_home_undofollow) else getString(R.string.person_home_dofollow)
        mPersonHomeBottomSheet.setBlackText(bantext)
        mPersonHomeBottomSheet.setFollowText(mFollowText)
        mPersonHomeBottomSheet.setListener(object : PersonHomeBottomSheet.PersonHomeBottomSheetListener {
            override fun onItemClick(view: View) {
                when (view.id) {
                    R.id.person_home_more_report -> {
                        //举报
                        val feedBack = ARouter.getInstance().build("/feedback/load").navigation() as FeedBackService
                        feedBack.open(mActivity, 1, mUid)
                    }
                    R.id.person_home_more_ban -> {//拉黑
                        // Blocking returns early whenever NetworkUtil.isNetNotConnectedShowToast()
                        // returns false.
                        if (!NetworkUtil.isNetNotConnectedShowToast()) {
                            return
                        }
                        // Read again at tap time, so a change since the sheet opened still flips
                        // the right way.
                        isBlack = presenter?.isBlack(mSyUserBean.em_username)!!
                        if (isBlack) {
                            presenter?.unblack(mSyUserBean.em_username)
                            //加入提示
                            ToastUtils.showShort(getString(R.string.person_home_unblack_success))
                        } else {
                            presenter?.doBlack(mSyUserBean.em_username)
                            ToastUtils.showShort(getString(R.string.person_home_doblack_success))
                        }
                    }
                    // Same follow or unfollow flow as the follow buttons, with a confirm dialog
                    // only for unfollowing.
                    R.id.person_home_more_follow -> {
                        //关注
                        if (isConcern) {
                            val dialog = ConfirmDialog(mActivity)
                            dialog.let {
                                it.setContent(getString(R.string.person_home_follow_hint))
                                it.setCancelText(getString(R.string.person_home_cancel))
                                it.setConfirmText(getString(R.string.person_home_ok))
                                it.setListener(object : ConfirmDialog.ConfirmDialogListener {
                                    override fun onCancel(view: View) {
                                        it.dismiss()
                                    }

                                    override fun onConfirm(view: View) {
                                        presenter?.unfollow(mUid)
                                        it.dismiss()
                                    }

                                })
                                it.show()
                            }
                        } else {
                            presenter?.follow(mUid)
                        }

                    }
                    R.id.person_home_more_cancel -> {
                    }
                }
                // Every item, cancel included, closes the sheet after its action.
                mPersonHomeBottomSheet.dismiss()
            }
        })
        mPersonHomeBottomSheet.show()
    }


    override fun showVoiceChatSwitch(isOpen: Boolean) {
        // Stores the state so that the next tap requests the opposite value.
        isVoiceChatOpen = isOpen
        if (isOpen) {
            personSwitchVoiceChat.background = resources.getDrawable(R.drawable.iv_ios_type_switch_open)
        } else {
            personSwitchVoiceChat.background = resources.getDrawable(R.drawable.iv_ios_type_switch_close)
        }
    }

    /**
     * Result of a follow or unfollow action. Following hides both follow buttons and shows the
     * long chat button; it differs from showConfirmConcern only by calling
     * VoiceUiUtils.onFollowSuccess.
     */
    override fun showAddConfirmConcern(is_Concern: Boolean) {
        isConcern = is_Concern
        if (isConcern) {
            personTvFollow.visibility = View.GONE
            personTvFollowStreamer.visibility = View.GONE
            personTvChatStreamer.visibility = View.GONE
            personTvChatStreamerLong.visibility = View.VISIBLE
            VoiceUiUtils.onFollowSuccess(mActivity)
        } else {
            personTvFollow.visibility = View.VISIBLE
            personTvFollowStreamer.visibility = View.VISIBLE
            personTvChatStreamer.visibility = View.VISIBLE
            personTvChatStreamerLong.visibility = View.GONE
        }
    }

    /**
     * Result of the initial follow status query: the same button layout as showAddConfirmConcern
     * without the follow-success call.
     */
    override fun showConfirmConcern(is_Concern: Boolean) {
        isConcern = is_Concern
        if (isConcern) {
            personTvFollow.visibility = View.GONE
            personTvFollowStreamer.visibility = View.GONE
            personTvChatStreamer.visibility = View.GONE
            personTvChatStreamerLong.visibility = View.VISIBLE
        } else {
            personTvFollow.visibility = View.VISIBLE
            personTvFollowStreamer.visibility = View.VISIBLE
            personTvChatStreamer.visibility = View.VISIBLE
            personTvChatStreamerLong.visibility = View.GONE
        }
    }

    /**
     * Shows the row for the room the user is in and keeps the room so that a tap can enter it.
     */
    override fun showUserJoind(roomBean: RoomBean) {
        LogUtils.e(TAG, "showUserJoind" + roomBean)
        personCurrentRoomLy.visibility = View.VISIBLE
        this.mRoomBean = roomBean

        personTvGoRoomTitle2.text = mRoomBean.name
        // Selecting the title lets a TextView set to marquee scroll a long room name.
        personTvGoRoomTitle2.isSelected = true
        ImageLoader.showImgWithOptions(mRoomBean.icon, personIvIcon, R.drawable.sy_drawable_default_head_photo)

        personIvIconAnim.setImageResource(R.drawable.anim_person_home_currenthome)
        // The list drawable is read back as an AnimationDrawable so that it can be started here
        // and stopped in onDestroy.
        animationDrawable = personIvIconAnim.drawable as AnimationDrawable
        //启动
        animationDrawable.start()

    }

    /**
     * Fills the follow, fan and visitor counts straight from the result.
     */
    override fun showConcernTotal(concernTotalResult: ConcernTotalResult) {
        personTvFollowNum.text = "${concernTotalResult.concern_total}"
        personTvFansNum.text = "${concernTotalResult.fans_total}"
        personTvVisitorsNum.text = "${concernTotalResult.track_total}"
    }

    override fun showBoardData(list: TopUserBeanList?) {
        // A null list is still passed to the board before the early return, so the board never
        // keeps stale rows.
        personBoard.setData(list?.list)
        if (list == null) {
            return
        }
        // Both a row tap and "more" open the rank list for the streamer's room, marked as coming
        // from a profile.
        personBoard.setOnItemClickListener(object : ChatRoomBoardLayout.ChatRoomBoardItemListener {
                    override fun onItemClick(syUserBean: SyUserBean, position: Int) {
                        (ARouterHelper.build("/voice/RankListActivity"))
                                ?.withString(RankListArgs.getRoomId(), mSyUserBean.streamer_roomid.toString())
                                ?.withInt("go_rank_from", Constant.GO_RANK_FROM_PERSON)
                                ?.navigation()
                    }

                    override fun onMoreClick() {
                        (ARouterHelper.build("/voice/RankListActivity"))
                                ?.withString(RankListArgs.getRoomId(), mSyUserBean.streamer_roomid.toString())
                                ?.withInt("go_rank_from", Constant.GO_RANK_FROM_PERSON)
                                ?.navigation()
                    }
                })

    }

    /**
     * Null data hides the wall. Otherwise it stores the data, counts gifts with nums > 0 and shows
     * up to three of their icons, filling from the right-hand slot.
     */
    override fun showGiftWallData(data: GiftListResult?) {
        if (data == null) {
            personGiftWallLayout.visibility = View.GONE
            return
        }
        mGiftData = data
        //获取已拿到的礼物
        val gotList = mGiftData!!.list.filter { it.nums > 0 }
        // Example: 5 gifts, 2 of them owned, gives "(2/5)"; icons go into the top2 and top3 slots
        // in list order.
        personGiftWallNum.text = "礼物墙(${gotList.size}" + "/" + "${mGiftData!!.list.size})"
        when (gotList.size) {
            0 -> {
                //不显示
                personGiftWallTop1.visibility = View.GONE
                personGiftWallTop2.visibility = View.GONE
                personGiftWallTop3.visibility = View.GONE
            }
            // With one owned gift only the right-most slot shows it.
            1 -> {
                //显示第个1
                personGiftWallTop1.visibility = View.GONE
                personGiftWallTop2.visibility = View.GONE
                personGiftWallTop3.visibility = View.VISIBLE
                ImageLoader.showCircleImg(gotList[0].icon, personGiftWallTop3)

            }
            2 -> {
                //显示第个2

                personGiftWallTop1.visibility = View.GONE
                personGiftWallTop2.visibility = View.VISIBLE
                personGiftWallTop3.visibility = View.VISIBLE
                ImageLoader.showCircleImg(gotList[0].icon, personGiftWallTop2)
                ImageLoader.showCircleImg(gotList[1].icon, personGiftWallTop3)
            }
            else -> {
                //显示第个3

                personGiftWallTop1.visibility = View.VISIBLE
                personGiftWallTop2.visibility = View.VISIBLE
                personGiftWallTop3.visibility = View.VISIBLE
                ImageLoader.showCircleImg(gotList[0].icon, personGiftWallTop1)
                ImageLoader.showCircleImg(gotList[1].icon, personGiftWallTop2)
                ImageLoader.showCircleImg(gotList[2].icon, personGiftWallTop3)
            }
        }
    }


    /**
     * Releases everything this page started. Setting isPlaying to false ends the polling loop, the
     * interrupt wakes it from its sleep, and clearing the handler drops queued time updates.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Each resource is cleaned only if it was ever created, since all of them are optional.
        if (this::animationDrawable.isInitialized) {
            if (animationDrawable.isRunning) {
                animationDrawable.stop()
            }
        }
        if (this::mediaPlayer.isInitialized) {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
            }
            mediaPlayer.release()
        }
        isPlaying = false
        if (this::timeThread.isInitialized) {
            timeThread.interrupt()
        }
        myHandler.removeCallbacksAndMessages(null)
        if (bannerLoopTask != null) {
            if (!bannerLoopTask!!.isDisposed) {
                bannerLoopTask!!.dispose()
            }
            bannerLoopTask = null
        }
    }

    /**
     * lateinit and created only for users with a recording; every access outside the click path
     * checks isInitialized first.
     */
    lateinit var mediaPlayer: MediaPlayer


    /**
     * Starts playback and its countdown together; the countdown thread runs while isPlaying is
     * true.
     */
    private fun play() {
        try {
            mediaPlayer.start()
            isPlaying = true
            updatePlayTime()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }


    /**
     * A new thread posts message 100 every 100 ms while isPlaying; MyHandler does the UI work on
     * the main thread and clears isPlaying when playback ends, which stops this loop.
     */
    private fun updatePlayTime() {
        timeThread = Thread(Runnable {
            try {
                while (isPlaying) {
                    myHandler.sendEmptyMessage(100)
                    Thread.sleep(100)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        timeThread.start()
    }

    /**
     * Created with the fragment and tied to the main looper through the no-argument Handler
     * constructor.
     */
    private var myHandler: MyHandler = MyHandler(this)

    companion object {
        private const val TAG = "PersonHomeFragment"

        // Holds the fragment through a WeakReference so that queued messages don't keep it in
        // memory.
        class MyHandler(fragment: PersonHomeFragment) : Handler() {
            private val mFragment = WeakReference<PersonHomeFragment>(fragment)

            /**
             * Handles message 100 by showing the remaining time in 100 ms units and, once the
             * player has stopped, resetting the label and icon.
             */
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)

                var mFragment = mFragment.get() as PersonHomeFragment

                when (msg.what) {
                    100 -> {
                        //更新剩余播放时间
                        var duration = mFragment.mediaPlayer.duration
                        // A stored duration overrides the player's, padded by 400 ms. Example:
                        // voice_duration 12 gives 12400 ms; at position 5000 the label shows
                        // (12400 - 5000) / 100 = 74.
                        if (mFragment.mSyUserBean.voice_duration > 0) {
                            duration = mFragment.mSyUserBean.voice_duration * 1000 + 400
                        }

                        var timeDuration: Int = (duration - mFragment.mediaPlayer.currentPosition) / 100
                        LogUtils.e("handleMessage100", "$timeDuration---${duration / 100}---${mFragment.mediaPlayer.duration / 100}")
                        // Clamped so that the padded duration never shows a negative time.
                        if (timeDuration < 0) {
                            timeDuration = 0
                        }
                        mFragment.personVoiceTvTime.text = VoiceUiUtils.formatTime(timeDuration)
                        // When playback has finished or paused, the label shows the full length
                        // again and isPlaying is cleared, which ends the polling thread.
                        if (!mFragment.mediaPlayer.isPlaying) {
                            if (mFragment.mSyUserBean.voice_duration > 0) {
                                mFragment.personVoiceTvTime.text = VoiceUiUtils.formatTime(mFragment.mSyUserBean.voice_duration * 10)
                            } else {
                                mFragment.personVoiceTvTime.text = VoiceUiUtils.formatTime(mFragment.mediaPlayer.duration / 100)
                            }
                            mFragment.personVoiceIvplay.setBackgroundResource(R.drawable.iv_personhome_voice_play)
                            mFragment.isPlaying = false
                        }
                    }
                }
            }

        }
    }

    /**
     * After a successful moment post, refreshes the moment list if it is the current page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_CREATE_FRAGMENT_CODE && resultCode == Activity.RESULT_OK) {
            val fragments = childFragmentManager.fragments
            if (fragments != null) {
                // The child fragment is chosen by the pager's current index; this assumes
                // childFragmentManager lists the pages in tab order.
                val currentFragment = fragments[personViewPager.currentItem]
                // Only a moment list that is attached is refreshed; other pages are left alone.
                if (currentFragment is SyMomentRecyclerFragment) {
                    LogUtils.logTag("momentCreate", "currentFragment is $currentFragment,add state=${currentFragment.isAdded}")
                    if (currentFragment.isAdded) {
                        currentFragment.refreshView()
                    }

                }
            }
        }
    }
}
