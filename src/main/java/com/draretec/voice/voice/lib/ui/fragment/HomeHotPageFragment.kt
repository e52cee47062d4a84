/*
 * Shows a three-column grid of at most six rooms for the category id passed in the fragment
 * arguments, loading them through RoomListPagePresenter, which calls back into the View methods
 * here. initView wires pull-to-refresh, the adapter, the grid layout and the retry callback, and
 * onLazyLoadOnce starts the first load with a loading state. The first loading() call starts a
 * ten-second polling task and sets hasShownContent. After that, visibility changes stop and
 * restart the polling, and onDestroyView stops it for good. Refresh feedback goes either to the
 * local SmartRefreshLayout or to the parent IRoomListFragment, depending on AppSettings and the
 * parent's isRemoveRefresh.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.handler.IScrollToTopHandler
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.GridSpacingItemDecoration
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.common.widget.ClassicsHeader
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.HotRoomListAdapter
import com.draretec.voice.voice.lib.bean.RoomWithOrderBean
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.contact.RoomListPageContact
import com.draretec.voice.voice.lib.ui.presenter.RoomListPagePresenter
import com.draretec.voice.voice.lib.utils.RoomJumpUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

open class HomeHotPageFragment : BaseMVPFragment<RoomListPagePresenter>(), IScrollToTopHandler, RoomListPageContact.View {

    private var inited = false
    private val room_refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.room_refreshLayout) }
    /**
     * Falls back to -1 without arguments, while mCid falls back to 1; mCid is the category id sent
     * with every request.
     */
    private val mPosition by lazy { arguments?.getInt("hot_page_position") ?: -1 }
    private val mCid by lazy { arguments?.getInt("hot_page_cid") ?: 1 }

    private lateinit var mRoomListView: RecyclerView
    private lateinit var mRoomListAdapter: HotRoomListAdapter
    /**
     * Null when the parent fragment does not implement IRoomListFragment; the page name then
     * becomes an empty string and no refresh state is forwarded.
     */
    private val mRoomListFragment: IRoomListFragment? by lazy { parentFragment as? IRoomListFragment }
    /**
     * Shared with the adapter and changed in place, so notifyDataSetChanged sees the new rooms
     * without passing a new list.
     */
    private val mData: MutableList<RoomBean> = mutableListOf()

    private var changeRoomTask: Disposable? = null // 每10秒刷新一次房间
    /**
     * Set by the first loading() call and checked in onVisibleToUser, so polling never starts
     * before a load has begun.
     */
    private var hasShownContent = false

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.e("RoomListFragment", "onSaveInstanceState")
        // Writes the position and category id under the keys mPosition and mCid.
        outState.putInt("mPosition", mPosition)
        outState.putInt("mCid", mCid)
    }

    override fun initView(rootView: View) {
        inited = true
        mRoomListView = findViewById(R.id.room_list_recyclerview)
        // Attached before any request so that presenter callbacks reach this view.
        mPresenter?.attachView(this)

        // Decided once here, and showRefreshing checks the same condition, so both sides agree on
        // who shows the refresh state.
        removeRefresh = mRoomListFragment?.isRemoveRefresh() ?: false
        if (AppSettings.isPullRefreshEnabled() && !removeRefresh) {
            room_refreshLayout.setRefreshHeader(ClassicsHeader(context!!))
            room_refreshLayout.setHeaderHeight(60f)
            room_refreshLayout.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // A pull refreshes without switching the page to the loading state.
                    getRoomList(false)
                }
            })
        } else {
            room_refreshLayout.setEnableRefresh(false)
        }

        mRoomListAdapter = HotRoomListAdapter(mData).apply {
            bindToRecyclerView(mRoomListView)
            onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // 滑动时停止点击事件
                    if (mRoomListView.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
                    // Kept in a field so goChatRoom can reopen the same room later.
                    roomBean = mData[position]
                    gotoChatRoom(roomBean)
                    RoomJumpUtils.onRoomClicked(mActivity, roomBean, position, mRoomListFragment?.getPageName() ?: "")
                }
            }
            // 类型为0的条目占1格，其余占2格
            setSpanSizeLookup { _, position -> if (getItemViewType(position) == 0) 1 else 2 }
        }

        // The span count 3 matches the decoration below, so a type 0 item fills one column and any
        // other item fills two.
        mRoomListView.layoutManager = GridLayoutManager(context, 3)

        mRoomListView.addItemDecoration(GridSpacingItemDecoration(3,
                DensityUtils.dp2px(4f), DensityUtils.dp2px(4f), false))

        // Run again after the layout manager is set, because bindToRecyclerView ran before the
        // GridLayoutManager existed; this is where BaseQuickAdapter applies its span lookup to a
        // grid.
        mRoomListAdapter.onAttachedToRecyclerView(mRoomListView)
        getStateLayout().setCallback(object : StateLayout.RetryCallback {
            // A retry shows the loading state again.
            override fun onRetry() = getRoomList(true)
        })
    }

    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        LogUtils.log(*arrayOf<Any>("onLazyLoadOnce $this"))
        getRoomList(true)
    }

    override fun provideLayout() = R.layout.fragment_room_page_list

    fun getRoomList(isShowLoading: Boolean) {
        // Always asks for 6 rooms of the current category.
        mPresenter?.getRoomList(mCid, 6, true, isShowLoading)
    }

    private fun gotoChatRoom(room: RoomBean) {
        ChatRoomActivity.enterRoom(room.id, "list")
    }

    override fun showRoomList(roomWithOrderBean: List<RoomWithOrderBean>, hasMore: Boolean) {
        mData.clear()
        // Every entry must carry a roomBean; only the first six are kept, so a reply with 9 rooms
        // shows 6.
        mData.addAll(roomWithOrderBean.map { it.roomBean!! }.take(6))
        mRoomListAdapter.notifyDataSetChanged()
    }

    private lateinit var roomBean: RoomBean

    /**
     * Reopens the room clicked last.
     */
    override fun goChatRoom() {
        gotoChatRoom(roomBean)
    }

    private var removeRefresh = false

    override fun showRefreshing(isShow: Boolean) {
        if (AppSettings.isPullRefreshEnabled() && !removeRefresh) {
            // Ends the local refresh animation whatever isShow is; only the parent path receives
            // the flag.
            room_refreshLayout.finishRefresh()
        } else {
            mRoomListFragment?.showRefreshing(isShow)
        }
    }

    override fun showContent() {
        getStateLayout().showContent()
    }

    override fun loading() {
        getStateLayout().showLoading()
        // Each loading call replaces any running poll with a new one.
        startChangeRoomTask()
        hasShownContent = true
    }

    override fun errorNoNet() {
        // With nothing on screen, a tall error page is shown; when rooms are already listed, a
        // toast leaves them in place.
        if (mData.isEmpty()) {
            // 没有数据的时候使用大页面
            val noNetLayout = getStateLayout().findViewById<LinearLayout>(R.id.state_layout_no_net)
            val params = noNetLayout.layoutParams as LinearLayout.LayoutParams
            // Enlarges the no-network panel to 400dp so it fills the empty page.
            params.height = DensityUtils.dp2px(400f)
            noNetLayout.layoutParams = params
            getStateLayout().showError("", StateLayout.Error.NETWORK_UNAVILABLE)
        } else {
            ToastUtils.showShort(com.draretec.voice.network.lib.R.string.netError_noNet)
        }
    }

    override fun errorNoData(error: StateLayout.Error) {
        val message = if (error == StateLayout.Error.DATA_ERROR) getString(R.string.room_list_data_error) else getString(R.string.room_list_data_null)
        if (mData.isEmpty()) {
            // 没有数据的时候使用大页面
            val noNetLayout = getStateLayout().findViewById<LinearLayout>(R.id.state_layout_no_net)
            val params = noNetLayout.layoutParams as LinearLayout.LayoutParams
            params.height = DensityUtils.dp2px(400f)
            noNetLayout.layoutParams = params
            getStateLayout().showError(message, StateLayout.Error.DATA_ERROR)
            // Only data errors get a retry button; an empty result shows its message without one.
            if (error == StateLayout.Error.DATA_ERROR) {
                getStateLayout().showRetryButton(true)
            } else {
                getStateLayout().showRetryButton(false)
            }
        } else {
            // When rooms are already shown, an empty result is ignored and only a data error is
            // toasted.
            if (error == StateLayout.Error.DATA_ERROR) {
                ToastUtils.showShort(message)
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    override fun isAlreadyTop(): Boolean {
        // Negative direction means upward, so being unable to scroll up means the list is at the
        // top.
        return !mRoomListView.canScrollVertically(-1)
    }

    override fun scrollToTop() {
        // Jumps first, then smooth-scrolls, so the final move to item 0 is short.
        mRoomListView.scrollToPosition(0)
        mRoomListView.smoothScrollToPosition(0)
    }

    override fun loadMoreComplete() {

    }

    fun startChangeRoomTask() {
        // Disposes the previous subscription so only one interval runs at a time.
        changeRoomTask?.let {
            if (!it.isDisposed) {
                LogUtils.log("homeUI", "changeRoomTask stop:$changeRoomTask")
                it.dispose()
            }
        }
        // The first tick comes 10 seconds after start, then every 10 seconds, and each tick uses
        // the two-argument presenter call with no loading state.
        changeRoomTask = Observable.interval(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogUtils.log("homeUI", "changeRoomTask call getMoreFilmList")
                    mPresenter?.getRoomList(mCid, 6)
                }, {
                    // On error, a new interval replaces the failed one.
                    startChangeRoomTask()
                })
        LogUtils.log("homeUI", "changeRoomTask start:$changeRoomTask")
    }

    fun stopChangeRoomTask() {
        changeRoomTask?.let {
            if (!it.isDisposed) {
                LogUtils.log("homeUI", "changeRoomTask stop:$changeRoomTask")
                it.dispose()
            }
        }
        // Cleared so onVisibleToUser treats the poll as stopped and restarts it.
        changeRoomTask = null
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        stopChangeRoomTask()
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // Restarts polling when the task is null or disposed, and leaves a running one alone.
        if (hasShownContent){
            changeRoomTask?.let{
                if(it.isDisposed){
                    startChangeRoomTask()
                }
            } ?: startChangeRoomTask()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops ticks that would otherwise keep requesting data after the view is gone.
        stopChangeRoomTask()
    }
}
