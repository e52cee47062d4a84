/*
 * A fragment that shows a rotating focus banner above a tab bar and a pager of room-list pages,
 * with one page per room type. Room types arrive through setRoomType, with the parent
 * RoomHomeFragment supplied by setRoomHome, and they survive state restores; on the first lazy
 * load they build the tabs and pager, or an empty-data error appears if there are none. Presenter
 * results come back through showHomeFocus, showStreamerHourTop and the state-layout callbacks.
 * Pull-to-refresh, retry, resume and becoming visible all call refreshView, which asks for room
 * types, banner data or the current page's list, depending on what is already built. The banner
 * advances on a timer that skips ticks while the fragment is hidden, and each banner item's
 * exposure is reported at most once per fragment instance.
 */
package com.draretec.android.watch.lib.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.draretec.android.watch.lib.adapter.WatchFilmPageAdapter
import com.draretec.android.watch.lib.contact.WatchFilmHomeContact
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.widget.RoomNoScrollViewPage
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.common.widget.ClassicsHeader
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.HomeFocusBannerAdapter
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.RoomNoticeBean
import com.draretec.voice.voice.lib.bean.RoomTypeResult
import com.draretec.voice.voice.lib.ui.fragment.IRoomListFragment
import com.draretec.voice.voice.lib.ui.fragment.RoomHomeFragment
import com.draretec.voice.voice.lib.ui.presenter.WatchFilmHomePresenter
import com.draretec.voice.voice.lib.utils.RoomJumpUtils
import com.draretec.voice.voice.lib.widget.SyScrollTextView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * Acts as the presenter's view and as an IRoomListFragment, so the parent room home screen can
 * push room types into it and query its selected tab name.
 */
class WatchFilmHomeFragment : BaseMVPFragment<WatchFilmHomePresenter>(), WatchFilmHomeContact.View2, IRoomListFragment {

    companion object {
        /**
         * Bundle keys for the room list type and the room type list, written in
         * onSaveInstanceState and read back in onViewCreated.
         */
        private const val CACHE_ROOM_LIST_TYPE = "roomListType"
        private const val CACHE_ROOM_TYPE_LIST = "roomType"

        /**
         * Argument key read by isRemoveRefresh; if the key is missing, the value is false.
         */
        const val REMOVE_PAGE_REFRESH = "remove_page_refresh"
    }

    private val headerBannerView by lazy { findView(R.id.header_banner) as ViewPager }
    private val roomPageTab by lazy { findView(R.id.room_page_tab) as MagicIndicator }
    private val roomPageTabContainer by lazy { findView(R.id.room_page_tab_container) as View }
    private val roomViewPager by lazy { findView(R.id.room_viewpager) as RoomNoScrollViewPage }
    private val headerDots by lazy { findView(R.id.header_ll_dots) as LinearLayout }
    private val headerDotsBg by lazy { findView(R.id.header_ly_dots_bg) as RelativeLayout }
    private val roomRefreshLayout by lazy { findView(R.id.room_refreshLayout) as SmartRefreshLayout }
    private val roomBanner by lazy { findView(R.id.room_banner) as RelativeLayout }


    /**
     * Set by checkChannelMatch when roomListType appears in the stored channel setting; nothing in
     * this class sets it back to false.
     */
    private var isChannelMatched = false

    override fun provideLayout(): Int {
        return R.layout.fragment_film_list
    }

    /**
     * The saved list may be null if no room types were received yet; onViewCreated only restores
     * keys that are present.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(CACHE_ROOM_LIST_TYPE, roomListType)
        outState.putParcelableArrayList(CACHE_ROOM_TYPE_LIST, roomTypeList)
    }

    /**
     * The saved values are restored before super.onViewCreated runs, so they are already in place
     * when the base class continues its setup of the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            if (it.containsKey(CACHE_ROOM_LIST_TYPE)) roomListType = it.getInt(CACHE_ROOM_LIST_TYPE)
            if (it.containsKey(CACHE_ROOM_TYPE_LIST)) roomTypeList = it.getParcelableArrayList(CACHE_ROOM_TYPE_LIST)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Pull-to-refresh and the error view's retry both go through refreshView. The single type-0
     * notice added to squareList is the only entry put there in this class. Setting inited last
     * lets onResume and setUserVisibleHint start refreshing only after the views are wired.
     */
    override fun initView(rootView: View) {
        mPresenter?.attachView(this)
        setStateLayout(findView(R.id.room_list_loading) as StateLayout)
        roomRefreshLayout.setRefreshHeader(ClassicsHeader(context!!))
        roomRefreshLayout.setHeaderHeight(60f)
        roomRefreshLayout.setOnRefreshListener {
            refreshView()
        }
        getStateLayout().setCallback(object : StateLayout.RetryCallback {
            override fun onRetry() {
                refreshView()
            }
        })
        squareList.add(RoomNoticeBean(MessageBean(), 0))
        inited = true
    }

    /**
     * Runs once, on first load. With no room types it shows the empty-data error instead of
     * building tabs, but it still requests the banner and the hourly rank, so those arrive either
     * way.
     */
    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        LogUtils.d("onLazyLoadOnce $this")
        if (roomTypeList.isNullOrEmpty()) {
            getStateLayout().showError(getString(R.string.room_list_data_null), StateLayout.Error.DATA_NULL)
        } else {
            showRoomType(roomTypeList!!)
            Log.e("RoomListFragment", roomTypeList.toString())
        }
        mPresenter?.getHomeFocus(roomListType)
        mPresenter?.getHourRank()
        LogUtils.d("homeUI", "watchhome call onLazyLoadOnce end")
    }

    /**
     * Stopping the timer here and restarting it in onVisibleToUser keeps the banner from advancing
     * while the fragment is off screen.
     */
    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        LogUtils.e("initTextSwitcher--$roomListType", "onInvisibleToUser")
        stopBannerScroll()
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        LogUtils.e("initTextSwitcher--$roomListType", "onVisibleToUser")
        startBannerScroll()
    }

    @SuppressLint("CheckResult")
    private fun checkChannelMatch() {
        val channelList = SPManager.getKeyValue("channel", "")
        if (channelList.isNotEmpty()) {
            // 防止有多个时间频道 逗号分开
            if (channelList.contains(",")) {
                val split = channelList.split(",")
                for (channel in split) {
                    if (channel == roomListType.toString()) {
                        isChannelMatched = true
                        break
                    }
                }
            } else {
                if (channelList == roomListType.toString()) isChannelMatched = true
            }
        }
    }

    private var isPaused = false
    /**
     * Banner positions, taken modulo the item count, whose exposure was already reported; the set
     * is never cleared, so each index is reported at most once per fragment instance.
     */
    private val exposedPositions = mutableSetOf<Int>()
    override fun onDestroyView() {
        super.onDestroyView()
        Log.e("RoomListFragment", "onDestroyView")
    }

    /**
     * Each resume after initView refreshes the lists, not only the first one.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.e("onResume", isHidden)
        isPaused = false
        if (inited) refreshView()
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.e("onHiddenChanged", hidden)
    }

    /**
     * The pager host calls this when the user switches to or away from this page; a refresh
     * happens only once the views are set up.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.e("setUserVisibleHint", "$isVisibleToUser-----$inited")
        if (isVisibleToUser && inited) {
            refreshView()
        }
    }

    /**
     * An empty list returns at once and leaves the banner container as it was, which is why
     * refreshView asks for banner data again while the banner is still hidden. With one item, no
     * dots are shown and position 0 is reported right away, because no page selection will ever
     * happen for it.
     */
    override fun showHomeFocus(homeFocus: List<HomeFocusBean>) {
        if (homeFocus.isEmpty()) {
            return
        }
        roomBanner.visibility = View.VISIBLE
        val adapter = HomeFocusBannerAdapter(homeFocus, getHostActivity())
        headerBannerView.adapter = adapter
        // 页面轮播点
        if (homeFocus.isNullOrEmpty() || homeFocus.size <= 1) {
            headerDots.visibility = View.GONE
            headerDotsBg.visibility = View.GONE

            if (!homeFocus.isNullOrEmpty() && !exposedPositions.contains(0)) {
                RoomJumpUtils.reportFocusEvent(getHostActivity(), "focusExposure", homeFocus[0], 0)
                exposedPositions.add(0)
            }

            return
        }
        headerDots.visibility = View.VISIBLE
        headerDotsBg.visibility = View.VISIBLE

        // Starts deep into the adapter's range at a multiple of the item count, so the page maps
        // to the first item: with 3 items it starts at 600, and 600 % 3 = 0.
        headerBannerView.currentItem = homeFocus.size * 200

        initDots(homeFocus)

        headerBannerView.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Maps the raw page to an item index, for example page 601 with 3 items gives 1. It
            // then marks that dot with the selected color and the rest with the other color, and
            // reports the item's exposure the first time that index is shown.
            override fun onPageSelected(pos: Int) {
                val iPos = pos % homeFocus.size
                if (dotsList.isNotEmpty()) {
                    for (i in 0 until dotsList.size) {
                        if (i == iPos) {
                            dotsList[i].setBackgroundColor(Color.parseColor("#FFFFFF"))
                        } else {
                            dotsList[i].setBackgroundColor(Color.parseColor("#B3FFFFFF"))
                        }
                    }
                }
                // 只上报曝光一次
                if (!exposedPositions.contains(iPos)) {
                    // 曝光上报
                    RoomJumpUtils.reportFocusEvent(getHostActivity(), "focusExposure", homeFocus[iPos], iPos)
                    exposedPositions.add(iPos)
                }
            }
        })
        startBannerScroll()
    }


    private var mBannerDisposable: Disposable? = null
    /**
     * Any running timer is disposed first, so repeated starts from showHomeFocus and
     * onVisibleToUser never leave two timers advancing the banner. The first tick comes after 5
     * seconds and then every 5 seconds. Ticks are dropped while the fragment is not visible to the
     * user, and the page change runs on the main thread.
     */
    private fun startBannerScroll() {
        if (mBannerDisposable != null && !mBannerDisposable!!.isDisposed)
            mBannerDisposable!!.dispose()
        mBannerDisposable = Observable.interval(5000, 5000, TimeUnit.MILLISECONDS)
                .filter { isVisibleToUser }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    LogUtils.e("initTextSwitcher-banner-$roomListType", it)
                    // Moves one page forward and wraps to 0 past the last adapter position; with
                    // no adapter the count counts as 0, so any position wraps to 0.
                    val pos = headerBannerView.currentItem + 1
                    if (pos > (headerBannerView.adapter?.count
                                    ?: 0) - 1) headerBannerView.currentItem = 0 else headerBannerView.currentItem = pos
                }
    }

    /**
     * Clearing the reference after dispose leaves startBannerScroll nothing to dispose next time.
     */
    private fun stopBannerScroll() {
        if (mBannerDisposable != null && !mBannerDisposable!!.isDisposed)
            mBannerDisposable!!.dispose()
        mBannerDisposable = null
    }

    /**
     * Builds one dot per banner item, each a 4dp by 1dp bar with a 3dp left margin, and gives the
     * first dot the selected color to match the starting page. Old dots are removed first so that
     * a second banner load does not add to the first one.
     */
    private fun initDots(homeFocus: List<HomeFocusBean>) {
        dotsList.clear()
        headerDots.removeAllViews()
        for (i in 0 until homeFocus.size) {
            val dot = ImageView(getHostActivity())
            if (i == 0) {
                dot.setBackgroundColor(Color.parseColor("#FFFFFF"))
            } else {
                dot.setBackgroundColor(Color.parseColor("#B3FFFFFF"))
            }
            val layoutParams = LinearLayout.LayoutParams(DensityUtils.dp2px(4F), DensityUtils.dp2px(1F))
            layoutParams.setMargins(DensityUtils.dp2px(3F), 0, 0, 0)
            headerDots.addView(dot, layoutParams)
            dotsList.add(dot)
        }
    }

    private val dotsList = ArrayList<ImageView>()
    private var inited = false

    /**
     * Notices built from the hourly rank are appended to danmakuList with type 1; each call to
     * showStreamerHourTop adds to the list without clearing it.
     */
    private var danmakuList: ArrayList<RoomNoticeBean> = arrayListOf()
    private var floatList: ArrayList<RoomNoticeBean> = arrayListOf()
    private var squareList: ArrayList<RoomNoticeBean> = arrayListOf()
    private var topList: ArrayList<RoomNoticeBean> = arrayListOf()

    private var pageAdapter: WatchFilmPageAdapter? = null

    /**
     * Stays null until setRoomType receives a non-empty list or a saved state is restored;
     * refreshView and onLazyLoadOnce treat null and empty the same way.
     */
    private var roomTypeList: ArrayList<RoomTypeResult>? = null


    /**
     * Passed to the presenter for banner data and compared with the stored channel ids in
     * checkChannelMatch.
     */
    var roomListType = 1

    var roomHomeFragment: RoomHomeFragment? = null

    private var currentShowNoticeBean: RoomNoticeBean? = null
    private var mMarqueeText: SyScrollTextView? = null

    private var currentTopPosition = -1

    /**
     * An empty list keeps the previous room types, but the type is always replaced.
     */
    override fun setRoomType(data: List<RoomTypeResult>, type: Int) {
        if (data.isNotEmpty()) {
            roomTypeList = data as ArrayList<RoomTypeResult>
        }
        this.roomListType = type
    }

    var typeName: String = ""
    /**
     * The tab container is hidden when there is only one room type. Setting the tab tag to "true"
     * is what refreshView checks to learn that the pager is built. typeName follows the selected
     * page and starts with the first type, so getRoomListTypeName has a value before any swipe.
     */
    private fun showRoomType(roomTypes: List<RoomTypeResult>) {
        Log.e("RoomListFragment", "setRoomType123---$roomListType----${roomTypeList!!.size}")
        pageAdapter = WatchFilmPageAdapter(roomTypes, childFragmentManager, this)
        roomViewPager.adapter = pageAdapter
        roomViewPager.offscreenPageLimit = 1
        roomViewPager.currentItem = 0
        roomPageTabContainer.visibility = View.VISIBLE
        roomPageTab.tag = "true"
        if (roomTypes.size == 1) {
            roomPageTabContainer.visibility = View.GONE
        } else {
            roomPageTabContainer.visibility = View.VISIBLE
        }

        val navigator = CommonNavigator(getHostActivity())
        roomTypeList?.let { navigator.adapter = TabNavigatorAdapter(it, this, roomTypes) }
        roomPageTab.navigator = navigator
        ViewPagerHelper.bind(roomPageTab, roomViewPager)

        roomViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(pos: Int) {
                typeName = roomTypes[pos].name
            }
        })
        typeName = roomTypes[0].name

    }

    /**
     * The tab count comes from list, but the right margin uses the size of roomTypes; showRoomType
     * passes the stored room type list and the list it is building, which come from the same
     * source in the calls here.
     */
    class TabNavigatorAdapter(private val list: ArrayList<RoomTypeResult>,
                              private val fragment: WatchFilmHomeFragment,
                              private val roomTypes: List<RoomTypeResult>) : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return list.size
        }

        /**
         * Each tab is a text view inflated from a layout. When selected it gets white text and a
         * pink background; when deselected it gets grey text and no background. Clicking a tab
         * selects its pager page, and every tab except the last gets a 5dp right margin.
         */
        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val commonPagerTitleView = CommonPagerTitleView(context)
            val titleView = LayoutInflater.from(context).inflate(R.layout.item_text_bg_tab, null)
            val title = titleView.findViewById<View>(R.id.text) as TextView
            title.text = list[index].name
            commonPagerTitleView.setContentView(titleView)
            commonPagerTitleView.setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {
                override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}

                override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}

                override fun onSelected(index: Int, totalCount: Int) {
                    title.setTextColor(Color.WHITE)
                    title.setBackgroundResource(R.drawable.tabs_pink_bg)
                }

                override fun onDeselected(index: Int, totalCount: Int) {
                    title.setTextColor(fragment.resources.getColor(R.color.color_b1b1b1))
                    title.setBackgroundResource(0)
                }
            })
            commonPagerTitleView.setOnClickListener { fragment.roomViewPager.currentItem = index }
            val layoutParams = title.layoutParams as LinearLayout.LayoutParams
            layoutParams.rightMargin = if (index < roomTypes.size - 1) DensityUtils.dp2px(5F) else 0
            return commonPagerTitleView
        }

        /**
         * Returning null draws no indicator, so only the title colors show which tab is selected.
         */
        override fun getIndicator(context: Context): IPagerIndicator? {
            return null
        }

    }

    override fun goOrderView() {
        roomHomeFragment?.goOrderView()
    }

    override fun loading() {
        getStateLayout().showLoading()
    }

    override fun showContent() {
        getStateLayout().showContent()
    }

    override fun errorNoNet() {
        getStateLayout().showError("", StateLayout.Error.NETWORK_UNAVILABLE, true)
    }


    /**
     * Only DATA_ERROR shows the data-error message; every other error type falls back to the
     * empty-data message.
     */
    override fun showError(errorType: StateLayout.ErrorType2) {
        if (errorType == StateLayout.Error.DATA_ERROR) {
            getStateLayout().showError(getString(R.string.room_list_data_error), StateLayout.Error.DATA_ERROR)
        } else {
            getStateLayout().showError(getString(R.string.room_list_data_null), StateLayout.Error.DATA_NULL, true)
        }
    }

    /**
     * Stops the pull-to-refresh animation whatever the flag says.
     */
    override fun showRefreshing(isRefresh: Boolean) {
        roomRefreshLayout.finishRefresh()
    }

    /**
     * With no room types it asks the parent to fetch them and stops the refresh animation; the
     * page list is loaded after those types arrive. If the banner is still hidden, banner data is
     * requested again. When the tabs are built, only the current page's fragment reloads its room
     * list.
     */
    override fun refreshView() {
        super.refreshView()
        LogUtils.e("refreshView")
        if (roomTypeList.isNullOrEmpty()) {
            roomHomeFragment?.getRoomType()
            roomRefreshLayout.finishRefresh()
            return
        }
        if (roomBanner.visibility == View.GONE) {
            mPresenter?.getHomeFocus(roomListType)
        }
        if (roomPageTab.tag == "true" && pageAdapter != null) {
            val fragment = pageAdapter!!.getFragmentList().get(roomViewPager.currentItem) as WatchFilmPageFragment?
            fragment?.getRoomList(false)
        } else {
            // Tabs not built yet: onLazyLoadOnce builds them on the first showing, and here they
            // are built when a list came later or the view was made again.
            if (isVisibleToUser) {
                showRoomType(roomTypeList!!)
                getStateLayout().showContent()
            }
            roomRefreshLayout.finishRefresh()
        }
    }

    /**
     * A null or empty rank adds nothing; both this method and showUnStreamerHourTop then check the
     * channel setting, so the match is checked whatever the rank result.
     */
    override fun showStreamerHourTop(hourTopUserBean: HourTopUserBean) {
        if (!hourTopUserBean.list.isNullOrEmpty()) {
            hourTopUserBean.list?.forEach {
                danmakuList.add(RoomNoticeBean(MessageBean(streamerHourTop = it), 1))
            }
        }
        checkChannelMatch()
    }

    override fun showUnStreamerHourTop() {
        checkChannelMatch()
    }

    override fun isRemoveRefresh(): Boolean {
        return arguments?.getBoolean(REMOVE_PAGE_REFRESH) ?: false
    }

    /**
     * Returns the name of the tab the pager currently shows, or an empty string before
     * showRoomType has run.
     */
    override fun getRoomListTypeName(): String {
        return typeName
    }

    override fun setRoomHome(fragment: RoomHomeFragment) {
        roomHomeFragment = fragment
    }
}
