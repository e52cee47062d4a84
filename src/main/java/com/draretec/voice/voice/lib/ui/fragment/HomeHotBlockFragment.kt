/*
 * Runs a home tab that shows a focus banner carousel, a list of recommended room blocks and a
 * one-line notice strip that rotates through messages. Presenter callbacks fill the banner
 * (showHomeFocus), the block list (showRoomBlocks) and the hour-top list (showStreamerHourTop).
 * The first hour-top result, with or without data, sets up the notice TextSwitcher once through
 * showRoomContent. Notices arrive through a MessageCallback that is registered only while the page
 * is visible; it refills the float, danmaku and square queues, which switcherNext drains in
 * priority order. Two RxJava interval timers turn the banner every 5 s and the notice every 6 s;
 * both are disposed when the page is hidden and recreated when it is shown.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextSwitcher
import android.widget.ViewSwitcher
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.constants.EventCodes
import com.draretec.voice.baselib.handler.IScrollToTopHandler
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.client.message.lib.MessageManager
import com.draretec.voice.client.message.lib.callback.MessageCallback
import com.draretec.voice.common.widget.ClassicsHeader
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.HomeFocusBannerAdapter
import com.draretec.voice.voice.lib.adapter.HomeRoomBlockAdapter
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.RoomHotBlockBean
import com.draretec.voice.voice.lib.bean.RoomNoticeBean
import com.draretec.voice.voice.lib.bean.RoomTypeResult
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.contact.HomeHotContact
import com.draretec.voice.voice.lib.ui.presenter.HomeHotPresenter
import com.draretec.voice.voice.lib.widget.SyScrollTextView
import com.draretec.voice.voice.lib.widget.TwelveHourBoardLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

/**
 * Many callbacks from HomeHotContact.View and IRoomListFragment are empty or return constants
 * here. Only the banner, block, hour-top and film loading/error callbacks change what is on
 * screen.
 */
class HomeHotBlockFragment : BaseMVPFragment<HomeHotPresenter>(), IScrollToTopHandler, HomeHotContact.View, IRoomListFragment {
    override fun showRoomTypes(data: MutableList<RoomTypeResult>, pn: Int) {}
    /**
     * Stops everything that runs while visible. It unregisters the notice callback so the queues
     * stop refilling, disposes the notice timer, resets the current marquee to its start and
     * disposes the banner timer. mIsShowToUser is cleared first, so both interval filters stop
     * passing ticks.
     */
    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        mIsShowToUser = false
        MessageManager.unregisterCallback(mNoticeCallback)
        disposeSwitchNextThread()
        stopSwitcherScroll()
        stopBannerScroll()
    }

    /**
     * Mirrors onInvisibleToUser and also reloads the hour-top list each time the page is shown.
     * Both timers are recreated because the invisible path disposed them and nulled their
     * references. postSwitchNextThread restarts the marquee of the notice already on screen.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        mIsShowToUser = true
        mPresenter?.loadHourTop()
        MessageManager.registerCallback(mNoticeCallback)
        starSwitcherScroll()
        postSwitchNextThread()
        startBannerScroll()
    }

    override fun showFilmList(rooms: List<RoomBean>, hasNextPage: Boolean, isRefresh: Boolean) {

    }

    override fun getRoomListTypeName(): String {
        return ""
    }

    // 这一页是焦点图、推荐区块与小时榜，不取房间列表：房间列表的加载与出错无处显示
    override fun hideRoomLoading() {}
    override fun roomLoading() {}
    override fun roomErrorNoNet() {}
    override fun roomErrorNoData(error: StateLayout.Error) {}
    override fun showRoomList(rooms: MutableList<RoomBean>, hasMore: Boolean, isRefresh: Boolean) {
    }

    override fun onLoadEmpty() {
    }

    override fun scrollToTop() {}
    /**
     * Switches the state layout back to content after a loading or error view.
     */
    override fun showFilmContent() = mStateLayout.showContent()

    /**
     * The notice currently shown in the switcher. The click handler reads its noticeType to pick
     * an action, and switcherNext reads it to avoid showing the square notice again while it is
     * already on screen.
     */
    private var mCurrentShowNoticeBean: RoomNoticeBean? = null
    /**
     * Set through setRoomHome. While it is null, the "more" buttons in the block items do nothing.
     */
    private var mRoomHomeFragment: RoomHomeFragment? = null
    /**
     * Becomes true only at the end of initView. onResume and setUserVisibleHint check it, so they
     * never call refreshData before initView has wired the views.
     */
    private var inited = false
    override fun shouldInterceptBack() = false
    override fun isAlreadyTop() = false
    override fun provideLayout(): Int {
        return R.layout.fragment_home_hot_blocks
    }

    override fun initView(rootView: View) {
        // Attaches the presenter first, so loads started by refresh or retry have a view to report
        // to.
        mPresenter?.attachView(this)
        smartRefreshLayoutLazy.run {
            setRefreshHeader(ClassicsHeader(this@HomeHotBlockFragment.context!!))
            setHeaderHeight(60F)
            // Pull-to-refresh and the error retry below run the same three presenter loads.
            setOnRefreshListener { refreshData() }
        }
        mStateLayout.setCallback(object : StateLayout.RetryCallback {
            override fun onRetry() {
                refreshData()
            }
        })
        // Seeds the square queue with an empty type-0 message, so mSquareList[0] in switcherNext
        // has an entry before any push arrives.
        val temp = MessageBean()
        val squareMsg = RoomNoticeBean(temp, 0)
        mSquareList.add(squareMsg)
        // The action depends on the type of the notice on screen. Type 0 posts the square event on
        // EventBus, and type 1 opens the hour board page. Types 7 and 8 do nothing. Any other type
        // enters the sender's room when the channel is non-empty and not "0"; otherwise it shows a
        // toast.
        noticeLayoutLazy.setOnClickListener {
            if (mCurrentShowNoticeBean == null) return@setOnClickListener
            when (mCurrentShowNoticeBean?.noticeType) {
                0 -> {
                    //动态点击, 跳动态 view
                    EventBus.getDefault().post(EventMessage(EventCodes.getSquareEventCode()))
                }
                1 -> {
                    //大h时榜单
                    ARouter.getInstance().build("/voice/TwelveHourTopFragment").navigation().apply {
                        if (this is BaseFragment) {
                            BaseFragmentActivity.start(this@HomeHotBlockFragment.mActivity, this.javaClass.name, Bundle())
                        }
                    }
                }
                7, 8 -> {
                    //猜拳点击
                }
                else -> {
                    //弹幕 点击
                    if (mCurrentShowNoticeBean?.messageBean?.channel!!.isNotEmpty()
                            && mCurrentShowNoticeBean?.messageBean?.channel != "0") {
                        // The message's channel serves as the room id.
                        ChatRoomActivity.enterRoom(mCurrentShowNoticeBean?.messageBean?.channel!!, "mian_notice")
                    } else {
                        ToastUtils.showShort("该用户并不在房间中哦～")
                    }
                }
            }
        }

        initRoomView()
        inited = true
    }

    /**
     * Binds the block adapter to the recycler and maps child clicks to rooms. The position indexes
     * mRoomBlocks, and each button picks a fixed index into that block's roomList. getOrNull turns
     * a click on a missing slot into a no-op, for example the third yuliao slot when roomList has
     * 2 entries.
     */
    private fun initRoomView() {
        val layoutManager = LinearLayoutManager(mActivity)
        roomRecyclerLazy.layoutManager = layoutManager
        adapterLazy.bindToRecyclerView(roomRecyclerLazy)
        adapterLazy.setOnItemChildClickListener { adapter, view, position ->
            mRoomBlocks.getOrNull(position)?.run {
                when (view.id) {
                    R.id.item_room_block_movie_layout -> {
                        roomList.getOrNull(0)?.run {
                            ChatRoomActivity.enterRoom(id, "list")
                        }
                    }
                    // Both "more" buttons pass the block's cpid and cid to the parent
                    // RoomHomeFragment, which switches its tab.
                    R.id.item_room_block_movie_tv_more,
                    R.id.item_room_block_yuliao_tv_more -> {
                        mRoomHomeFragment?.changeShowTab(cpid, cid)
                    }
                    R.id.item_room_block_yuliao_1 -> {
                        roomList.getOrNull(0)?.run {
                            ChatRoomActivity.enterRoom(id, "list")
                        }
                    }
                    R.id.item_room_block_yuliao_2 -> {
                        roomList.getOrNull(1)?.run {
                            ChatRoomActivity.enterRoom(id, "list")
                        }
                    }
                    R.id.item_room_block_yuliao_3 -> {
                        roomList.getOrNull(2)?.run {
                            ChatRoomActivity.enterRoom(id, "list")
                        }
                    }
                }
            }
        }
    }

    /**
     * First load when the page is lazily shown. It issues the same banner, block and hour-top
     * loads as refreshData.
     */
    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        LogUtils.d("homeHot", "onLazyLoadOnce")
        mPresenter?.loadHomeFocus()
        mPresenter?.loadRoomBlocks()
        mPresenter?.loadHourTop()
    }

    /**
     * Called from pull-to-refresh, the error retry, onResume and becoming visible. It reloads the
     * banner, the blocks and the hour-top list together.
     */
    override fun refreshData() {
        mPresenter?.loadHomeFocus()
        mPresenter?.loadRoomBlocks()
        mPresenter?.loadHourTop()
    }

    override fun onResume() {
        super.onResume()
        if (inited) {
            refreshData()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && inited) {
            refreshData()
        }
    }

    /**
     * Holds the 5-second banner auto-scroll subscription created by startBannerScroll. It is null
     * after stopBannerScroll.
     */
    private var mNoticeObservable: Disposable? = null
    /**
     * Read by both interval filters, so timer ticks are skipped while the page is hidden.
     */
    private var mIsShowToUser = false
    /**
     * Kept so the previous listener can be removed before a new banner list installs its own.
     * Without this, old listeners that captured earlier lists would keep recolouring the dots.
     */
    private var mFocusPageListener: ViewPager.OnPageChangeListener? = null

    /**
     * An empty list returns early and leaves the banner container as it was. With exactly one item
     * the dots are hidden, and no page listener or timer is set up by this call.
     */
    override fun showHomeFocus(homeFocusList: MutableList<HomeFocusBean>) {
        if (homeFocusList.isEmpty()) {
            return
        }
        focusContainerLazy.visibility = View.VISIBLE
        val adapter = HomeFocusBannerAdapter(homeFocusList, mActivity!!)
        focusPagerLazy.adapter = adapter
        if (!homeFocusList.isEmpty() && homeFocusList.size > 1) {
            focusDotsLazy.visibility = View.VISIBLE
            // Starts far into the page range so the user can also swipe backwards. For example, 3
            // items give 600, and 600 % 3 = 0 lines up with the first dot that initDots
            // highlights.
            focusPagerLazy.currentItem = homeFocusList.size * 200
            initDots(homeFocusList)
            mFocusPageListener?.let { focusPagerLazy.removeOnPageChangeListener(it) }
            mFocusPageListener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}

                override fun onPageSelected(i: Int) {

                    // Maps the unbounded page index to a dot. For example, with 4 items, page 803
                    // gives 803 % 4 = 3, the fourth dot.
                    val sy = i % homeFocusList.size
                    if (focusDotsLazy.childCount > 0) {
                        val count = focusDotsLazy.childCount
                        for (j in 0 until count) {
                            if (j == sy) {
                                // The selected dot is opaque white and the others are translucent
                                // white, the same colours initDots uses.
                                focusDotsLazy.getChildAt(j).setBackgroundColor(Color.parseColor("#FFFFFF"))
                            } else {
                                focusDotsLazy.getChildAt(j).setBackgroundColor(Color.parseColor("#B3FFFFFF"))
                            }
                        }
                    }
                }

                override fun onPageScrollStateChanged(arg0: Int) {}
            }
            focusPagerLazy.addOnPageChangeListener(mFocusPageListener!!)
            startBannerScroll()
        } else {
            focusDotsLazy.visibility = View.GONE
        }
    }


    /**
     * Rebuilds the dots as one 4 x 1 dp bar per item, each with a 3 dp left margin. The first bar
     * starts highlighted to match the initial page chosen in showHomeFocus.
     */
    private fun initDots(list: MutableList<HomeFocusBean>) {
        focusDotsLazy.removeAllViews()
        for (i in 0 until list.size) {
            val dotImg = ImageView(mActivity)
            if (i == 0) {
                dotImg.setBackgroundColor(Color.parseColor("#FFFFFF"))
            } else {
                dotImg.setBackgroundColor(Color.parseColor("#B3FFFFFF"))
            }
            val params = LinearLayout.LayoutParams(DensityUtils.dp2px(4f), DensityUtils.dp2px(1f))
            params.setMargins(DensityUtils.dp2px(3f), 0, 0, 0)
            focusDotsLazy.addView(dotImg, params)
        }
    }

    /**
     * Replaces any running banner timer, so repeated calls keep only one. Every 5 s, while the
     * page is visible, it moves to the next page on the main thread. Once the next index would
     * pass the adapter's last page, it wraps to page 0; with a count of 0, next is at least 1,
     * which is greater than -1, so it also sets 0.
     */
    private fun startBannerScroll() {
        if (mNoticeObservable != null && mNoticeObservable!!.isDisposed == false) {
            mNoticeObservable?.dispose()
        }
        mNoticeObservable = Observable.interval(5000, 5000, TimeUnit.MILLISECONDS)
                .filter { mIsShowToUser }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val nextSy = focusPagerLazy.currentItem + 1
                    val sizeSy = focusPagerLazy.adapter?.count ?: 0
                    if (nextSy > sizeSy - 1) {
                        focusPagerLazy.currentItem = 0
                    } else {
                        focusPagerLazy.currentItem = nextSy
                    }
                }
    }

    /**
     * Disposes the banner timer if it is live and clears the reference, so startBannerScroll
     * starts from a clean state.
     */
    private fun stopBannerScroll() {
        if (mNoticeObservable != null && mNoticeObservable!!.isDisposed == false) {
            mNoticeObservable?.dispose()
        }
        mNoticeObservable = null
    }

    /**
     * Each delegate calls findViewById once, on first access, and keeps that view for the life of
     * this fragment instance. None may be touched before the layout exists.
     */
    private val focusPagerLazy by lazy { findViewById<ViewPager>(R.id.header_banner) }
    private val focusDotsLazy by lazy { findViewById<LinearLayout>(R.id.header_ll_dots) }
    private val focusContainerLazy by lazy { findViewById<RelativeLayout>(R.id.room_banner) }
    private val noticeLayoutLazy by lazy { findViewById<RelativeLayout>(R.id.room_page_notice_layout) }
    private val noticeSwitcherLazy by lazy { findViewById<TextSwitcher>(R.id.room_page_tv_switcher) }
    private val noticeBgLazy by lazy { findViewById<ImageView>(R.id.room_page_iv_notice_bg) }
    private val boardLayoutLazy by lazy { findViewById<TwelveHourBoardLayout>(R.id.room_page_board_layout) }
    private val smartRefreshLayoutLazy by lazy { findViewById<SmartRefreshLayout>(R.id.room_refreshLayout) }
    private val roomRecyclerLazy by lazy { findViewById<RecyclerView>(R.id.room_list_recyclerview) }

    /**
     * Rebuilds mTopList as type-1 notices only when the list is non-empty. A null or empty list
     * keeps the previous entries. Either way, the one-time notice strip setup is triggered.
     */
    override fun showStreamerHourTop(hourTopUserBean: HourTopUserBean) {
        hourTopUserBean.list?.run {
            if (isNotEmpty()) {
                mTopList.clear()
                hourTopUserBean.list?.forEach {
                    val temp = MessageBean(user = it)
                    val bean = RoomNoticeBean(temp, 1)
                    mTopList.add(bean)
                }
            }
        }
        showRoomContent()
    }

    override fun goFilmChatRoom() {

    }

    override fun showUnStreamerHourTop() {
        showRoomContent()
    }

    override fun goChatRoom() {
    }

    override fun goOrderView() {
    }


    /**
     * The flag is ignored: every call ends the refresh header's animation.
     */
    override fun showRefreshing(refreshing: Boolean) {
        smartRefreshLayoutLazy.finishRefresh()
    }

    override fun filmLoading() {
        mStateLayout.showLoading()
    }

    /**
     * Ends any pull-to-refresh in progress before showing the network error view.
     */
    override fun filmErrorNoNet() {
        showRefreshing(false)
        mStateLayout.showError("", StateLayout.Error.NETWORK_UNAVILABLE)
    }


    override fun filmErrorNoData(error: StateLayout.Error) {
        // DATA_ERROR picks the data-error string, and any other error picks the empty-data string.
        // The layout is shown in DATA_ERROR mode either way.
        val errorMsg = if (error == StateLayout.Error.DATA_ERROR) getString(R.string.room_list_data_error) else getString(R.string.room_list_data_null)
        showRefreshing(false)
        mStateLayout.showError(errorMsg, StateLayout.Error.DATA_ERROR)
    }

    override fun filmLoadMoreComplete() {

    }

    /**
     * The adapter receives this same list object. showRoomBlocks replaces its contents in place,
     * so the adapter and the click handler in initRoomView see the same entries.
     */
    private val mRoomBlocks = mutableListOf<RoomHotBlockBean>()
    private val adapterLazy by lazy { HomeRoomBlockAdapter(mRoomBlocks) }
    override fun showRoomBlocks(blocks: MutableList<RoomHotBlockBean>) {
        showRefreshing(false)
        mRoomBlocks.clear()
        mRoomBlocks.addAll(blocks)
        adapterLazy.notifyDataSetChanged()
    }

    override fun setRoomHome(roomHome: RoomHomeFragment) {
        mRoomHomeFragment = roomHome
    }

    /**
     * Makes showRoomContent run its setup only once per fragment instance.
     */
    private var hasShownContent = false
    private var hasInitTextSwitcher = true
    private var mIsShowSwitcher = false
    /**
     * Sets up the notice switcher the first time hour-top data, or its absence, is reported. It
     * installs a factory that makes single-line marquee SyScrollTextViews, adds the in and out
     * animations, shows the first notice and starts the 6 s rotation. mIsInitTextSwitch is set
     * before switcherNext, so the rotation filter lets ticks through from then on.
     */
    @SuppressLint("CheckResult")
    private fun showRoomContent() {
        if (hasShownContent) return
        hasShownContent = true

        if (hasInitTextSwitcher) {
            // The factory has to be installed before any setText, because TextSwitcher creates its
            // two child views through it.
            noticeSwitcherLazy.setFactory(object : ViewSwitcher.ViewFactory {
                override fun makeView(): View {
                    val scrollTextView = SyScrollTextView(context!!)
                    scrollTextView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    scrollTextView.gravity = Gravity.CENTER_VERTICAL
                    scrollTextView.ellipsize = TextUtils.TruncateAt.MARQUEE
                    scrollTextView.setSingleLine(true)
                    scrollTextView.setTextColor(Color.WHITE)
                    scrollTextView.textSize = 12F
                    return scrollTextView
                }
            })
            noticeSwitcherLazy.setInAnimation(context, R.anim.sy_anim_notice_show)
            noticeSwitcherLazy.setOutAnimation(context, R.anim.sy_anim_notice_hide)
            mIsInitTextSwitch = true
            switcherNext()
            starSwitcherScroll()
            noticeLayoutLazy.visibility = View.VISIBLE
        } else {
            noticeLayoutLazy.visibility = View.GONE
        }
    }


    /**
     * Can be started from onVisibleToUser before showRoomContent has run; the mIsInitTextSwitch
     * filter holds ticks back until then. Each 6 s tick first resets the marquee of the outgoing
     * view and then shows the next notice. Exceptions from switcherNext are caught and logged, so
     * one bad notice does not end the stream with an error.
     */
    private fun starSwitcherScroll() {
        if (mBannerDisposable != null && mBannerDisposable!!.isDisposed == false) {
            mBannerDisposable?.dispose()
        }
        mBannerDisposable = Observable.interval(6, 6, TimeUnit.SECONDS)
                .filter { mIsShowToUser && mIsInitTextSwitch }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    stopSwitcherScroll()
                    try {
                        switcherNext()
                    } catch (e: Exception) {
                        LogUtils.d(e.toString())
                    }
                }
    }

    private var mBannerDisposable: Disposable? = null
    /**
     * Written on the main thread and read by the interval filter, which runs on the interval's
     * scheduler thread before observeOn.
     */
    @Volatile
    var mIsInitTextSwitch = false
    /**
     * Disposes the notice timer if it is live and nulls the reference, so starSwitcherScroll
     * creates a fresh one.
     */
    private fun disposeSwitchNextThread() {
        if (mBannerDisposable != null && mBannerDisposable!!.isDisposed == false) {
            mBannerDisposable?.dispose()
        }
        mBannerDisposable = null
    }

    /**
     * The notice queues consumed by switcherNext. Danmaku and float entries are removed as they
     * are shown, top entries are cycled, and the square queue supplies the fallback at index 0.
     * NoticeCallback refills all but mTopList.
     */
    private var mTopList = arrayListOf<RoomNoticeBean>()
    private var mFloatList = arrayListOf<RoomNoticeBean>()
    private var mSquareList = arrayListOf<RoomNoticeBean>()
    private var mDanmakuList = arrayListOf<RoomNoticeBean>()

    /**
     * Index of the hour-top entry last shown. It starts at -1 so the first increment gives 0, then
     * cycles 0, 1, 2, 0.
     */
    private var mCurrentTopPosition = -1
    /**
     * Picks the next notice by priority. A queued danmaku comes first, then a float, then the next
     * of the top three hour-top entries when at least three exist, and otherwise the square
     * notice. The square branch is skipped while a type-0 notice is already showing, which leaves
     * the current text in place. Every path ends by scheduling the marquee of the current view.
     */
    private fun switcherNext() {
        if (!mDanmakuList.isEmpty()) {
            val bean = mDanmakuList.removeAt(0)
            boardLayoutLazy.visibility = View.GONE
            setDanmakuText(bean)
        } else if (!mFloatList.isEmpty()) {
            val bean = mFloatList.removeAt(0)
            boardLayoutLazy.visibility = View.GONE
            setFloatText(bean)
        } else if (!mTopList.isEmpty() && mTopList.size >= 3) {
            //如果是时榜才去显示
            mCurrentTopPosition++
            if (mCurrentTopPosition == -1 || mCurrentTopPosition > 2) {
                mCurrentTopPosition = 0
            }

            val bean = mTopList[mCurrentTopPosition]
            // The board receives the whole top list each time an hour-top notice is shown.
            boardLayoutLazy.setData(mTopList)
            setHourTopText(bean, mCurrentTopPosition)
        } else {
            if (mCurrentShowNoticeBean?.noticeType != 0) {
                boardLayoutLazy.visibility = View.GONE
                val bean = mSquareList[0]
                setSquareText(bean)
            }
        }
        postSwitchNextThread()
    }

    /**
     * Starts scrolling the current notice text 1.5 s later. The type check runs now, but the cast
     * runs after the delay, against whichever view is current at that moment.
     */
    private fun postSwitchNextThread() {
        if (noticeSwitcherLazy.currentView is SyScrollTextView) {
            Handler().postDelayed({
                (noticeSwitcherLazy.currentView as SyScrollTextView).startScroll()
            }, 1500)
        }
    }

    /**
     * Stops the marquee and moves the text back to its start. It runs before each switch and when
     * the page is hidden.
     */
    private fun stopSwitcherScroll() {
        if (noticeSwitcherLazy.currentView is SyScrollTextView) {
            (noticeSwitcherLazy.currentView as SyScrollTextView).stopScroll()
            (noticeSwitcherLazy.currentView as SyScrollTextView).scrollToStart()
        }
    }

    /**
     * Builds an HTML line that names the user and their rank: position 0 is first, 1 is second and
     * anything else is third. It sets the switcher's right margin to 100 dp, where the other
     * notice kinds use 36 dp.
     */
    private fun setHourTopText(bean: RoomNoticeBean, position: Int) {
        val bd = when (position) {
            0 -> "一"
            1 -> "二"
            else -> "三"
        }
        val ref4Layout = noticeSwitcherLazy.layoutParams as RelativeLayout.LayoutParams
        ref4Layout.rightMargin = DensityUtils.dp2px(100f)
        noticeSwitcherLazy.layoutParams = ref4Layout
        mCurrentShowNoticeBean = bean
        var name = bean.messageBean.user?.username ?: ""
        // A name longer than 6 characters keeps its first 5 plus "...", so 7 characters become 5 +
        // "...". A 6-character name is kept whole.
        if (name.length > 6) {
            name = name.substring(0, 5) + "..."
        }
        var hourTopText = "<font color='#FFF350' >" + name + "</font><font color='#ffffff' >勇夺主播小时榜第</font><font color='#ffffff' >" + bd + "</font>名"
        noticeSwitcherLazy.setText(Html.fromHtml(hourTopText))
    }

    /**
     * The text is fixed whatever the bean holds. The bean is still stored so that a click opens
     * the square.
     */
    private fun setSquareText(bean: RoomNoticeBean) {
        val ref4Layout = noticeSwitcherLazy.layoutParams as RelativeLayout.LayoutParams
        ref4Layout.rightMargin = DensityUtils.dp2px(36f)
        noticeSwitcherLazy.layoutParams = ref4Layout
        mCurrentShowNoticeBean = bean
        noticeSwitcherLazy.setText("又有新的动态哦～去看看大家在干嘛～")
    }

    /**
     * Formats float notices by noticeType, which NoticeCallback takes from event_type. Types 2, 3,
     * 6 and 7 credit a game prize, 4 a gift sent to a receiver, 8 a guess-game challenge, and 9
     * coins won in a named game. Any other type updates only the margin and the current bean, so
     * the previous text stays on screen.
     */
    private fun setFloatText(bean: RoomNoticeBean) {
        val ref4Layout = noticeSwitcherLazy.layoutParams as RelativeLayout.LayoutParams
        ref4Layout.rightMargin = DensityUtils.dp2px(36f)
        noticeSwitcherLazy.layoutParams = ref4Layout
        mCurrentShowNoticeBean = bean
        var name = bean.messageBean.user?.username ?: ""
        if (name.length > 6) {
            name = name.substring(0, 5) + "..."
        }
        when (bean.noticeType) {
            2 -> {
                val gift = bean?.messageBean?.gift
                val odds = "恭喜<font color='#FFF350' >" + name + "</font><font color='#ffffff' >在砸蛋中获取</font>开出价值<font color='#fffc63' >" + (gift?.price
                        ?: 0) + "</font>蜜豆的礼物～"
                noticeSwitcherLazy.setText(Html.fromHtml(odds))
            }
            3 -> {
                val gift = bean?.messageBean?.gift
                var giftName = gift?.name ?: ""
                val odds = "恭喜<font color='#FFF350' >" + name + "</font><font color='#ffffff' >在采蜜中获取</font>中得到<font color='#fffc63' >" + giftName + "</font>～"
                noticeSwitcherLazy.setText(Html.fromHtml(odds))
            }
            4 -> {
                val gift = bean?.messageBean?.gift
                val giftName = gift?.name ?: ""

                // The receiver's name is truncated by the same 6/5-character rule as the sender's.
                var userTo = bean.messageBean.receiver?.username ?: ""
                if (userTo.length > 6) {
                    userTo = userTo.substring(0, 5) + "..."
                }
                val odds = "<font color='#FFF350' >" + name + "</font>送给<font color='#FFF350' >" + userTo + "</font>" + giftName + "～"
                noticeSwitcherLazy.setText(Html.fromHtml(odds))
            }

            6 -> {
                val gift = bean?.messageBean?.gift
                var giftName = gift?.name ?: ""
                val odds = "恭喜<font color='#FFF350' >" + name + "</font><font color='#ffffff' >在大转盘中获取</font>中得到<font color='#fffc63' >" + giftName + "</font>～"
                noticeSwitcherLazy.setText(Html.fromHtml(odds))
            }

            7 -> {
                val gift = bean?.messageBean?.gift
                var giftName = gift?.name ?: ""
                val odds = "恭喜<font color='#FFF350' >" + name + "</font><font color='#ffffff' >在猜拳游戏</font>中赢得<font color='#fffc63' >" + giftName + "</font>，沾喜气~"
                noticeSwitcherLazy.setText(Html.fromHtml(odds))
            }
            8 -> {
                val odds = "<font color='#FFF350' >" + name + "</font>发起了一个猜拳挑战哦~点击应战"
                noticeSwitcherLazy.setText(Html.fromHtml(odds))
            }

            9 -> {
                val gameName = bean.messageBean.gameName ?: ""
                // A missing gift or price shows as 0.
                val gift = (bean.messageBean.gift?.price ?: 0).toString()
                val odds = "恭喜<font color='#fffc63' >" + name + "</font>在<font color='#fffc63' >" + gameName + "</font>获得<font color='#fffc63' >" + gift + "</font> 金币"
                noticeSwitcherLazy.setText(Html.fromHtml(odds))
            }
        }
    }

    /**
     * Shows "sender: message". A missing user or message gives an empty part in the line.
     */
    private fun setDanmakuText(bean: RoomNoticeBean) {
        val params = noticeSwitcherLazy.layoutParams as RelativeLayout.LayoutParams
        params.rightMargin = DensityUtils.dp2px(36f)
        noticeSwitcherLazy.layoutParams = params
        mCurrentShowNoticeBean = bean
        val name = bean.messageBean.user?.username ?: ""
        val msg = bean.messageBean.msg
        val danmakuText = "<font color='#FFF350' >" + name + ": </font><font color='#ffffff' >" + (msg?.msg ?: "") + "</font>"
        noticeSwitcherLazy.setText(Html.fromHtml(danmakuText))
    }


    /**
     * A single instance, so onInvisibleToUser unregisters the same object that onVisibleToUser
     * registered.
     */
    private val mNoticeCallback = NoticeCallback(this)

    /**
     * Refills the notice queues from MsgBean pushes; other payload types are ignored. A non-empty
     * floatList replaces mFloatList. A non-empty listBean replaces both mDanmakuList and
     * mSquareList, sending usertype 4 to the square queue as type 0 and everything else to
     * danmaku. Null or empty lists leave the matching queues untouched.
     */
    private class NoticeCallback(val context: HomeHotBlockFragment) : MessageCallback {
        override fun onMessage(o: Any?) {
            when (o) {
                is MsgBean -> {
                    if (o.floatList != null && !o.floatList.isEmpty()) {
                        context.mFloatList.clear()
                        o.floatList.forEach {
                            context.mFloatList.add(RoomNoticeBean(it, it.event_type))
                        }
                    }

                    if (o.listBean != null && !o.listBean.isEmpty()) {
                        context.mDanmakuList.clear()
                        context.mSquareList.clear()
                        o.listBean.forEach {
                            if (it.usertype == 4) {
                                //动态
                                context.mSquareList.add(RoomNoticeBean(it, 0))
                            } else {
                                context.mDanmakuList.add(RoomNoticeBean(it, RoomNoticeBean.NOTICE_TYPE_DANMAKU))
                            }
                        }
                        // Keeps mSquareList non-empty, because switcherNext reads index 0 without
                        // checking.
                        if (context.mSquareList.isEmpty()) {
                            context.mSquareList.add(RoomNoticeBean(MessageBean(), 0))
                        }
                    }
                }
            }
        }
    }
}
