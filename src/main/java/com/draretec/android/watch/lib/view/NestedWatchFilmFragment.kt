/*
 * Shows a tabbed pager of room categories, one page per RoomTypeResult, with a MagicIndicator tab
 * strip bound to the pager. The category list comes either from setRoomType or from the
 * saved-state bundle, and it must be in place before onLazyLoadOnce runs; otherwise the state
 * layout shows the data-null error instead of tabs. Retry and refreshView either ask the parent
 * RoomHomeFragment, set through setRoomHome, for the categories again, or reload the list of the
 * page currently shown. typeName follows the selected tab and is handed out through
 * getRoomListTypeName.
 */
package com.draretec.android.watch.lib.view

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import com.draretec.android.watch.lib.adapter.WatchFilmPageAdapter
import com.draretec.android.watch.lib.contact.WatchFilmHomeContact
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.RoomNoScrollViewPage
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.RoomTypeResult
import com.draretec.voice.voice.lib.ui.fragment.IRoomListFragment
import com.draretec.voice.voice.lib.ui.fragment.RoomHomeFragment
import com.draretec.voice.voice.lib.ui.presenter.WatchFilmHomePresenter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class NestedWatchFilmFragment : BaseMVPFragment<WatchFilmHomePresenter>(), WatchFilmHomeContact.View, IRoomListFragment {

    private val bannerExposureArray: MutableSet<Int> = linkedSetOf()
    /**
     * Set once initView runs; in the shown code it is only read for the setUserVisibleHint log
     * line.
     */
    private var inited = false

    /**
     * These views are looked up through findView on first access, so they can only be used after
     * the layout from provideLayout has been inflated.
     */
    private val roomPageTab: MagicIndicator by lazy { findView(R.id.room_page_tab) as MagicIndicator }
    private val roomPageTabContainer: View by lazy { findView(R.id.room_page_tab_container) }
    internal val roomViewPager: RoomNoScrollViewPage by lazy { findView(R.id.room_viewpager) as RoomNoScrollViewPage }

    private var fragmentAdapter: WatchFilmPageAdapter? = null
    /**
     * Stays null until setRoomType receives a non-empty list or the bundle restores one; an empty
     * list never replaces it.
     */
    private var roomType: ArrayList<RoomTypeResult>? = null

    var roomHomeFragment: RoomHomeFragment? = null

    private var isPause = false
    private var isShowToUser = false

    /**
     * Defaults to 1 and is overwritten by setRoomType; it is saved and restored across recreation
     * together with roomType.
     */
    var roomListType = 1

    var typeName = ""

    /**
     * Saving both values lets a recreated fragment rebuild its tabs without waiting for the parent
     * to deliver the categories again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("roomListType", roomListType)
        outState.putParcelableArrayList("roomType", roomType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Restoring happens before the super call, so the fields already hold the saved values
        // when the base class continues with the view.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("roomListType")) {
                roomListType = savedInstanceState.getInt("roomListType")
            }

            if (savedInstanceState.containsKey("roomType")) {
                roomType = savedInstanceState.getParcelableArrayList("roomType")
            }
        }

        super.onViewCreated(view, savedInstanceState)
    }

    override fun initView(rootView: View) {
        inited = true

        mPresenter?.attachView(this)

        setStateLayout(findView(R.id.room_list_loading) as StateLayout)
        getStateLayout().setCallback(object : StateLayout.RetryCallback {
            override fun onRetry() {
                refreshView()
            }
        })
    }

    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        LogUtils.d("onLazyLoadOnce " + this)
        // The field is a mutable var, so a local copy is taken to allow the null and empty checks
        // to smart-cast.
        val roomType = roomType
        if (roomType == null || roomType.isEmpty()) {
            getStateLayout().showError(getString(R.string.room_list_data_null), StateLayout.Error.DATA_NULL)
        } else {
            initRoomTabs(roomType)
            Log.e("RoomListFragment", this.roomType.toString())
        }

        LogUtils.d("homeUI", "watchhome call onLazyLoadOnce end")
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        LogUtils.e("initTextSwitcher--$roomListType", "onInvisibleToUser")
        isShowToUser = false
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        LogUtils.e("initTextSwitcher--$roomListType", "onVisibleToUser")
        isShowToUser = true
    }

    override fun provideLayout(): Int {
        return R.layout.nested_film_page
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.e("RoomListFragment", "onDestroyView")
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

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.e("onHiddenChanged", hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.e("setUserVisibleHint", "$isVisibleToUser-----$inited")
    }

    /**
     * The type is always stored, but the list only when non-empty; for example,
     * setRoomType(emptyList(), 2) keeps the old categories and sets roomListType to 2.
     */
    override fun setRoomType(data: List<RoomTypeResult>, type: Int) {
        if (data.isNotEmpty())
            this.roomType = data as ArrayList<RoomTypeResult>
        roomListType = type
    }

    /**
     * 初始化房间
     */
    private fun initRoomTabs(tabs: List<RoomTypeResult>) {
        Log.e("RoomListFragment", "setRoomType123---$roomListType----${this.roomType!!.size}")
        fragmentAdapter = WatchFilmPageAdapter(tabs, childFragmentManager, this)

        roomViewPager.adapter = fragmentAdapter
        // Keeps every other page alive beside the current one; with 4 tabs the limit is 3.
        roomViewPager.offscreenPageLimit = tabs.size - 1
        roomViewPager.currentItem = 0

        roomPageTabContainer.visibility = View.VISIBLE
        roomViewPager.visibility = View.VISIBLE

        // This tag marks the tabs as built; refreshView only reloads a page when it reads "true"
        // here.
        roomPageTab.tag = "true"

        // With a single category the tab strip container is hidden and only the pager shows.
        if (tabs.size == 1)
            roomPageTabContainer.visibility = View.GONE
        else
            roomPageTabContainer.visibility = View.VISIBLE

        val navigator = CommonNavigator(getHostActivity())
        this.roomType?.let {
            navigator.adapter = RoomTypeTabAdapter(it, this@NestedWatchFilmFragment, navigator, tabs)
        }
        roomPageTab.navigator = navigator
        // Binding makes the indicator follow the pager's scrolling and page selection.
        ViewPagerHelper.bind(roomPageTab, roomViewPager)
        roomViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Selecting position 2, for example, sets typeName to tabs[2].name.
            override fun onPageSelected(position: Int) {
                typeName = tabs[position].name
            }

        })

        // The page listener is added after currentItem was set to 0, so the first tab's name has
        // to be assigned here directly.
        typeName = tabs[0].name
    }

    /**
     * Forwarded to the parent fragment; nothing happens when setRoomHome was never called.
     */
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
        getStateLayout().showError("", StateLayout.Error.NETWORK_UNAVILABLE)
    }

    /**
     * Only DATA_ERROR gets its own message; every other error kind is shown as the data-null
     * state.
     */
    override fun errorNoData(error: StateLayout.Error) {
        if (error == StateLayout.Error.DATA_ERROR) {
            getStateLayout().showError(getString(R.string.room_list_data_error), StateLayout.Error.DATA_ERROR)
        } else {
            getStateLayout().showError(getString(R.string.room_list_data_null), StateLayout.Error.DATA_NULL)
        }
    }

    override fun refreshView() {
        super.refreshView()
        LogUtils.e("refreshView")
        // With no categories the parent is asked to fetch them; otherwise only the current page's
        // room list is reloaded, and only after initRoomTabs has run.
        if (roomType == null || roomType!!.isEmpty()) {
            //call parent
            roomHomeFragment?.getRoomType()
        } else if (roomPageTab.tag == "true") {
            if (fragmentAdapter != null) {
                // The adapter's fragment list is indexed by the pager's current position, which is
                // the page the user is looking at.
                val f = fragmentAdapter!!.getFragmentList()[roomViewPager.currentItem] as WatchFilmPageFragment?
                f?.getRoomList(false)
            }
        }
    }

    /**
     * Reads the remove_page_refresh argument; false when the fragment has no arguments or the key
     * is absent.
     */
    override fun isRemoveRefresh(): Boolean {
        val arguments = arguments
        return arguments?.getBoolean("remove_page_refresh") ?: false
    }

    override fun getRoomListTypeName(): String {
        return typeName
    }

    /**
     * This contract callback and the ones below have empty bodies, so refresh indicators, home
     * focus and hour-top data sent to this view are not displayed.
     */
    override fun showRefreshing(isShow: Boolean) {
    }

    override fun setRoomHome(fragment: RoomHomeFragment) {
        this.roomHomeFragment = fragment
    }

    override fun showHomeFocus(homeFocus: List<HomeFocusBean>) {
    }

    override fun showStreamerHourTop(hourTopUserBean: HourTopUserBean) {
    }

    override fun showUnStreamerHourTop() {
    }

}
