/*
 * Shows a pull-to-refresh, paged list of users loaded through the presenter, with optional header
 * rows and voice clips that play on tap. Lifecycle hooks and the refresh, retry and load-more
 * listeners all call presenter getData with the stored view type. The presenter answers through
 * showData, dataError or updateConcern, which change mData and mRecommendData in place and notify
 * the adapters that wrap those same lists. Only in the default view type are two headers added: a
 * horizontal recommendation strip and a row of three links to other screens. playVoice and
 * stopVoice share one MediaPlayer and tell the adapter which url is playing so it can mark that
 * row.
 */
package com.draretec.voice.find.view.fragment

import android.media.MediaPlayer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.base.BaseBlankFragmentActivity
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.FindFriendBeanV2
import com.draretec.voice.baselib.dialog.ChatVoiceConfirmDialog
import com.draretec.voice.baselib.util.AccessUtils
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.SpaceItemDecoration
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.common.widget.ClassicsHeader
import com.draretec.voice.common.widget.DefaultLoadMoreView
import com.draretec.voice.find.R
import com.draretec.voice.find.adapter.FindFriendRecommendAdapter
import com.draretec.voice.find.adapter.FindFriendV2Adapter
import com.draretec.voice.find.constant.FindFriendArgs
import com.draretec.voice.find.contact.FindFriendListContact
import com.draretec.voice.find.presenter.FindFriendListPresenter

@Route(path = "/findfriend/FindFriendListFragment")
class FindFriendListFragment : BaseMVPFragment<FindFriendListPresenter>(), FindFriendListContact.View {

    private val mRefreshLayout by lazy {
        findViewById<SmartRefreshLayout>(R.id.find_friend_list_refreshlayout)
    }
    private val mReView by lazy {
        findViewById<RecyclerView>(R.id.find_friend_list_review)
    }
    /**
     * The adapter wraps mData itself, so changes to mData only appear after a notify call; being
     * lazy, it is first built in initListView, after mData already exists.
     */
    private val mAdapter by lazy {
        FindFriendV2Adapter(mData)
    }
    private lateinit var mRecommendHeaderView: View
    private lateinit var mRecommendLayout: LinearLayout
    private lateinit var mRecommendView: RecyclerView
    private lateinit var mRecommendAdapter: FindFriendRecommendAdapter

    /**
     * Null when nothing has been played yet or after stopVoice; playVoice creates it on demand.
     */
    private var mPlayer: MediaPlayer? = null
    /**
     * Compared only while mPlayer is non-null; stopVoice leaves it set, but because mPlayer is
     * then null the next tap always builds a new player.
     */
    private var mPlayingUrl: String? = null
    /**
     * Passed to every getData call and to the adapter, and decides whether the header rows exist.
     */
    private var mViewType: Int = 0
    private val mData: MutableList<FindFriendBeanV2> = mutableListOf()

    private val mRecommendData: MutableList<FindFriendBeanV2> = mutableListOf()

    override fun provideLayout(): Int {
        return R.layout.fragment_find_friend_list
    }

    override fun initView(rootView: View) {
        presenter?.attachView(this)
        // Falls back to the default both when the key is missing and when arguments is null.
        mViewType = arguments?.getInt(FindFriendArgs.ViewTypeKeys.getViewTypeKey(), FindFriendArgs.ViewTypeKeys.getDefaultViewType()) ?: FindFriendArgs.ViewTypeKeys.getDefaultViewType()
        initListView()
        // The lateinit mRecommend fields are initialized only on this path, so any later use of
        // them must check the same view type.
        if (mViewType == FindFriendArgs.ViewTypeKeys.getDefaultViewType()) {
            initRecommendView()
        }
    }

    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        // True requests the first page; the loading overlay stays until showData or dataError
        // switches to content.
        presenter?.getData(mViewType, true)
        mStateLayout.showLoading(true)
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        // Stops any clip when the fragment is hidden so that audio does not continue off-screen.
        stopVoice()
    }

    override fun refreshView() {
        super.refreshView()
        // Refetches only when nothing has loaded yet, so an existing list is not wiped on every
        // refresh.
        if (mData.isEmpty()) {
            presenter?.getData(mViewType, true)
        }
    }

    private fun initListView() {
        val linearLayoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        mReView.layoutManager = linearLayoutManager
        mAdapter.bindToRecyclerView(mReView)
        mAdapter.setViewType(mViewType)
        mAdapter.setLoadMoreView(DefaultLoadMoreView())
        mAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                // getOrNull turns an out-of-range position into a no-op instead of a crash.
                val bean: FindFriendBeanV2 = mData.getOrNull(i) ?: return
                val id: Int = view!!.id
                when (id) {
                    R.id.item_find_friend_v2_iv_hello -> {
                        // Navigation happens only when checkAccess returns false.
                        if (!AccessUtils.checkAccess()) {
                            ARouterHelper.build("/im/ChatActivity")
                                    ?.withString("emId", bean.user.em_username)
                                    ?.withBoolean("sayHi", true)
                                    ?.withParcelable("syUserBean", bean.user)
                                    ?.navigation()
                        }
                    }
                    R.id.item_find_friend_v2_iv_wave -> {
                        val voice = bean.user.voice_url
                        if (voice.isNullOrEmpty()) {
                            // Returns from the whole click handler, so tapping the wave of a user
                            // without a clip does nothing.
                            return
                        }
                        playVoice(voice)
                    }
                    R.id.item_find_friend_v2_iv_voice_chat -> {
                        if (!AccessUtils.checkAccess()) {
                            // context!! throws if the fragment is no longer attached.
                            ChatVoiceConfirmDialog(context!!).setUserInfo(bean.user).show()
                        }
                    }
                }
            }
        }

        mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                // The presenter may receive null when the position is outside mData.
                presenter?.toUserInfo(mData.getOrNull(i))
            }
        }
        mAdapter.setOnLoadMoreListener {
            // False asks for the next page, which showData appends.
            presenter?.getData(mViewType, false)
        }

        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                presenter?.getData(mViewType, true)
            }
        })
        mRefreshLayout.setRefreshHeader(ClassicsHeader(mActivity))

        mStateLayout.setCallback(object : StateLayout.RetryCallback {
            override fun onRetry() {
                // Retrying from the state layout restarts from the first page.
                presenter?.getData(mViewType, true)
            }

        })
    }

    private fun initRecommendView() {
        mRecommendHeaderView = layoutInflater.inflate(R.layout.item_find_friend_list_header_view, null)
        mRecommendLayout = mRecommendHeaderView.findViewById(R.id.find_friend_list_recommend_layout)
        mRecommendView = mRecommendHeaderView.findViewById(R.id.find_friend_list_recommend_view)
        // This header is added first, so it takes index 0.
        mAdapter.setHeaderView(mRecommendHeaderView)
        mRecommendView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        mRecommendAdapter = FindFriendRecommendAdapter(mRecommendData)
        mRecommendAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                // Positions index mRecommendData directly, the list the recommendation adapter
                // wraps.
                presenter?.toUserInfo(mRecommendData.getOrNull(i))
            }
        })
        mRecommendView.adapter = mRecommendAdapter
        mRecommendView.addItemDecoration(SpaceItemDecoration(DensityUtils.dp2px(5f)))
        initMatchView()
    }

    private fun initMatchView() {
        val rootView = layoutInflater.inflate(R.layout.layout_find_friend_match, null)
        val tvXingzuo = rootView.findViewById<TextView>(R.id.layout_find_friend_tv_xingzuo)
        val tvVoice = rootView.findViewById<TextView>(R.id.layout_find_friend_tv_voice)
        val tvFollow = rootView.findViewById<TextView>(R.id.layout_find_friend_tv_follow)
        tvXingzuo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                BaseBlankFragmentActivity.start(context = mActivity, fragmentName = XingZuoMatchFragment::class.java.name)
            }
        })
        tvVoice.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                BaseFragmentActivity.start(context = mActivity, fragmentName = FindFriendFragment::class.java.name, title = "声音匹配")
            }
        })
        tvFollow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only the class name of the fragment returned by navigation is used; the activity
                // is started with that name.
                val fragment = ARouter.getInstance().build("/im/ImAddressListFragment").navigation() as BaseFragment
                BaseFragmentActivity.start(context = mActivity, fragmentName = fragment.javaClass.name)
            }
        })
        // Index 1 places this row after the recommendation header, because initMatchView is called
        // only from initRecommendView.
        mAdapter.setHeaderView(rootView, 1)
    }

    override fun showData(refresh: Boolean, data: List<FindFriendBeanV2>, recommendData: List<FindFriendBeanV2>?, hasMore: Boolean) {
        mStateLayout.showContent()
        // A refresh replaces the list, and a load-more page is appended to it.
        if (refresh) {
            mData.clear()
            mRefreshLayout.finishRefresh()
            mData.addAll(data)
            mAdapter.notifyDataSetChanged()
            // Stopping after the list is replaced clears the playing marker so it cannot point at
            // rows that are gone.
            stopVoice()
        } else {
            mData.addAll(data)
            mAdapter.notifyDataSetChanged()
        }
        // A null or empty result keeps the previous strip; the view-type check also keeps this
        // code away from mRecommendAdapter, which is lateinit and would throw if it was never set.
        if (recommendData != null && recommendData.isNotEmpty() && mViewType == FindFriendArgs.ViewTypeKeys.getDefaultViewType()) {
            mRecommendData.clear()
            mRecommendData.addAll(recommendData)
            mRecommendAdapter.notifyDataSetChanged()
        }
        // Completes the current load first; for example, with hasMore false the footer then
        // switches to its end state and stops asking for pages.
        mAdapter.loadMoreComplete()
        if (!hasMore) {
            mAdapter.loadMoreEnd()
        }
    }

    override fun updateConcern(uid: Int, isConcern: Boolean) {
        mAdapter.updateConcern(uid, isConcern)
    }

    override fun dataError() {
        // On failure the content stays visible with whatever was loaded, the refresh spinner is
        // stopped, and the footer is put in its failed state.
        mStateLayout.showContent()
        mRefreshLayout.finishRefresh()
        mAdapter.loadMoreFail()
    }

    // Tapping the url that is already playing stops it; any other url (re)starts playback
    private fun playVoice(voice: String) {
        // setDataSource can throw for a bad url; the exception is only logged, and mPlayingUrl is
        // not updated.
        try {
            mPlayer?.let {
                if (mPlayingUrl == voice) {
                    stopVoice()
                } else {
                    // reset returns the reused player to its idle state so that a new data source
                    // can be set.
                    it.reset()
                    it.setDataSource(voice)
                    // prepareAsync returns at once; playback begins in the onPrepared callback.
                    it.prepareAsync()
                    it.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                        override fun onPrepared(mp: MediaPlayer?) {
                            mp?.start()
                        }
                    })
                    it.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                        override fun onCompletion(mp: MediaPlayer?) {
                            // Clearing the url on completion lets the next tap on the same clip
                            // play it again instead of stopping it.
                            mAdapter.clearPlaying()
                            mPlayingUrl = null
                        }
                    })
                    mAdapter.setPlayingUrl(voice)
                }
            } ?: kotlin.run {
                mPlayer = MediaPlayer().apply {
                    setDataSource(voice)
                    prepareAsync()
                    setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                        override fun onPrepared(mp: MediaPlayer?) {
                            mp?.start()
                        }
                    })
                    setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                        override fun onCompletion(mp: MediaPlayer?) {
                            mAdapter.clearPlaying()
                            mPlayingUrl = null
                        }
                    })
                }
                mAdapter.setPlayingUrl(voice)
            }
            // This runs after either branch, including the one that just stopped playback.
            mPlayingUrl = voice
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    private fun stopVoice() {
        mPlayer?.let {
            it.stop()
            // The released player is set to null below so that the next playVoice builds a fresh
            // one and never reuses a released player.
            it.release()
        }
        mAdapter.clearPlaying()
        mPlayer = null
    }
}
