/*
 * Shows a screen of order categories as swipeable pages with a tab strip, plus an auto-scrolling
 * promotion banner above them. The presenter fetches tab types and banner items and calls back
 * into showOrderTypes and showHomeFocus, which build the pager, the tabs, the banner dots and the
 * exposure reporting. Visibility callbacks start and stop one shared RxJava timer that advances
 * the banner, and pull-to-refresh or retry go through refreshView. The cached orderTypes list
 * decides whether a first load or a refresh asks for tabs again or only refreshes the current
 * page.
 */
package com.draretec.voice.order.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.RoomNoScrollViewPage
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.common.widget.ClassicsHeader
import com.draretec.voice.order.R
import com.draretec.voice.voice.lib.adapter.HomeFocusBannerAdapter
import com.draretec.voice.order.adapter.OrderListAdapter
import com.draretec.voice.order.contact.OrderListContact
import com.draretec.voice.order.bean.OrderTitleTypeBean
import com.draretec.voice.order.presenter.OrderListPresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * function: 类别For首页Fragment
 */

@Route(path = "/order/OrderListFragment")
class OrderListFragment : BaseMVPFragment<OrderListPresenter>(), OrderListContact.OrderListContactView {

    /**
     * Built in showOrderTypes from the tab list; refreshView reads its fragment list to find the
     * page that is on screen.
     */
    private var pagerAdapter: OrderListAdapter? = null
    private var isPause = false
    private var isShowToUser = false
    /**
     * The single banner timer subscription; startBannerScroll replaces it and stopBannerScroll
     * disposes it and sets it to null.
     */
    private var mBannerDisposable: Disposable? = null
    /**
     * Each view below is looked up on first access and then cached for the fragment's lifetime.
     */
    private val pagerTab  by lazy { findViewById(R.id.room_page_tab) as MagicIndicator }
    private val roomPageTabContainer  by lazy { findViewById(R.id.room_page_tab_container) as View }
    private val bannerLayout by lazy { findViewById(R.id.order_banner) as LinearLayout }
    private val banner by lazy { findViewById(R.id.header_banner) as ViewPager }
    private val bannerDots by lazy { findViewById(R.id.header_ll_dots) as LinearLayout }
    private val bannerDotsBg by lazy { findViewById(R.id.header_ly_dots_bg) as RelativeLayout }
    private val refreshLayout by lazy { findViewById(R.id.order_refreshLayout) as SmartRefreshLayout }
    private val viewPager by lazy { findViewById(R.id.order_viewpager) as RoomNoScrollViewPage }
    /**
     * Cached tab types; when it is empty the next load or refresh asks the presenter for tabs.
     */
    private var orderTypes: ArrayList<OrderTitleTypeBean>? = ArrayList()
    /**
     * One dot per banner item, in the same order as the children of bannerDots, so that a banner
     * index can select its dot.
     */
    private val dotsList = ArrayList<ImageView>()
    /**
     * Title of the tab that is selected now, kept in step by the pager listener in showOrderTypes.
     */
    var typeName = ""
    /**
     * Banner indexes already reported as exposed, so each item is reported at most once per
     * fragment instance.
     */
    private val bannerExposureArray = linkedSetOf<Int>()

    override fun provideLayout(): Int {
        return R.layout.fragment_order_list
    }

    /**
     * Attaches the presenter before anything can call back into the view, and sends both
     * pull-to-refresh and the error-page retry through refreshView.
     */
    override fun initView(rootView: View) {
        getPresenter()?.attachView(this)
        setStateLayout(findViewById(R.id.order_list_loading) as StateLayout)
        refreshLayout.setRefreshHeader(ClassicsHeader(context!!))
        refreshLayout.setHeaderHeight(60F)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                this@OrderListFragment.refreshView()
            }
        })
        getStateLayout().setCallback(object : StateLayout.RetryCallback {
            override fun onRetry() {
                this@OrderListFragment.refreshView()
            }
        })
    }

    /**
     * On the first lazy load, requests tabs and banner data, or rebuilds the tabs from the cache
     * if they are already known.
     */
    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        if (orderTypes.isNullOrEmpty()) {
            getPresenter()?.getTab()
            getPresenter()?.getHomeFocus()
        } else {
            // Passes a copy because showOrderTypes clears orderTypes before it adds data; passing
            // the same list would empty it first and then add nothing.
            showOrderTypes(ArrayList(orderTypes!!))
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.e("onResume", isHidden)
        isPause = false
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    /**
     * Stops the timer and clears the flag that the timer's filter checks, so the banner does not
     * move while hidden.
     */
    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        isShowToUser = false
        stopBannerScroll()
    }

    /**
     * Restarts the banner timer each time the fragment becomes visible.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        isShowToUser = true
        startBannerScroll()
    }

    /**
     * Without tabs, only the tabs are requested again and the header is closed at once. With tabs,
     * the banner is requested again only if it was never shown, and the page on screen refreshes
     * its own data.
     */
    override fun refreshView() {
        super.refreshView()
        LogUtils.e("refreshView")
        if (orderTypes.isNullOrEmpty()) {
            // 重新加载viewpager
            getPresenter()?.getTab()
            refreshLayout.finishRefresh()
        } else {
            if(bannerLayout.visibility == View.GONE) {getPresenter()?.getHomeFocus()}
            // The "true" tag is set only in showOrderTypes after the adapter exists, so it guards
            // the lookup of the current page fragment.
            if (pagerTab.tag != null && pagerTab.tag == "true") {
                val orderListFragment = pagerAdapter?.getFragments()?.get(viewPager.currentItem) as OrderListPageFragment?
                orderListFragment?.refreshData(false)
                refreshLayout.finishRefresh()
            } else {
                refreshLayout.finishRefresh()
            }
        }
    }

    /**
     * Fills the cache from data, then either shows the empty state or builds the pager and the tab
     * navigator over the same list.
     */
    override fun showOrderTypes(data: MutableList<OrderTitleTypeBean>) {
        orderTypes?.clear()
        orderTypes?.addAll(data)
        if (orderTypes.isNullOrEmpty()) {
            val errerText = getString(R.string.order_list_data_null)
            getStateLayout().showError(errerText, StateLayout.Error.DATA_NULL)
        } else {
            // The adapter gets data, not the cache, so it keeps the list as the presenter
            // delivered it.
            pagerAdapter = OrderListAdapter(data, childFragmentManager,this)
            viewPager.adapter = pagerAdapter
            // Keeps one page on each side of the current one alive.
            viewPager.offscreenPageLimit = 1
            viewPager.currentItem = 0
            roomPageTabContainer.visibility = View.VISIBLE
            pagerTab.tag = "true"

            // With one type the strip is hidden, since there is nothing to switch between.
            if (data.size == 1) {
                //只有一个
                roomPageTabContainer.visibility = View.GONE
            } else {
                roomPageTabContainer.visibility = View.VISIBLE
            }

            val commonNavigator = CommonNavigator(getHostActivity())
            commonNavigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return data.size
                }

                // Each tab is an inflated text item whose colour and background change in
                // onSelected and onDeselected; a click selects the matching pager page.
                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val commonPagerTitleView = CommonPagerTitleView(context)
                    val view = LayoutInflater.from(context).inflate(R.layout.item_text_bg_tab, null)
                    val textView = view.findViewById(R.id.text) as TextView
                    textView.text = data.get(index).title
                    commonPagerTitleView.setContentView(view)
                    commonPagerTitleView.onPagerTitleChangeListener = object : CommonPagerTitleView.OnPagerTitleChangeListener {
                        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
                        }

                        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
                        }

                        override fun onSelected(index: Int, totalCount: Int) {
                            textView.setTextColor(Color.WHITE)
                            textView.setBackgroundResource(R.drawable.tabs_pink_bg)
                        }

                        override fun onDeselected(index: Int, totalCount: Int) {
                            textView.setTextColor(resources.getColor(R.color.color_b1b1b1))
                            textView.setBackgroundResource(0)
                        }
                    }
                    commonPagerTitleView.setOnClickListener { viewPager.currentItem = index }
                    val layoutParams = textView.layoutParams as LinearLayout.LayoutParams
                    // Puts a 5dp gap after every tab except the last; with three tabs, indexes 0
                    // and 1 get the margin and index 2 gets 0.
                    layoutParams.rightMargin = if (index < data.size - 1) DensityUtils.dp2px(5f) else 0
                    return commonPagerTitleView
                }

                override fun getIndicator(context: Context): IPagerIndicator? {
                    // Returning null draws no indicator line; the selected tab shows itself only
                    // through its own background.
                    return null
                }
            }
            pagerTab.navigator = commonNavigator
            // Links the indicator to the pager so tab selection follows swipes and scroll offsets.
            ViewPagerHelper.bind(pagerTab, viewPager)

            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    typeName = data.get(position).title
                }
            })

            // Starts typeName at the first tab, because the listener above fires only when the
            // selection changes.
            typeName = data.get(0).title
        }
    }

    /**
     * An empty list returns early, so a banner that was hidden stays hidden and refreshView will
     * request it again.
     */
    @SuppressLint("CheckResult")
    override fun showHomeFocus(homeFocus: MutableList<HomeFocusBean>) {
        if(homeFocus.isEmpty()) return
        bannerLayout.visibility = View.VISIBLE
        val adapter = HomeFocusBannerAdapter(homeFocus, getHostActivity())
        banner.adapter = adapter
        if (homeFocus.isNotEmpty() && homeFocus.size > 1) {//超过1条轮播
            bannerDots.visibility = View.VISIBLE
            bannerDotsBg.visibility = View.VISIBLE
            // With 3 items this starts at 600, which maps to item 600 % 3 = 0, leaving room to
            // swipe both ways.
            banner.currentItem = 200 * homeFocus.size  //无限轮播
            initDots(homeFocus)
            banner.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    // Maps the virtual pager position to a real item; with 3 items, position 601
                    // gives 1.
                    val pos = position % homeFocus.size
                    if (!dotsList.isNullOrEmpty()) {
                        (0 until dotsList.size).forEach {
                            if (it == position % homeFocus.size) {
                                // The selected dot is opaque white and the others are translucent
                                // white, matching initDots.
                                dotsList[it].setBackgroundColor(Color.parseColor("#FFFFFF"))
                            } else {
                                dotsList[it].setBackgroundColor(Color.parseColor("#B3FFFFFF"))
                            }
                        }
                    }
                    // Reports the focusExposure event through the stats service found by route, if
                    // it is a StatsUtilService, then records the index so later swipes past the
                    // same item send nothing.
                    if(!bannerExposureArray.contains(pos)) {
                        val eventData = hashMapOf<String, String>()
                        eventData["position"] = pos.toString()
                        eventData["destination"] = homeFocus[pos].jump
                        eventData["name"] = homeFocus[pos].title
                        val provider = ARouterHelper.getService("/stats/analytics")
                        (provider as? StatsUtilService)?.onEvent(getHostActivity(), "focusExposure", eventData)
                        LogUtils.log("umengExposure", "homeFocusExposure name: ${eventData["name"]},pos:${pos}")
                        bannerExposureArray.add(pos)
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageScrollStateChanged(state: Int) {}
            })
            // 滚动定时器
            startBannerScroll()
        } else {
            bannerDots.visibility = View.GONE
            bannerDotsBg.visibility = View.GONE
            // A single item never triggers onPageSelected, so its exposure is reported here once,
            // at position 0.
            if(homeFocus.isNotEmpty() && !bannerExposureArray.contains(0)) {
                val eventData = hashMapOf<String, String>()
                eventData["position"] = "0"
                eventData["destination"] = homeFocus[0].jump
                eventData["name"] = homeFocus[0].title
                val provider = ARouterHelper.getService("/stats/analytics")
                (provider as? StatsUtilService)?.onEvent(getHostActivity(), "focusExposure", eventData)
                LogUtils.log("umengExposure", "homeFocusExposure name: ${eventData["name"]},pos:0")
                bannerExposureArray.add(0)
            }
        }
    }

    /**
     * Disposes any running timer first, so that repeated calls from visibility changes and
     * showHomeFocus keep exactly one.
     */
    private fun startBannerScroll() {
        if (!(mBannerDisposable == null || mBannerDisposable!!.isDisposed)) {
            mBannerDisposable!!.dispose()
        }

        // Ticks every 5 seconds after a 5 second delay; the filter drops ticks while the fragment
        // is hidden, and the pager is moved on the main thread.
        mBannerDisposable = Observable.interval(5 * 1000, 5 * 1000, TimeUnit.MILLISECONDS)
                .filter { isShowToUser }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(it: Long) {
                        var currentPos = banner.currentItem + 1
                        // The index of the last page, or -1 with no adapter, in which case any
                        // next position is out of range and the banner goes back to 0.
                        val adapterCount = (banner.adapter?.count ?: 0) - 1
                        if (currentPos > adapterCount) {
                            banner.currentItem = 0
                        } else {
                            banner.currentItem = currentPos
                        }
                    }
                })
    }

    /**
     * Clearing the reference as well as disposing lets startBannerScroll see a null timer and
     * simply create a new one.
     */
    private fun stopBannerScroll() {
        if (!(mBannerDisposable == null || mBannerDisposable!!.isDisposed)) {
            mBannerDisposable!!.dispose()
        }
        mBannerDisposable = null
    }

    /**
     * Rebuilds the dots from scratch so their count matches the list; each is a 4dp by 1dp bar 3dp
     * after the previous one, and the first starts selected.
     */
    private fun initDots(list: MutableList<HomeFocusBean>) {
        dotsList.clear()
        bannerDots.removeAllViews()
        (0 until list.size).forEach {
            val view = ImageView(getHostActivity())
            if (it == 0) {
                view.setBackgroundColor(Color.parseColor("#FFFFFF"))
            } else {
                view.setBackgroundColor(Color.parseColor("#B3FFFFFF"))
            }
            val params = LinearLayout.LayoutParams(DensityUtils.dp2px(4f), DensityUtils.dp2px(1f))
            params.setMargins(DensityUtils.dp2px(3f), 0, 0, 0)
            bannerDots.addView(view, params)
            dotsList.add(view)
        }
    }

    override fun showLoading() {
        getStateLayout().showLoading()
    }

    override fun showContent() {
        getStateLayout().showContent()
    }

    /**
     * Shows the network state with an empty message, leaving the text to the state layout.
     */
    override fun errorNoNet() {
        getStateLayout().showError("", StateLayout.Error.NETWORK_UNAVILABLE)
    }

    /**
     * Only DATA_ERROR gets the error text; any other error shows the empty-data text and state.
     */
    override fun showError(error: StateLayout.Error) {
        if (error == StateLayout.Error.DATA_ERROR) {
            val errerText = getString(R.string.order_list_data_error)
            getStateLayout().showError(errerText, StateLayout.Error.DATA_ERROR)
        } else {
            val errerText = getString(R.string.order_list_data_null)
            getStateLayout().showError(errerText, StateLayout.Error.DATA_NULL)
        }
    }

    /**
     * Ignores isShow and always closes the refresh header, so a finished request never leaves the
     * spinner running.
     */
    override fun showRefreshing(isShow: Boolean) {
        refreshLayout.finishRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



}
