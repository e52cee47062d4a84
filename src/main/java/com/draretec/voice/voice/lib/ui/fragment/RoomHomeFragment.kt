/*
 * Hosts the room home screen: a tab strip bound to a ViewPager whose pages are the room types the
 * presenter loads, plus a search entry and a create-room button. The presenter calls back through
 * the contract. showRoomType builds the page adapter and tabs, showCreateRoom stores the create
 * eligibility result as the create button's tag, and showCreateRoomType reads that tag to pick a
 * room kind and route to the creation screen. EventBus subscriptions, registered in onCreateView
 * and dropped in onDestroyView, re-run the eligibility check, trigger a create click or switch
 * tabs. The eligibility check also repeats on resume, on login and whenever the fragment becomes
 * visible after initView.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.CreateWatchRoomEvent
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.LeaveChannelEvent
import com.draretec.voice.baselib.bean.LoginChangeEvent
import com.draretec.voice.baselib.bean.RoomHomePagerSwitchEvent
import com.draretec.voice.baselib.constants.EventCodes
import com.draretec.voice.baselib.constants.ARouterConstants.CreateType
import com.draretec.voice.baselib.constants.ARouterConstants.RoomType as RoomConstant
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.IHdhzService
import com.draretec.voice.baselib.provider.route.IMService
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.AccessUtils
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.BaseClickImageView
import com.draretec.voice.baselib.widget.ScaleTransitionPagerTitleView
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.RoomHomeAdapter
import com.draretec.voice.voice.lib.bean.CheckCreateEnableResult
import com.draretec.voice.voice.lib.bean.CreateRoomType
import com.draretec.voice.voice.lib.bean.RoomTypeListResult
import com.draretec.voice.voice.lib.ui.contact.RoomHomeContact
import com.draretec.voice.voice.lib.ui.presenter.RoomHomePresenter
import com.draretec.voice.voice.lib.utils.SilentDownloadUtils
import com.draretec.voice.voice.lib.widget.RoomCreateDialog

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered under an ARouter path so other modules can obtain this fragment by route; it is the
 * view half of RoomHomeContact and drives RoomHomePresenter.
 */
@Route(path = "/voice/ChatRoomFragment")
class RoomHomeFragment : BaseMVPFragment<RoomHomePresenter>(), RoomHomeContact.View {

    /**
     * Set by initView so setUserVisibleHint does not ask the presenter for eligibility before the
     * view is attached.
     */
    private var inited: Boolean = false
    /**
     * Page index of the room type 5 tab, computed in showRoomType and used by goOrderView.
     */
    private var mOrderPosition = 0

    /**
     * Lazy lookups resolve on first access, so none of these views may be touched before the root
     * view exists.
     */
    private val mBtnCreate by lazy { findView<BaseClickImageView>(R.id.home_v2_btn_create) }
    private val mBtnBoard by lazy { findView<BaseClickImageView>(R.id.home_v2_btn_board) }
    private val mTvSearch by lazy { findView<TextView>(R.id.home_v2_search) }
    private val mTabView by lazy { findView<MagicIndicator>(R.id.home_v2_tab) }
    private val mViewPager by lazy { findView<ViewPager>(R.id.home_v2_viewpager) }
    /**
     * Copy of the room types shown as pages, index-aligned with the ViewPager, searched by
     * changeShowTab.
     */
    private val mData = mutableListOf<RoomTypeListResult>()
    /**
     * Rebuilt on every non-empty showRoomType; null until the first list arrives, so visibility
     * forwarding is skipped until then.
     */
    private var mFragmentAdapter: RoomHomeAdapter? = null

    override fun provideLayout(): Int {
        return R.layout.fragment_room_home_v2
    }

    override fun initView(rootView: View) {
        inited = true
        // Attaches before the click listeners and init so presenter callbacks have a view to
        // reach.
        this.presenter?.attachView(this)
        mTvSearch.setOnClickListener {
            // Search opens only when checkAccess returns false.
            if (!AccessUtils.checkAccess()) {
                ARouter.getInstance().build("/voice/SearchActivity").navigation(getContext())
            }
        }
        mBtnCreate.setOnClickListener {
            // The tag is the eligibility result stored by showCreateRoom, or null if none arrived
            // or it was consumed by showCreateRoomType.
            val checkResult = mBtnCreate.getTag() as? CheckCreateEnableResult
            // Example: canAdminRoomNum 0 and canCreateMovie 1 fetches creatable types;
            // canAdminRoomNum 2, or no tag at all, goes to the own-room screen instead.
            if (checkResult != null && checkResult.canAdminRoomNum == 0 && (checkResult.canCreateMovie > 0 || checkResult.canCreateRoomNum > 0)) {
                this.presenter?.getCreateRoomTypes()
            } else {
                ARouter.getInstance().build("/voice/MyRoomCreateActivity").navigation()
            }
        }
        mBtnBoard.setOnClickListener {
        }
        // The retry button of the state layout reloads everything through refreshView.
        mStateLayout.setCallback(object : StateLayout.RetryCallback {
            override fun onRetry() {
                refreshView()
            }
        })
        this.presenter?.init()
    }

    /**
     * Both visibility hooks pass the change to the adapter so it can notify its pages.
     */
    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        mFragmentAdapter?.onInvisibleToUser()
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        mFragmentAdapter?.onVisibleToUser()
    }

    fun getRoomType() {
        this.presenter?.getRoomTypeList()
    }

    /**
     * Runs once on first lazy load: fetches the tab list and may show the silent download prompt.
     */
    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        getRoomType()
        showSilenceDownLoader()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        EventBusHelper.register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.e("RoomHomeFragment", "onDestroyView")
        (ARouter.getInstance().build("/im/app").navigation() as? IMService)?.release()
        EventBusHelper.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChange(loginEvent: LoginChangeEvent) {
        // Only a login re-checks eligibility; a logout event leaves the button as it was.
        if (loginEvent.login) {
            this.presenter?.checkCreateEnable()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeaveWatchRoom(event: LeaveChannelEvent) {
        // Re-checks only when a video room was left with logout set, posting through the create
        // button so the check runs 500 ms later on the main thread.
        if (event.isVideo && event.logout) {
            mBtnCreate.postDelayed({
                this.presenter?.checkCreateEnable()
            }, 500)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateWatchRoom(createEvent: CreateWatchRoomEvent) {
        // Reuses the create button's click logic, so the same tag-based decision applies.
        mBtnCreate.performClick()
    }

    /**
     * Selects the first page whose type equals roomType, then asks that page to select subRoomType
     * if it implements IRoomListFragment.
     */
    fun changeShowTab(roomType: Int, subRoomType: Int) {
        var roomTypePosition = -1
        for (i in mData.indices) {
            if (mData[i].type == roomType) {
                roomTypePosition = i
                break
            }
        }
        // 切换选中对应的房间类型页面
        mViewPager.setCurrentItem(roomTypePosition, false)
        // Adapter lookup or sub-type selection failures are printed rather than propagated to the
        // caller.
        try {
            // 切换二级房间类型的选中状态
            val fragment = mFragmentAdapter?.getFragment(roomTypePosition)
            (fragment as? IRoomListFragment)?.selectSubRoomType(subRoomType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.e("onResume", isHidden)
        // Each resume refreshes the create button state from the server.
        this.presenter?.checkCreateEnable()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.e("setUserVisibleHint", "$isVisibleToUser" + "-----$inited")
        // The inited check keeps the presenter call from running before initView.
        if (isVisibleToUser && inited) {
            this.presenter?.checkCreateEnable()
        }
        // Becoming visible while logged in triggers the sign flow of the routed Hdhz service and
        // the download prompt; without an activity both are skipped.
        if (isVisibleToUser && AccessUtils.isLoggedIn()) {
            if (getActivity() == null) {
                return
            }
            (ARouterHelper.getService("/hdhz/HdhzService") as? IHdhzService)?.goSign(getActivity()!!, false)
            LogUtils.e(
                    *arrayOf<Any>("RoomHomeFragment", "goHdhzSign2")
            )
            showSilenceDownLoader()
        }
    }

    override fun loading() {
        mStateLayout.showLoading()
    }

    /**
     * Each time content is shown, an exposure event for the main page is sent to the routed stats
     * service, if present.
     */
    override fun showContent() {
        mStateLayout.showContent()
        val params = mapOf("page" to "main")
        (ARouterHelper.getService("/stats/analytics") as? StatsUtilService)?.onEvent(mActivity, "mainPageExposureSuccess", params)
    }

    override fun showCreateRoom(checkResult: CheckCreateEnableResult) {
        mBtnCreate.visibility = View.VISIBLE
        // Stores eligibility on the button itself; the click handler, goCreateWatchRoomPage and
        // showCreateRoomType all read it from here.
        mBtnCreate.tag = checkResult
        MediaScannerConnection.scanFile(getContext(), arrayOf(Environment.getExternalStorageDirectory().absolutePath), null, null)
    }

    override fun hideCreateRoom() {
        // Hiding does not clear the tag, so a stale result may remain attached.
        mBtnCreate.visibility = View.GONE
    }

    override fun showRoomType(data: List<RoomTypeListResult>) {
        // An empty list is ignored, leaving the previous pages and mData in place.
        if (data.isEmpty()) {
            return
        }
        mData.clear()
        mData.addAll(data)
        var roomPosition = -1
        // Picks the first position whose type is 5, or keeps -1 if none matches.
        for (i in data.indices) {
            if (data[i].type == 5) {
                roomPosition = i
                break
            }
        }
        mOrderPosition = roomPosition
        if (mOrderPosition < 0) {
            mOrderPosition = data.size - mOrderPosition
        }
        // A fresh adapter per call replaces the old pages in the child fragment manager.
        mFragmentAdapter = RoomHomeAdapter(childFragmentManager, data, this)
        // Keeps every page alive: with 4 types the limit is 3, so all 4 pages stay attached;
        // ViewPager raises a limit below 1 to 1.
        mViewPager.offscreenPageLimit = data.size - 1
        mViewPager.adapter = mFragmentAdapter
        // Always starts on the first tab after a reload.
        mViewPager.currentItem = 0

        // Clears listeners from earlier calls so repeated reloads do not stack them.
        mViewPager.clearOnPageChangeListeners()
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

            }

        })

        // The navigator reads the same data list as the adapter, so tab and page indices match.
        val commonNavigator = CommonNavigator(mActivity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return data.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simpleTitleView = ScaleTransitionPagerTitleView(context)
                // Padding is converted from dp so title spacing scales with screen density.
                simpleTitleView.setPadding(DensityUtils.dp2px(5f), 0, DensityUtils.dp2px(5f), DensityUtils.dp2px(10f))
                simpleTitleView.text = data[index].title
                simpleTitleView.textSize = 20f

                simpleTitleView.normalColor = context.resources.getColor(R.color.color_5f636c)
                simpleTitleView.selectedColor = context.resources.getColor(R.color.color_303030)
                // Tapping a title moves the pager; the bind below moves the indicator as the pager
                // scrolls.
                simpleTitleView.setOnClickListener { mViewPager.currentItem = index }
                return simpleTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the underline at the fixed 12 dp width set below, not the
                // title width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.yOffset = DensityUtils.dp2pxFloat(6f)
                indicator.setColors(context.resources.getColor(R.color.color_ff4c8d))
                indicator.lineWidth = DensityUtils.dp2pxFloat(12f)
                indicator.lineHeight = DensityUtils.dp2pxFloat(3f)
                indicator.roundRadius = DensityUtils.dp2pxFloat(1.5f)
                return indicator
            }
        }
        mTabView.setNavigator(commonNavigator)
        ViewPagerHelper.bind(mTabView, mViewPager)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventMessage: EventMessage) {
        // Message events go to refreshMessageStatus; pager switch events select a tab.
        if (eventMessage.type == EventCodes.newMessage() || eventMessage.type == EventCodes.messageRead() || eventMessage.type == EventCodes.messageDeleted()) {
            refreshMessageStatus()
        } else if (eventMessage.type == EventCodes.roomHomePagerSwitch()) {
            if (eventMessage is RoomHomePagerSwitchEvent) {
                // Before the first room type list there is no adapter and the switch is dropped.
                val adapter = mViewPager.adapter as? RoomHomeAdapter ?: return
                val list = adapter.getRoomTypes()
                LogUtils.debug("homeUI", "change room home index:" + eventMessage.selectIndex)
                // Only selectIndex 1 and 7 are handled, each matched against a room type value
                // rather than a page index; other values do nothing.
                when (eventMessage.selectIndex) {
                    1 -> {
                        var index = -1
                        list.forEachIndexed { i, result ->
                            if (index == -1 && result.type == eventMessage.selectIndex) {
                                index = i
                            }
                        }
                        // The first page with that type is chosen; with no match the current page
                        // is set again, so nothing moves.
                        mViewPager.setCurrentItem(if (index == -1) mViewPager.currentItem else index)
                    }
                    7 -> {
                        var index = -1
                        list.forEachIndexed { i, result ->
                            if (index == -1 && result.type == eventMessage.selectIndex) {
                                index = i
                            }
                        }
                        mViewPager.setCurrentItem(if (index == -1) mViewPager.currentItem else index)
                    }
                }
            }
        }
    }

    override fun errorNoNet() {
        mStateLayout.showError("", StateLayout.Error.NETWORK_UNAVILABLE)
    }

    override fun errorNoData(error: StateLayout.Error) {
        // Any error other than DATA_ERROR is shown as DATA_NULL with the empty-list message.
        if (error == StateLayout.Error.DATA_ERROR) {
            val errorMessage = getString(R.string.room_list_data_error)
            mStateLayout.showError(errorMessage, StateLayout.Error.DATA_ERROR)
        } else {
            val errorMessage = getString(R.string.room_list_data_null)
            mStateLayout.showError(errorMessage, StateLayout.Error.DATA_NULL)
        }
    }

    override fun refreshView() {
        super.refreshView()
        LogUtils.e("refreshView")
        // Reloads the tab list, which ends in showRoomType or an error state.
        this.presenter?.getRoomTypeList()

        LogUtils.e(
                *arrayOf<Any>("RoomHomeFragment", "goHdhzSign3")
        )
        showSilenceDownLoader()
    }

    override fun showCreateRoomType(createRoomTypes: List<CreateRoomType>) {
        // Runs only if an eligibility result is still on the button; otherwise the fetched types
        // are ignored.
        val checkResult = mBtnCreate.getTag() as? CheckCreateEnableResult
        if (checkResult != null) {
            // Any create type other than union is treated as a personal room for the route extra.
            val isPersonalRoom = checkResult.createRoomType != CreateType.CREATE_TYPE_UNION
            var hasFilmRoom = false
            var hasAutoFilmRoom = false
            var hasGameRoom = false
            if (createRoomTypes.isNotEmpty()) {
                createRoomTypes.forEach {
                    // A type counts only when can_create is 1; game rooms also need the
                    // application-level game switch.
                    if (it.id == RoomConstant.ROOM_TYPE_FILM && it.can_create == 1) {
                        hasFilmRoom = true
                    } else if (it.id == RoomConstant.ROOM_TYPE_FILM_AUTO && it.can_create == 1) {
                        hasAutoFilmRoom = true
                    } else if (it.id == RoomConstant.ROOM_TYPE_GAME && it.can_create == 1 && BaseApplication.isGameRoomEnabled()) {
                        hasGameRoom = true
                    }
                }
            }

            // A stored value that is not a decimal integer makes parseInt throw here.
            val canCreateGame = Integer.parseInt(SPManager.getKeyValue(SPManager.KEY_CAN_CREATE_GAME, "0"))
            // Bitwise and with 1: a stored 1 or 3 with a creatable game room gives true, a stored
            // 2 gives false.
            val transGameOpen = (canCreateGame and (if (hasGameRoom) 1 else 0)) == 1
            // Example: film and auto film both open and game closed gives countOpen 2, so the
            // chooser dialog appears; only film open gives 1 and routes directly.
            val countOpen = (if (hasFilmRoom) 1 else 0) + (if (hasAutoFilmRoom) 1 else 0) + (if (transGameOpen) 1 else 0)

            if (countOpen > 1) {
                val dialog = RoomCreateDialog(mActivity, hasFilmRoom, hasAutoFilmRoom, transGameOpen)
                dialog.setOnItemClickListener(object : RoomCreateDialog.OnItemClickListener {
                    override fun onItemClick(roomType: Int) {
                        ARouter.getInstance()
                                .build("/voice/RoomCreateActivity")
                                .withInt(RoomConstant.ROOM_TYPE, roomType)
                                .withInt(
                                        CreateType.CREATE_TYPE,
                                        if (isPersonalRoom) {
                                            CreateType.CREATE_TYPE_PERSON
                                        } else {
                                            CreateType.CREATE_TYPE_UNION
                                        }
                                )
                                .navigation()
                    }
                })
                dialog.show()
            } else {
                // With at most one kind open, the first true flag in the order film, auto film,
                // game decides the room type.
                if (hasFilmRoom) {
                    ARouter.getInstance()
                            .build("/voice/RoomCreateActivity")
                            .withInt(RoomConstant.ROOM_TYPE, RoomConstant.ROOM_TYPE_FILM)
                            .withInt(
                                    CreateType.CREATE_TYPE,
                                    if (isPersonalRoom) {
                                        CreateType.CREATE_TYPE_PERSON
                                    } else {
                                        CreateType.CREATE_TYPE_UNION
                                    }
                            )
                            .navigation()
                } else if (hasAutoFilmRoom) {
                    ARouter.getInstance()
                            .build("/voice/RoomCreateActivity")
                            .withInt(RoomConstant.ROOM_TYPE, RoomConstant.ROOM_TYPE_FILM_AUTO)
                            .withInt(
                                    CreateType.CREATE_TYPE,
                                    if (isPersonalRoom) {
                                        CreateType.CREATE_TYPE_PERSON
                                    } else {
                                        CreateType.CREATE_TYPE_UNION
                                    }
                            )
                            .navigation()
                } else if (transGameOpen) {
                    ARouter.getInstance()
                            .build("/voice/RoomCreateActivity")
                            .withInt(RoomConstant.ROOM_TYPE, RoomConstant.ROOM_TYPE_GAME)
                            .withInt(
                                    CreateType.CREATE_TYPE,
                                    if (isPersonalRoom) {
                                        CreateType.CREATE_TYPE_PERSON
                                    } else {
                                        CreateType.CREATE_TYPE_UNION
                                    }
                            )
                            .navigation()
                } else {
                    // None of the three kinds is creatable, so a short toast is shown instead of
                    // navigating.
                    ToastUtils.showShort("权限不足，无法创建")
                }
            }
            // The result is consumed here, so the next create click goes to the own-room screen
            // until showCreateRoom stores a new result.
            mBtnCreate.tag = null
        }
    }

    private fun showSilenceDownLoader() {
        // Shared by onLazyLoadOnce, setUserVisibleHint and refreshView; the utility decides
        // whether the prompt is due.
        if (SilentDownloadUtils.needShow(mActivity)) {
            SilentDownloadUtils.show(mActivity)
        }
    }

    fun goOrderView() {
        // Scrolls with animation to the index stored by showRoomType; before any list arrives it
        // is 0.
        mViewPager.setCurrentItem(mOrderPosition, true)
    }

    fun goCreateWatchRoomPage() {
        val checkResult = mBtnCreate.getTag() as? CheckCreateEnableResult
        // Only canCreateMovie is checked here, unlike the create button, which also requires
        // canAdminRoomNum to be 0.
        if (checkResult != null && checkResult.canCreateMovie > 0) {
            this.presenter?.getCreateRoomTypes()
        } else {
            ToastUtils.showShort("您当前无法创建观影房")
        }
    }

    private fun refreshMessageStatus() {
    }
}
