/*
 * Shows one of three user lists, chosen by pageType from the arguments: fans, people the user
 * follows, or friends. In fans mode, rows come through showFansListData into fansDatas and a
 * FansListAdapter. In the other modes, sectioned rows from showConcernListData fill concernDatas
 * and a ConcernListAdapter, and an IMSidebar of index letters scrolls the list to the matching
 * header. initView attaches the presenter, builds the adapter and starts the first load.
 * refreshView reloads on resume, on becoming visible, on taps of the empty or error views and on
 * refresh events, and presenter callbacks then update the rows and the empty/error overlays.
 */
package com.draretec.voice.im.ui.view

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.IMSection
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.baselib.constants.EventCodes
import com.draretec.voice.baselib.util.AccessUtils
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtil
import com.draretec.voice.im.R
import com.draretec.voice.im.adapter.ConcernListAdapter
import com.draretec.voice.im.adapter.FansListAdapter
import com.draretec.voice.im.ui.contact.ConcernListContact
import com.draretec.voice.im.ui.chat2.ConcernListPresenter
import com.draretec.voice.im.widget.IMSidebar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter under this path, so other modules can build the fragment by route
 * instead of by class.
 */
@Route(path = "/im/ConcernListFragment")
class ConcernListFragment : BaseMVPFragment<ConcernListPresenter>(), ConcernListContact.View, IMSidebar.OnSidebarScrollerListener {


    /**
     * Each view below is looked up lazily on first use, so it must not be read before the layout
     * from provideLayout has been inflated.
     */
    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.list) }

    private val mEmptyView: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.im_empty_layout) }

    private val mErrorView: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.base_layout_no_net) }

    private val mEmptyTipText: TextView by lazy { findViewById<TextView>(R.id.im_item_name) }

    private val sidebar: IMSidebar by lazy { findViewById<IMSidebar>(R.id.im_sideBar) }

    private val floatHeaderText: TextView by lazy { findViewById<TextView>(R.id.floating_header) }

    /**
     * Both are set in initView and used by onSidebarScroller, so sidebar callbacks depend on
     * initView having run.
     */
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var topSmoothScroller: TopSmoothScroller

    /**
     * Decides the adapter, the data list and the texts; it stays 0 until initView reads it from
     * the arguments.
     */
    private var pageType: Int = 0

    override fun provideLayout(): Int {
        return R.layout.im_fragment_concern_list
    }

    /**
     * Asks the presenter to reload the current mode's list and clears the search input. Several
     * lifecycle hooks call this, so one return to the screen can start more than one load.
     */
    override fun refreshView() {
        super.refreshView()
        LogUtils.log("refreshView")
        presenter?.loadConcernList(pageType)
        editInput.setText("")
    }


    /**
     * Rows for the non-fans modes: header sections mixed with user rows, in the same order as the
     * adapter, so a click position indexes straight into this list.
     */
    private var concernDatas = mutableListOf<IMSection>()

    /**
     * Snaps the target item to the top edge, so a tapped sidebar letter puts its header first on
     * screen instead of only scrolling it into view.
     */
    class TopSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun getHorizontalSnapPreference(): Int {
            return SNAP_TO_START
        }

        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }

    /**
     * Rows for fans mode, indexed by click position in the same way.
     */
    private var fansDatas = mutableListOf<SyUserBean>()


    private val addFriendEntry: View by lazy { findViewById<View>(R.id.add_friend_entry) }

    private val editInput: TextView by lazy { findViewById<TextView>(R.id.et_input) }

    private val searchContainer: View by lazy { findViewById<View>(R.id.search_container) }

    private val listLable: TextView by lazy { findViewById<TextView>(R.id.list_label) }

    private val listContainer: View by lazy { findViewById<View>(R.id.list_container) }

    override fun initView(rootView: View) {
        EventBusHelper.register(this)
        // Bundle.getInt gives 0 when the key is missing, so the friends default applies only when
        // there are no arguments at all.
        pageType = arguments?.getInt(CommonConstants.TYPE_CONCERN_KEY)
                ?: CommonConstants.TYPE_FRIENDS_VALUE
        LogUtils.log("initView  pageType =$pageType")
        // The view must be attached before loadConcernList at the end of this method, so the load
        // results have a view to go to.
        presenter!!.attachView(this)
        sidebar.setOnSidebarScrollerListener(this)
        sidebar.setHeaderTextView(floatHeaderText)
        linearLayoutManager = LinearLayoutManager(mActivity)
        topSmoothScroller = TopSmoothScroller(mActivity)
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        // Sets the default empty-view hint per mode; showEmptyView sets the same texts again when
        // it shows the empty view.
        if (pageType == CommonConstants.TYPE_CONCERN_VALUE) {
            mEmptyTipText.setText("提高您的活跃度，能为您带来粉丝哦～")
        } else if (pageType == CommonConstants.TYPE_CONCERN_BY_VALUE) {
            mEmptyTipText.setText("你还没有关注任何人哦，赶紧去关注一下呗～")
        } else if (pageType == CommonConstants.TYPE_FRIENDS_VALUE) {
            mEmptyTipText.setText("您还没有好友哦～")
        }
        mEmptyView.setOnClickListener { this@ConcernListFragment.refreshView() }
        mErrorView.setOnClickListener { this@ConcernListFragment.refreshView() }
        recyclerView.setLayoutManager(linearLayoutManager)
        // Every mode other than fans uses the sectioned concern list; inside this branch the
        // adapter's boolean argument is always false.
        if (pageType != CommonConstants.TYPE_CONCERN_VALUE) {
            val listAdapter = ConcernListAdapter(emptyList(), pageType == CommonConstants.TYPE_CONCERN_VALUE)
            listAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                LogUtils.log("setOnItemChildClickListener " + view.id + "  " + position)
                if (view.id == R.id.im_concern_content) {//进入聊天界面
                    // Navigation goes on only when this call returns true and checkAccess returns
                    // false.
                    if (!NetworkUtil.isNetNotConnectedShowToast()) {
                        return@OnItemChildClickListener
                    }
                    if (AccessUtils.checkAccess()) {
                        return@OnItemChildClickListener
                    }
                        // getOrNull turns a stale or out-of-range position into a no-op instead of
                        // an exception; it.t is the user held by the section row.
                        concernDatas.getOrNull(position)?.let {
                            ARouterHelper.build("/im/ChatActivity")
                                    ?.withString("emId", it.t.em_username)
                                    ?.withParcelable("syUserBean", it.t)
                                    ?.navigation()
                        }
                } else if (view.id == R.id.avatar) {
                    concernDatas.getOrNull(position)?.let {
                        // The route yields a fragment instance only to get its class name;
                        // BaseFragmentActivity.start receives that name as a tag along with the
                        // user id, and opens the profile.
                        val personFragment = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as? BaseFragment
                        if (personFragment != null) {
                            val bundle = Bundle()
                            bundle.putInt(CommonConstants.PERSON_KEY_USER_ID, it.t.userid)
                            val tag = personFragment.javaClass.name
                            BaseFragmentActivity.start(activity!!, tag, bundle)
                        }
                    }
                } else if (view.id == R.id.im_concern_right) {
                    concernDatas.getOrNull(position)?.let {
                        // The presenter gets the row position along with the user id; on success,
                        // deleteConcernSuccess receives that same position.
                        presenter?.removeConcern(position, it.t.userid)
                    }
                } else if (view.id == R.id.im_ll_online_in_room) {
                    LogUtils.log("ConcernListFragment goLiveRoom " + concernDatas[position].t.userid)
                    concernDatas.getOrNull(position)?.let {
                        presenter?.goLiveRoom(it.t.streamer_roomid)
                    }
                }
            })
            recyclerView.setAdapter(listAdapter)
        } else {
            // Fans mode has no search box or add-friend entry, and its rows carry an add_friend
            // button handled below.
            searchContainer.setVisibility(View.GONE)
            addFriendEntry.setVisibility(View.GONE)
            val fansAdapter = FansListAdapter(emptyList())
            fansAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                LogUtils.log("setOnItemChildClickListener " + view.id + "  " + position)
                if (view.id == R.id.im_concern_content) {//进入聊天界面
                    if (!NetworkUtil.isNetNotConnectedShowToast()) {
                        return@OnItemChildClickListener
                    }
                    if (AccessUtils.checkAccess()) {
                        return@OnItemChildClickListener
                    }
                    fansDatas.getOrNull(position)?.let {
                        ARouterHelper.build("/im/ChatActivity")
                                ?.withString("emId", it.em_username)
                                ?.withParcelable("syUserBean", it)
                                ?.navigation()
                    }
                } else if (view.id == R.id.avatar) {
                    fansDatas.getOrNull(position)?.let {
                        val personFragment = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as? BaseFragment
                        if (personFragment != null) {
                            val bundle = Bundle()
                            bundle.putInt(CommonConstants.PERSON_KEY_USER_ID, it.userid)
                            val tag = personFragment.javaClass.name
                            BaseFragmentActivity.start(activity!!, tag, bundle)
                        }
                    }
                } else if (view.id == R.id.im_concern_right) {
                    fansDatas.getOrNull(position)?.let {
                        presenter?.removeConcern(position, it.userid)
                    }
                } else if (view.id == R.id.im_ll_online_in_room) {
                    fansDatas.getOrNull(position)?.let {
                        presenter?.goLiveRoom(it.streamer_roomid)
                    }
                } else if (view.id == R.id.add_friend) {
                    fansDatas.getOrNull(position)?.let {
                        presenter?.addFriend(it.userid)
                    }
                }
            })
            recyclerView.setAdapter(fansAdapter)
        }
        // Starts the first load for the chosen mode; results arrive in showConcernListData or
        // showFansListData.
        presenter?.loadConcernList(pageType)

        addFriendEntry.setOnClickListener {
            // Opens AddFriendFragment in a BaseFragmentActivity with a title, and asks it to show
            // the soft keyboard.
            val addFriendFragment = ARouter.getInstance().build("/voice/AddFriendFragment").navigation() as? BaseFragment
            if (addFriendFragment != null) {
                val bundle = Bundle()
                bundle.putBoolean("showSoftInput", true)
                val tag = addFriendFragment.javaClass.name
                BaseFragmentActivity.start(activity!!, tag, bundle, "添加好友")
            }
        }
        searchContainer.setOnClickListener {
            // Follows the same pattern for search, and also passes showAnimOut. The host
            // activity's transition is overridden so the new screen slides in from the right with
            // no exit animation.
            val imSearchFragment = ARouter.getInstance().build("/voice/IMSearchFragment").navigation() as? BaseFragment
            if (imSearchFragment != null) {
                val bundle = Bundle()
                bundle.putBoolean("showAnimOut", true)
                bundle.putBoolean("showSoftInput", true)
                val tag = imSearchFragment.javaClass.name
                BaseFragmentActivity.start(activity!!, tag, bundle)
            }
            activity?.overridePendingTransition(R.anim.slide_in_from_right, 0)
        }
    }

    /**
     * Builds a header section for the touched letter and finds it with indexOf, which relies on
     * IMSection's equals to match the header row already in concernDatas. Fans mode has no
     * sections, so the sidebar is ignored there.
     */
    override fun onSidebarScroller(content: String) {
        val tempSection = IMSection(true, content)
        if (pageType != CommonConstants.TYPE_CONCERN_VALUE) {
            val index = concernDatas.indexOf(tempSection)
            topSmoothScroller.setTargetPosition(index)
            linearLayoutManager.startSmoothScroll(topSmoothScroller)
        }
    }

    /**
     * Delivered on the main thread, so the reload and text clearing may touch views directly.
     * Registered in initView and unregistered in onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        LogUtils.log("MessageListFragment  $message")
        // Any refresh() event reloads the list and clears the search text.
        if (message.type == EventCodes.refresh()) {
            LogUtils.log(" onEvent $message")
            this@ConcernListFragment.refreshView()
        }
    }

    /**
     * onResume, onHiddenChanged and setUserVisibleHint all funnel into refreshConcernByView, which
     * reloads only when the fragment is reported visible. For example, onHiddenChanged(true) does
     * nothing and onHiddenChanged(false) reloads.
     */
    override fun onResume() {
        super.onResume()
        refreshConcernByView(true)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        refreshConcernByView(!hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        refreshConcernByView(isVisibleToUser)
    }

    private fun refreshConcernByView(isVisible: Boolean) {
        if (isVisible) {
            refreshView()
        }
    }

    /**
     * In fans mode, following back marks every row with that uid as followed, redraws it, and
     * shows a toast saying you are now friends. In the other modes, only a toast is shown, saying
     * you become friends once they follow back.
     */
    override fun updateConcern(uid: Int, isConcern: Boolean) {
        if (pageType == CommonConstants.TYPE_CONCERN_VALUE) {
            val fansListAdapter = recyclerView.getAdapter() as FansListAdapter
            fansListAdapter.getData().forEachIndexed { index, syUserBean ->
                if (syUserBean.userid == uid) {
                    syUserBean.isConcern = isConcern
                    fansListAdapter.notifyItemChanged(index)
                }
            }
            ToastUtils.showShort("关注成功,你们已经是好友啦")
        } else {
            ToastUtils.showShort("关注成功,对方关注后就是好友啦")
        }
    }

    /**
     * Removes the deleted user row, and also its header when that row was the only one under it.
     * Removing position before position - 1 keeps the second index valid. Example: with [H(A), a1,
     * H(B), b1, b2], deleting 1 finds headers on both sides and gives [H(B), b1, b2]. Deleting 4
     * hits the last row, but row 3 is b1, so only b2 goes. Assumes position is at least 1, i.e. a
     * user row below a header.
     */
    override fun deleteConcernSuccess(position: Int) {
        val concernListAdapter = recyclerView.getAdapter() as ConcernListAdapter
        val size = concernDatas.size
        if (size > position + 1 && concernDatas[position + 1].isHeader && concernDatas[position - 1].isHeader) {
            concernDatas.removeAt(position)
            concernDatas.removeAt(position - 1)
            concernListAdapter.setNewData(concernDatas)
        } else if (size <= position + 1 && concernDatas[position - 1].isHeader) {
            concernDatas.removeAt(position)
            concernDatas.removeAt(position - 1)
            concernListAdapter.setNewData(concernDatas)
        } else {
            concernDatas.removeAt(position)
            concernListAdapter.setNewData(concernDatas)
        }
    }

    /**
     * The letters come from the presenter; the sidebar becomes visible only once this is called.
     */
    override fun showSideView(data: List<String>) {
        LogUtils.log("showSideView  $data")
        sidebar.setData(data)
        sidebar.setVisibility(View.VISIBLE)
    }

    /**
     * showEmptyView runs before concernDatas is replaced, so it tests the rows from the previous
     * load. The label counts only non-header rows: [H(A), a1, a2, H(B), b1] gives 3.
     */
    override fun showConcernListData(data: List<IMSection>) {
        LogUtils.log("showConcernListData  $data")
        if (data.isEmpty()) {
            showEmptyView()
        } else {
            mEmptyView.setVisibility(View.GONE)
            mErrorView.setVisibility(View.GONE)
        }
        concernDatas.clear()
        concernDatas.addAll(data)
        (recyclerView.adapter as ConcernListAdapter).setNewData(concernDatas)
        listContainer.visibility = View.VISIBLE
        listLable.visibility = View.VISIBLE
        if (pageType == CommonConstants.TYPE_FRIENDS_VALUE) {
            listLable.setText("${data.filter { !it.isHeader }.size}个好友")
        } else if (pageType == CommonConstants.TYPE_CONCERN_BY_VALUE) {
            listLable.setText("${data.filter { !it.isHeader }.size}个关注")
        }
    }

    /**
     * The fans count goes into the host activity's title when the host is a BaseFragmentActivity;
     * the label text is set but kept hidden.
     */
    override fun showFansListData(data: List<SyUserBean>) {
        LogUtils.log("showConcernListData  $data")
        if (data.isEmpty()) {
            showEmptyView()
        } else {
            mEmptyView.setVisibility(View.GONE)
            mErrorView.setVisibility(View.GONE)
        }
        fansDatas.clear()
        fansDatas.addAll(data)
        (recyclerView.adapter as FansListAdapter).setNewData(fansDatas)
        listContainer.visibility = View.VISIBLE
        (activity as? BaseFragmentActivity)?.getTitleLayout()?.setTitle("关注了你(${data.size})")
        listLable.setText("${data.size}个粉丝")
        listLable.visibility = View.GONE
    }

    /**
     * Shows the empty view only when the mode's list holds no rows, hiding the list and any error
     * view. Otherwise it clears both overlays and leaves the list shown.
     */
    override fun showEmptyView() {
        if (pageType == CommonConstants.TYPE_CONCERN_VALUE) {
            if (fansDatas.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE)
                mErrorView.setVisibility(View.GONE)
                listContainer.visibility = View.GONE
                mEmptyTipText.text = "提高您的活跃度，能为您带来粉丝哦～"
            } else {
                mEmptyView.setVisibility(View.GONE)
                mErrorView.setVisibility(View.GONE)
            }
        } else {
            if (concernDatas.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE)
                mErrorView.setVisibility(View.GONE)
                listContainer.visibility = View.GONE
                if (pageType == CommonConstants.TYPE_CONCERN_BY_VALUE) {
                    mEmptyTipText.text = "你还没有关注任何人哦，赶紧去关注一下呗～"
                } else if (pageType == CommonConstants.TYPE_FRIENDS_VALUE) {
                    mEmptyTipText.text = "您还没有好友哦～"
                }
            } else {
                mEmptyView.setVisibility(View.GONE)
                mErrorView.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Shows the network error only when nothing has been loaded yet, so a failed refresh keeps the
     * rows already on screen.
     */
    override fun showNetErrorView() {
        if (pageType == CommonConstants.TYPE_CONCERN_VALUE) {
            if (fansDatas.isEmpty()) {
                listContainer.setVisibility(View.GONE)
                mEmptyView.setVisibility(View.GONE)
                mErrorView.setVisibility(View.VISIBLE)
            } else {
                mEmptyView.setVisibility(View.GONE)
                mErrorView.setVisibility(View.GONE)
            }
        } else {
            if (concernDatas.isEmpty()) {
                listContainer.setVisibility(View.GONE)
                mEmptyView.setVisibility(View.GONE)
                mErrorView.setVisibility(View.VISIBLE)
            } else {
                mEmptyView.setVisibility(View.GONE)
                mErrorView.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Pairs with the register call in initView; unregistering before super stops refresh events
     * from calling refreshView once the views are gone.
     */
    override fun onDestroyView() {
        EventBusHelper.unregister(this)
        super.onDestroyView()
    }

}
