/*
 * Shows a list of users that can be invited to a room, in one of four modes picked by the "index"
 * argument, and lets each row open a profile or send an invite. initView builds the list, picks a
 * plain or sectioned adapter by mode, sets each mode's empty view and load-more, and then calls
 * requestData. requestData asks the presenter for a page, and the presenter answers through
 * showUsers. Mode 3 must get a location before it asks for data. currentPage is shared state:
 * refresh and retry reset it to 1, load more advances it, and showUsers reads it to decide whether
 * to replace or append rows.
 */
package com.draretec.voice.mine.view.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.IMSection
import com.draretec.voice.baselib.bean.SelectFriendShareEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.baselib.provider.route.LocationService
import com.draretec.voice.baselib.util.CommonUtil
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtil
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.common.widget.ClassicsHeader
import com.draretec.voice.common.widget.SyCustomLoadMoreView
import com.draretec.voice.mine.R
import com.draretec.voice.mine.adapter.RoomInviteAdapter
import com.draretec.voice.mine.adapter.RoomInviteSectionAdapter
import com.draretec.voice.mine.contact.RoomInviteListContact
import com.draretec.voice.mine.presenter.RoomInviteListPresenter
import org.greenrobot.eventbus.EventBus

/**
 * Registered under this path so it can be built through ARouter.
 */
@Route(path = "/mine/RoomInviteListFragment")
class RoomInviteListFragment : BaseMVPFragment<RoomInviteListPresenter>(), RoomInviteListContact.View {

    private val momentIdLazy by lazy { arguments?.getInt("momentId") ?: 0 }
    /**
     * Read once on first use; missing arguments give 0, so the fragment then runs in mode 0.
     */
    private val indexLazy by lazy { arguments?.getInt("index") ?: 0 }
    private val refreshLayoutLazy by lazy { findViewById(R.id.common_refresh_layout) as SmartRefreshLayout }
    private val recyclerViewLazy by lazy { findViewById(R.id.moment_like_list) as RecyclerView }

    private val momentId: Int
        get() = momentIdLazy
    private val mIndex: Int
        get() = indexLazy
    private val mRefreshLayout: SmartRefreshLayout
        get() = refreshLayoutLazy
    private val mRecyclerView: RecyclerView
        get() = recyclerViewLazy

    /**
     * Page sent to the presenter; 1 means the list is rebuilt rather than extended.
     */
    private var currentPage = 1
    /**
     * showUsers treats a page with fewer rows than this as the last one.
     */
    private val pageSize = 10

    override fun provideLayout(): Int {
        return R.layout.mine_room_invite_list
    }

    /**
     * Attaches the presenter before anything can request data, so replies reach this view.
     */
    override fun initView(rootView: View) {
        presenter?.attachView(this)
        mRefreshLayout.setRefreshHeader(ClassicsHeader(context!!))
        mRefreshLayout.setHeaderHeight(60f)
        // Pull-to-refresh restarts from page 1 and passes true to showLoading, unlike the first
        // load and retry.
        mRefreshLayout.setOnRefreshListener {
            LogUtils.log("setOnRefreshListener  ...")
            currentPage = 1
            requestData(true)
        }
        // Retry also restarts from page 1 but passes false, the same as the first load.
        mStateLayout.setCallback(object : StateLayout.RetryCallback {
            override fun onRetry() {
                LogUtils.log("setOnRefreshListener  ...")
                currentPage = 1
                requestData(false)
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.addItemDecoration(CommonUtil.getRecyclerViewDivider(activity!!, R.drawable.mine_room_invite_list_divider))
        // Index 1 gets the sectioned adapter. The click handler and showUsers cast by the same
        // test, so all three must stay in step.
        val adapter = if (mIndex == 1) {
            RoomInviteSectionAdapter(emptyList(), true, invitedUsers)
        }else{
            RoomInviteAdapter(emptyList(), true, invitedUsers)
        }
        adapter.bindToRecyclerView(mRecyclerView)
        // Finds the user behind the tapped row. In section mode the user is read from the section
        // item's t. If the position is out of range or no user is found, both click branches do
        // nothing.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val data = if (mIndex == 1) {
                (adapter as RoomInviteSectionAdapter).data.getOrNull(position)?.t
            }else {
                (adapter as RoomInviteAdapter).data.getOrNull(position)
            }

            when (view.id) {
                R.id.im_concern_content -> {
                    if (data != null) {
                        (ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as? BaseFragment)?.let {
                            val bundle = Bundle()
                            bundle.putInt(CommonConstants.PERSON_KEY_USER_ID, data.userid)
                            BaseFragmentActivity.start(context!!, it.javaClass.name, bundle)
                        }
                    }
                }
                R.id.add_friend -> {
                    if (data != null) {
                        // Posts an event that carries only this user, records the id, and rebinds
                        // just this row. A repeated tap posts the event again, but the set keeps a
                        // single copy of the id.
                        EventBus.getDefault().post(SelectFriendShareEvent(user = listOf(data)))
                        invitedUsers.add(data.userid)
                        adapter.notifyItemChanged(position)
                    }

                }
            }
        }

        adapter.setEmptyView(R.layout.room_invite_empty)
        // Modes 0 and 1 show everything in one page, so load more is off. Modes 2 and 3 page
        // through results. Each mode sets its own empty text.
        when (mIndex) {
            0 -> {
                adapter.setEnableLoadMore(false)
                adapter.emptyView?.let { it.findViewById<ImageView>(R.id.empty_img1)?.setBackgroundResource(R.drawable.room_invite_im_empty) }
                adapter.emptyView?.let { it.findViewById<TextView>(R.id.empty_txt)?.text = "最近还没有聊过天~" }
            }
            1 -> {
                adapter.setEnableLoadMore(false)
                adapter.emptyView?.let { it.findViewById<ImageView>(R.id.empty_img1)?.setBackgroundResource(R.drawable.room_invite_list_friends) }
                adapter.emptyView?.let { it.findViewById<TextView>(R.id.empty_txt)?.text = "还没有好友和关注的人~" }
            }
            2 -> {
                adapter.setEnableLoadMore(true)
                adapter.setLoadMoreView(SyCustomLoadMoreView(R.layout.common_list_load_more_layout_little_end))
                adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                    override fun onLoadMoreRequested() {
                        // When this check returns true, the next page is requested. Otherwise the
                        // footer shows a load failure and currentPage is left unchanged.
                        if (NetworkUtil.isNetNotConnectedShowToast()) {
                            // The page is advanced before the request, so showUsers appends
                            // instead of replacing.
                            currentPage += 1
                            requestData(true)
                        } else {
                            adapter.loadMoreFail()
                        }
                    }
                }, mRecyclerView)
                adapter.emptyView?.let { it.findViewById<ImageView>(R.id.empty_img1)?.setBackgroundResource(R.drawable.room_invite_im_empty) }
                adapter.emptyView?.let { it.findViewById<TextView>(R.id.empty_txt)?.text = "没有推荐内容~" }
            }
            3 -> {
                adapter.setEnableLoadMore(true)
                adapter.setLoadMoreView(SyCustomLoadMoreView(R.layout.common_list_load_more_layout_little_end))
                adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                    override fun onLoadMoreRequested() {
                        if (NetworkUtil.isNetNotConnectedShowToast()) {
                            currentPage += 1
                            requestData(true)
                        } else {
                            adapter.loadMoreFail()
                        }
                    }
                }, mRecyclerView)
                adapter.emptyView?.let { it.findViewById<ImageView>(R.id.empty_img1)?.setBackgroundResource(R.drawable.room_invite_im_empty) }
                adapter.emptyView?.let { it.findViewById<TextView>(R.id.empty_txt)?.text = "没有附近内容~" }
            }
        }


        mRecyclerView.adapter = adapter
        // The first load starts at page 1 and passes false to showLoading.
        currentPage = 1
        requestData(false)
    }

    /**
     * Created with the fragment, so it already exists when initView hands it to either adapter.
     */
    private val invitedUsers = mutableSetOf<Int>()

    /**
     * Modes 0 to 2 show loading and ask the presenter for currentPage straight away. Mode 3 goes
     * through the location service first, so its data request happens only inside a callback.
     */
    private fun requestData(showContent: Boolean) {
        if (mIndex == 3) {
            // The nearby list needs the current location before it can be requested
            activity?.let { act ->
                (ARouter.getInstance().build("/location/LocationServiceImpl").navigation() as? LocationService)?.let {
                    // Three callbacks. The first shows the locate-error empty view, and its retry
                    // button calls requestData(false) without resetting the page. The second
                    // restores the normal empty view and requests data. The third restores the
                    // normal empty view and shows an empty list.
                    it.requestLocation(act, true, {
                        val adapter = (mRecyclerView.adapter as BaseQuickAdapter<*, *>)
                        adapter.setEmptyView(R.layout.room_invite_locate_error)
                        adapter.emptyView?.findViewById<View>(R.id.btn_retry)?.setOnClickListener {
                            requestData(false)
                        }
                        showUsers(emptyList())
                    }, {
                        val adapter = (mRecyclerView.adapter as BaseQuickAdapter<*, *>)
                        adapter.setEmptyView(R.layout.room_invite_empty)
                        adapter.emptyView?.let { it.findViewById<ImageView>(R.id.empty_img1)?.setBackgroundResource(R.drawable.room_invite_im_empty) }
                        adapter.emptyView?.let { it.findViewById<TextView>(R.id.empty_txt)?.text = "没有附近内容~" }
                        mStateLayout.showLoading(showContent)
                        presenter?.requestData(mIndex, currentPage)
                    }, {
                        val adapter = (mRecyclerView.adapter as BaseQuickAdapter<*, *>)
                        adapter.setEmptyView(R.layout.room_invite_empty)
                        adapter.emptyView?.let { it.findViewById<ImageView>(R.id.empty_img1)?.setBackgroundResource(R.drawable.room_invite_im_empty) }
                        adapter.emptyView?.let { it.findViewById<TextView>(R.id.empty_txt)?.text = "没有附近内容~" }

                        showUsers(emptyList())
                    })
                    // Returning here means the empty list below is shown only when there is no
                    // activity or the location route yields no LocationService.
                    return
                }
            }
            showUsers(emptyList())
        } else {
            mStateLayout.showLoading(showContent)
            presenter?.requestData(mIndex, currentPage)
        }
    }

    /**
     * Always switches the state layout to content first. Mode 1 always replaces the whole list,
     * merging both lists into sections; a null extra counts as empty.
     */
    override fun showUsers(data: List<SyUserBean>, extra: List<SyUserBean>?) {
        mStateLayout.showContent()
        if (mIndex == 1) {
            mRefreshLayout.finishRefresh()
            val adapter = (mRecyclerView.adapter as RoomInviteSectionAdapter)
            adapter.setNewData(convertDataToSectionFriends(data, extra ?: emptyList()))
        } else {
            // A page of 1 can only come from the first load, a refresh or a retry, so it replaces
            // the rows. Any later page appends.
            val isRefresh = currentPage == 1
            val adapter = (mRecyclerView.adapter as RoomInviteAdapter)
            if (adapter.isLoadMoreEnable) {
                if (isRefresh) {
                    adapter.setNewData(data)
                    mRefreshLayout.finishRefresh()
                } else {
                    adapter.addData(data)
                }
                adapter.loadMoreComplete()
                // Example: if page 2 returns 7 rows, they are appended and loading ends. If it
                // returns exactly 10, load more stays on, so the end is reached only when a later
                // page comes back short.
                if (data.size < pageSize) adapter.loadMoreEnd()
            } else {
                // Mode 0 has load more off and always replaces the rows with what arrived.
                adapter.setNewData(data)
                mRefreshLayout.finishRefresh()
            }
        }


    }

    /**
     * Adds a header before each non-empty group, friends first. Example: 2 friends and no followed
     * users give [header, friend, friend]. Both lists empty give an empty list, which brings up
     * the adapter's empty view.
     */
    private fun convertDataToSectionFriends(datas: List<SyUserBean>, concernDatas: List<SyUserBean>): List<IMSection> {
        val list = mutableListOf<IMSection>()
        if (datas.isNotEmpty()) {
            list.add(IMSection(true, "好友"))
            datas.forEach {
                list.add(IMSection(it))
            }
        }
        if (concernDatas.isNotEmpty()) {
            list.add(IMSection(true, "关注"))
            concernDatas.forEach {
                list.add(IMSection(it))
            }
        }
        return list
    }


    private fun initData() {

    }
}
