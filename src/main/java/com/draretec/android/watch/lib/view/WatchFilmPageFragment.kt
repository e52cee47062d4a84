/*
 * Shows one category's rooms, chosen by mCid, in a vertical RecyclerView, and opens a chat room
 * when an item is tapped. Requests go to the presenter, which answers through the View callbacks:
 * showRoomList, loadMoreComplete, showRefreshing and the error methods. initView must run before
 * any of those callbacks, since it sets the lateinit list and adapter. onLazyLoadOnce does the
 * first load; pull-to-refresh and the retry button reload; the adapter's load-more asks for
 * further pages. When nested, or when the app is not standalone, this page has no refresh header
 * and hands refresh state to the parent IRoomListFragment.
 */
package com.draretec.android.watch.lib.view

import android.annotation.TargetApi
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.draretec.android.watch.lib.adapter.WatchFilmRoomAdapter
import com.draretec.android.watch.lib.contact.WatchFilmPageContact
import com.draretec.android.watch.lib.presenter.WatchFilmPagePresenter
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.handler.IScrollToTopHandler
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.common.widget.ClassicsHeader
import com.draretec.voice.common.widget.DefaultLoadMoreView
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.fragment.IRoomListFragment
import com.draretec.voice.voice.lib.utils.RoomJumpUtils

/**
 *     background :  观影模块房间列表页
 */
class WatchFilmPageFragment:
        BaseMVPFragment<WatchFilmPagePresenter>(),
        WatchFilmPageContact.View,
        IScrollToTopHandler {

    //fragment是否已经初始化完成
    private var inited = false

    //用于表示 SmartRefreshLayout
    private val refreshLayout: SmartRefreshLayout by lazy {
        // Resolved on first use, so the root view must already be built by then; the cast fails if
        // the id belongs to another view type.
        findView(R.id.room_refreshLayout) as SmartRefreshLayout
    }

    //房间列表
    private lateinit var roomListView: RecyclerView
    //用于表示  RecyclerView 的 Adapter
    private lateinit var roomListAdapter: WatchFilmRoomAdapter
    //用于表示  RoomListFragment
    var mRoomListFragment: IRoomListFragment? = null
    //房间列表item点击
    private lateinit var roomBean: RoomBean
    //用于表示 是否嵌套
    private val isNested: Boolean by lazy {
        // A missing arguments bundle gives false.
        arguments?.getBoolean("is_nested_in_hot") ?: false
    }
    //是否移除本页的下拉刷新
    private var nested = false

    /**
     * Stays -1 until setPosition is called; it is saved and restored with the instance state.
     */
    var mPosition = -1

    /**
     * Every presenter request uses this category id. It defaults to 1 and can be replaced by saved
     * state or, in standalone mode, by the "cid" argument.
     */
    var mCid = 1

    /**
     *  房间列表数据
     */
    private val rooms = ArrayList<RoomBean>()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.e("RoomListFragment", "onSaveInstanceState")


        // Both keys are written so that onViewCreated can restore them after the fragment is
        // recreated.
        outState.putInt("mPosition", mPosition)
        outState.putInt("mCid", mCid)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.e("RoomListFragment", "onViewCreated")
        // Values are restored before calling super, so that whatever super starts already sees
        // them.
        savedInstanceState?.let {
            if (it.containsKey("mPosition")) {
                mPosition = it.getInt("mPosition")
            }
            if (it.containsKey("mCid")) {
                mCid = it.getInt("mCid")
            }
        }

        super.onViewCreated(view, savedInstanceState)
    }


    override fun initView(rootView: View) {
        inited = true

        this.roomListView = findView(R.id.room_list_recyclerview) as RecyclerView
        mPresenter?.attachView(this)
        // Read only here, so setRoomListFragment has to be called before initView for this flag to
        // take effect.
        nested = this.mRoomListFragment?.isRemoveRefresh() ?: false

        // Only a standalone page that is not nested gets its own pull-to-refresh header; in every
        // other case refresh is disabled here, and showRefreshing forwards to the parent.
        if (AppSettings.isStandaloneApp() && !nested) {
            // 下拉刷新
            refreshLayout.setRefreshHeader(ClassicsHeader(context!!))
            refreshLayout.setHeaderHeight(60f)
            refreshLayout.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
                override fun onRefresh(it: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                    // No loading state is shown, since the refresh header already shows progress.
                    getRoomList(isShowLoading = false)
                }
            })
        } else {
            refreshLayout.setEnableRefresh(false)
        }


        val adapter = WatchFilmRoomAdapter(this.rooms)
        adapter.setLoadMoreView(DefaultLoadMoreView())
        //上拉加载
        adapter.bindToRecyclerView(roomListView)
        adapter.setOnLoadMoreListener({
            // Load-more asks for the next page of the same category.
            mPresenter?.getMoreRoomList(mCid)
        }, roomListView)
        //item点击
        adapter.setOnItemChildClickListener { _, _, position ->
            if (roomListView.scrollState != RecyclerView.SCROLL_STATE_IDLE){
                return@setOnItemChildClickListener
            }
            // Kept so that goChatRoom can later open the same room again.
            roomBean = rooms[position]

            launchChatRoom(roomBean)
            RoomJumpUtils.onRoomClicked(getHostActivity(), roomBean, position, (mRoomListFragment?.getPageName() ?: ""))
        }
        adapter.setSpanSizeLookup { _, _ -> 1 }
        this.roomListAdapter = adapter

        roomListView.layoutManager = LinearLayoutManager(this.context)
        roomListView.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        roomListAdapter.onAttachedToRecyclerView(roomListView)

        if (AppSettings.isStandaloneApp()){
            // If arguments exist but have no "cid", getInt returns 0 and mCid becomes 0; only a
            // null bundle keeps the current value.
            mCid = this.arguments?.getInt("cid") ?: mCid
        }

        //点击重试
        getStateLayout().setCallback(object : StateLayout.RetryCallback{
            override fun onRetry() {
                getRoomList(isShowLoading = true)
            }
        })
    }

    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        LogUtils.log("onLazyLoadOnce " + this)
        getRoomList(isShowLoading = true)
    }

    override fun provideLayout(): Int {
        return R.layout.fragment_film_page_list
    }

    /**
     * 请求房间列表
     */
    fun getRoomList(isShowLoading: Boolean) {
        mPresenter?.getRoomList(mCid, isShowLoading, false)
    }

    /**
     * 根据房间跳转
     */
    private fun launchChatRoom(roomBean: RoomBean) {
        ChatRoomActivity.enterRoom(roomBean.id, "list")
    }

    override fun showRoomList(rooms: List<RoomBean>, hasMore: Boolean) {
        // The list is cleared and refilled in place, not reassigned, because this instance was
        // handed to the adapter.
        this.rooms.clear()
        this.rooms.addAll(rooms)
        roomListAdapter.notifyDataSetChanged()
        roomListAdapter.loadMoreComplete()
        // For example, a page answered with hasMore false ends paging, so scrolling to the bottom
        // no longer calls getMoreRoomList.
        if (!hasMore) {
            roomListAdapter.loadMoreEnd()
        }
    }

    fun setPosition(p: Int){
        this.mPosition = p
    }

    fun setRoomListFragment(fragment: IRoomListFragment) {
        this.mRoomListFragment = fragment
    }

    override fun goChatRoom() {
        // Relies on roomBean having been set by an earlier item tap; otherwise the lateinit access
        // throws.
        launchChatRoom(roomBean)
    }

    override fun showRefreshing(isShow: Boolean) {
        // Uses the same condition as initView, so whichever side owns the refresh UI is the one
        // that gets stopped.
        if (AppSettings.isStandaloneApp() && !nested) {
            refreshLayout.finishRefresh()
        } else {
            mRoomListFragment?.showRefreshing(isShow)
        }
    }

    override fun showContent() {
        getStateLayout().showContent()
    }

    override fun loading() {
        getStateLayout().showLoading()
    }

    override fun errorNoNet() {
        // The full-page error with a 400dp height appears only when nothing is listed; otherwise a
        // toast is shown and the current rooms stay visible.
        if (rooms.isEmpty()) {
            val noNetLayout = getStateLayout().findViewById<LinearLayout>(R.id.state_layout_no_net)
            val layoutParams = noNetLayout.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = DensityUtils.dp2px(400f)
            noNetLayout.layoutParams = layoutParams
            getStateLayout().showError("", StateLayout.Error.NETWORK_UNAVILABLE, true)
        } else {
            ToastUtils.showShort(com.draretec.voice.network.lib.R.string.netError_noNet)
        }
    }

    override fun errorNoData(error: StateLayout.Error) {
        // DATA_ERROR picks the data-error text; any other error value is treated as an empty
        // result.
        val message = if (error == StateLayout.Error.DATA_ERROR) {
            getString(R.string.room_list_data_error)
        } else {
            getString(R.string.room_list_data_null)
        }
        if (rooms.isEmpty()) {
            val noNetLayout = getStateLayout().findViewById<LinearLayout>(R.id.state_layout_no_net)
            val layoutParams = noNetLayout.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = DensityUtils.dp2px(400f)
            noNetLayout.layoutParams = layoutParams
            getStateLayout().showError(message, StateLayout.Error.DATA_ERROR, true)
            // A retry button is offered only for a data error. An empty result with rooms already
            // listed shows nothing at all.
            if (error == StateLayout.Error.DATA_ERROR) {
                getStateLayout().showRetryButton(true)
            } else {
                getStateLayout().showRetryButton(false)
            }
        } else {
            if (error == StateLayout.Error.DATA_ERROR) {
                ToastUtils.showShort(message)
            }
        }
    }

    override fun loadMoreComplete() {
        roomListAdapter.loadMoreComplete()
    }

    @TargetApi(14)
    override fun isAlreadyTop(): Boolean {
        // Direction -1 checks upward scrolling, so this is true when the list cannot move up any
        // further.
        return !roomListView.canScrollVertically(-1)
    }

    override fun scrollToTop() {
        // Jumping straight to the start first, then smooth-scrolling, settles the list at the top
        // even from far down.
        roomListView.scrollToPosition(0)
        roomListView.smoothScrollToPosition(0)
    }
}
