/*
 * Shows a paged, pull-to-refresh list of moments and handles the taps on each row. Which feed it
 * loads comes from the "from" argument: square, concern (followed users), or one user's moments.
 * Taps on likes, follows, avatars, comments and rooms either route to other screens or call the
 * presenter. Likes and comments are updated in the list at once and then kept in step by results
 * and EventBus events. One shared MediaPlayer plays the voice clip of a single row at a time. A
 * polling thread and a weakly-held Handler tick that row's time label until playback stops or
 * releasePlayer tears everything down.
 */
package com.draretec.voice.common.ui

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.config.PictureMimeType
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.CommentUpdateEvent
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.LoginChangeEvent
import com.draretec.voice.baselib.bean.MomentLikeUpdateEvent
import com.draretec.voice.baselib.bean.SyMomentBean
import com.draretec.voice.baselib.bean.SyMomentCommentListBean
import com.draretec.voice.baselib.bean.SyMomentListBean
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.baselib.constants.EventCodes
import com.draretec.voice.baselib.util.CommonUtil
import com.draretec.voice.baselib.provider.route.NeedLoginService
import com.draretec.voice.baselib.provider.route.OpenRoomService
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtil
import com.draretec.voice.baselib.widget.WrapContentLinearLayoutManager
import com.draretec.voice.common.R
import com.draretec.voice.common.contact.SyMomentContact
import com.draretec.voice.common.contact.SyMomentPresenter
import com.draretec.voice.common.util.ImagePickerHelper
import com.draretec.voice.common.widget.ClassicsHeader
import com.draretec.voice.common.widget.DefaultLoadMoreView
import com.draretec.voice.common.widget.SyMomentAdapter

import java.io.IOException
import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view through the SyMomentContact.View callbacks. Also acts as the row
 * listener the adapter calls for audio, image and video taps.
 */
class SyMomentRecyclerFragment : BaseMVPFragment<SyMomentPresenter>(), SyMomentContact.View, OnMomentClickListener {
    override fun provideLayout(): Int = R.layout.common_moment_recycler_layout

    private val viewRoot by lazy { findViewById<ViewGroup>(R.id.common_moment_root) }
    private val mRecyclerView by lazy { findViewById<RecyclerView>(R.id.common_moment_recycler_view) }
    private val mRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.common_refresh_layout) }
    /**
     * Built in initListView over mData; null until initView runs.
     */
    private var mAdapter: SyMomentAdapter? = null
    /**
     * Only read when from is the person feed, where it selects whose moments getUserMoment loads.
     */
    private var userId: Int = 0
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * elapsedRealtime of the last accepted like tap; taps within 1000 ms of it are dropped.
     */
    private var lastPraiseClickedTime: Long = 0
    /**
     * The single player for row audio. It is null whenever nothing is loaded, and releasePlayer
     * always resets it to null.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * The audio container view of the row last bound to the player. While that row plays, its tag
     * holds the clip URL, and onAudioClick compares the tag to tell pause from replay.
     */
    private var currentController: View? = null
    /**
     * The polling thread started for each playback; releasePlayer interrupts it so its sleep ends
     * early.
     */
    private var timeThread: Thread? = null
    /**
     * The backing list handed to the adapter. Every change made here is followed by a notify call
     * so the rows match it.
     */
    private var mData: MutableList<SyMomentBean> = ArrayList()
    /**
     * Defaults to the square feed when no argument is given; it also tags routed screens and
     * filters comment events.
     */
    private var from = CommonConstants.MomentType.MOMENT_FROM_SQUARE

    /**
     * 1-based page. A refresh resets it to 1, and each load-more adds 1 before requesting.
     */
    private var currentPage: Int = 1

    private var mCurrentMomentsId = ""

    /**
     * Registers with EventBus before any request so like, comment, login and stop-audio events are
     * not missed; onDestroyView unregisters.
     */
    override fun initView(rootView: View) {
        presenter?.attachView(this)
        EventBus.getDefault().register(this)
        // A missing MOMENT_FROM key, or a null stored value, both fall back to the square feed.
        arguments?.let {
            from = it.getString(CommonConstants.MomentType.MOMENT_FROM, CommonConstants.MomentType.MOMENT_FROM_SQUARE)
                    ?: CommonConstants.MomentType.MOMENT_FROM_SQUARE
            userId = it.getInt(CommonConstants.MomentType.MOMENT_USER_ID)
        }

        // The adapter and list are set up before the first request, so onMomentResult always finds
        // mAdapter ready.
        initListView()
        viewRoot.apply {
            if (from == CommonConstants.MomentType.MOMENT_FROM_PERSON) {
                setBackgroundResource(R.color.color_f7f7f7)
            } else {
                setBackgroundResource(R.color.color_transparent)
            }
        }

        mRefreshLayout.apply {
            setRefreshHeader(ClassicsHeader(context!!))
            setHeaderHeight(60f)
            // A pull-down starts again from page 1; onMomentResult sees page 1 and replaces the
            // list instead of appending.
            setOnRefreshListener {
                LogUtils.print("setOnRefreshListener  ...")
                currentPage = 1
                requestData()
            }
        }
        requestData()
    }

    /**
     * Sends one request to the presenter for the feed chosen by from, using currentPage. Any other
     * from value sends nothing, so the refresh header is never finished.
     */
    private fun requestData() {
        LogUtils.print("requestData from =$from")
        if (from == CommonConstants.MomentType.MOMENT_FROM_SQUARE) {
            presenter?.getMomentSquare(currentPage)
        } else if (from == CommonConstants.MomentType.MOMENT_FROM_CONCERN) {
            presenter?.getConcernMoment(currentPage)
        } else if (from == CommonConstants.MomentType.MOMENT_FROM_PERSON) {
            presenter?.getUserMoment(userId, currentPage)
        }
    }

    /**
     * autoRefresh plays the header animation and fires the refresh listener, which resets to page
     * 1 and reloads.
     */
    override fun refreshView() {
        LogUtils.print("refreshview ")
        mRefreshLayout.autoRefresh()
    }

    /**
     * Pairs with the optimistic toggle in the ll_praise_root click. Example: like true with count
     * 5 goes back to like false with count 4, and the count never drops below 0.
     */
    override fun onPraiseStatusChange(position: Int, isPraised: Boolean) {
        // A like or unlike the server refused is taken back.
        if (!isPraised) mData.getOrNull(position)?.let { it.like = !it.like; it.like_quantity = (it.like_quantity + if (it.like) 1 else -1).coerceAtLeast(0); mAdapter?.notifyItemChanged(position) }
    }

    /**
     * The new follow state is applied 500 ms later, and only if the position still exists in
     * mData.
     */
    override fun onConcernStatusChange(position: Int, isConcern: Boolean) {
        mRecyclerView.postDelayed({
            mData.getOrNull(position)?.let {
                it.is_concern = isConcern
                mAdapter?.notifyItemChanged(position)
            }
        }, 500)
    }

    /**
     * Page 1 counts as a refresh: the list is replaced and the header is finished. A later page is
     * appended. Example: a page of 7 items is under 10, so load-more is closed. A null list on a
     * later page also closes load-more when rows exist.
     */
    override fun onMomentResult(bean: SyMomentListBean?) {
        LogUtils.print("onMomentResult  data${bean?.list?.size}")
        val isRefresh = currentPage == 1
        if (isRefresh) {
            // On a refresh with no result, old rows are cleared so the empty view shows instead of
            // stale moments.
            if (bean == null) {
                if (mData.isNotEmpty()) {
                    mData.clear()
                    mAdapter?.notifyDataSetChanged()
                }
            }
            mRefreshLayout.finishRefresh()
        }
        // Called on every result so the load-more footer never stays stuck in its loading state.
        mAdapter?.loadMoreComplete()
        val beans = bean?.list
        if (beans != null) {
            if (isRefresh) {
                mData.clear()
                mData.addAll(beans)
                mAdapter?.notifyDataSetChanged()
                mRecyclerView.scrollToPosition(0)
            } else {
                val length = mData.size
                mData.addAll(beans)
                mAdapter?.notifyDataSetChanged()
            }
            // Fewer than 10 items is taken as the last page, which stops further load-more calls.
            if (beans.size < 10) {
                mAdapter?.loadMoreEnd()
            }
        } else {
            if (!isRefresh && mData.isNotEmpty()) {
                mAdapter?.loadMoreEnd()
            }
        }
        // Rows were rebound, so the view in currentController may now show another moment.
        // Playback is stopped and the controller dropped.
        releasePlayer()
        currentController = null
    }

    override fun userCommentResult(isSuccess: Boolean) {

    }

    override fun userMomentResult(isSuccess: Boolean) {

    }

    /**
     * Builds the adapter over mData, the layout manager, the divider and the empty view, then
     * wires the row clicks and load-more.
     */
    private fun initListView() {
        mAdapter = SyMomentAdapter(mData, this, from)
        val manager = WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = manager
        // Turning off change animations keeps notifyItemChanged from flashing a row on each like
        // or count update. The cast fails if the animator is not a SimpleItemAnimator, and that is
        // caught.
        try {
            (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        context?.let {
            mRecyclerView.addItemDecoration(CommonUtil.getRecyclerViewDivider(it, R.drawable.im_divider_eeeeee_line))
        }
        // The empty view gets the picture, background, recommend button and message that match the
        // feed type.
        mAdapter?.setEmptyView(R.layout.im_concent_list_empty_view, viewRoot)
        mAdapter?.emptyView?.apply {
            findViewById<ImageView>(R.id.im_item_image)?.let {
                if (from == CommonConstants.MomentType.MOMENT_FROM_PERSON) {
                    it.setBackgroundResource(R.drawable.common_moment_person_icon)
                } else {
                    it.setBackgroundResource(R.drawable.im_drawable_empty_view)
                }
            }

            if (from == CommonConstants.MomentType.MOMENT_FROM_PERSON) {
                findViewById<View>(R.id.im_empty_layout)?.setBackgroundColor(this@SyMomentRecyclerFragment.resources.getColor(R.color.color_f7f7f7))
            } else {
                findViewById<View>(R.id.im_empty_layout)?.setBackgroundColor(this@SyMomentRecyclerFragment.resources.getColor(R.color.color_ffffff))
            }

            val recommendUser = findViewById<TextView>(R.id.im_recommend_user)
            recommendUser?.setOnClickListener { }
            if (from == CommonConstants.MomentType.MOMENT_FROM_SQUARE) {
                recommendUser?.visibility = View.GONE
                findViewById<TextView>(R.id.im_item_name)?.apply {
                    text = "暂无内容"
                }
            } else if (from == CommonConstants.MomentType.MOMENT_FROM_CONCERN) {
                recommendUser?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.im_item_name)?.apply {
                    text = "暂无内容，快去认识一些新朋友吧"
                }
            } else if (from == CommonConstants.MomentType.MOMENT_FROM_PERSON) {
                recommendUser?.visibility = View.GONE
                findViewById<TextView>(R.id.im_item_name)?.apply {
                    text = "快去发布你的第一个动态吧"
                }
            }
        }

        // Each branch drops the tap when isNetNotConnectedShowToast returns false, or when
        // needLogin reports the user must log in first. Position indexes mData directly.
        mAdapter?.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            val mBean = mData[position]
            when (view.id) {
                R.id.img_avatar -> {
                    if (!NetworkUtil.isNetNotConnectedShowToast()) return@setOnItemChildClickListener
                    if (needLogin()) return@setOnItemChildClickListener
                    mBean.currentUser?.let {
                        val bundle = Bundle()
                        bundle.putInt(CommonConstants.PERSON_KEY_USER_ID, it.userid)
                        // The route is resolved only to get the fragment's class name;
                        // BaseFragmentActivity then hosts a new instance with the user id bundle.
                        val fragment: BaseFragment = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as BaseFragment
                        BaseFragmentActivity.start(mActivity, fragment.javaClass.name, bundle)
                    }
                }

                R.id.btn_say_hello -> {
                    if (!NetworkUtil.isNetNotConnectedShowToast()) return@setOnItemChildClickListener
                    if (needLogin()) return@setOnItemChildClickListener
                    val provider = ARouterHelper.build("/im/ChatActivity")
                    provider?.withString("emId", mBean.currentUser?.em_username)
                            ?.withParcelable("syUserBean", mBean.currentUser)
                            ?.navigation()
                }

                // A follow request is sent only when the user is not already followed; the result
                // comes back through onConcernStatusChange.
                R.id.iv_concern_icon -> {
                    if (!NetworkUtil.isNetNotConnectedShowToast()) return@setOnItemChildClickListener
                    if (needLogin()) return@setOnItemChildClickListener
                    mBean.currentUser?.let {
                        if (!it.isConcern) {
                            presenter?.concern(position, it.userid)
                        }
                    }
                }

                R.id.ll_praise_root -> {
                    if (!NetworkUtil.isNetNotConnectedShowToast()) return@setOnItemChildClickListener
                    if (needLogin()) return@setOnItemChildClickListener
                    // Debounce example: a tap 600 ms after the last accepted one is ignored, and
                    // one after 1000 ms goes through.
                    if (SystemClock.elapsedRealtime() - lastPraiseClickedTime < 1000) {
                        return@setOnItemChildClickListener
                    }
                    lastPraiseClickedTime = SystemClock.elapsedRealtime()
                    // The action is taken from the state before the toggle below, so a liked
                    // moment sends DISLIKE.
                    val action = if (mBean.like) CommonConstants.PraiseAction.DISLIKE else CommonConstants.PraiseAction.LIKE
                    presenter?.praise(position, mBean.momentsid.toString(), action)

                    // The list is updated at once, before the server replies. On unlike, the count
                    // is lowered only when it is above 0, so it cannot go negative.
                    if (mBean.like) {
                        mData[position].like = false
                        if (mBean.like_quantity > 0) {
                            mData[position].like_quantity = mBean.like_quantity - 1
                        }
                    } else {
                        mData[position].like = true
                        mData[position].like_quantity = mBean.like_quantity + 1
                    }
                    LogUtils.print("checkMoment", "click praize on Square,like:" + mData[position].like + ",num:" + mData[position].like_quantity)
                    mAdapter?.notifyItemChanged(position)
                }

                R.id.iv_living_icon -> {
                    if (!NetworkUtil.isNetNotConnectedShowToast()) return@setOnItemChildClickListener
                    if (needLogin()) return@setOnItemChildClickListener
                    // Opens the live room of the moment's streamer, passing from as the entry
                    // source.
                    val provider = ARouter.getInstance().build("/voice/openroom").navigation() as OpenRoomService
                    provider.open(mBean.streamer_roomid.toString(), from)
                }

                R.id.ll_comment_root -> {
                    if (!NetworkUtil.isNetNotConnectedShowToast()) return@setOnItemChildClickListener
                    if (needLogin()) return@setOnItemChildClickListener
                    // Opens the moment detail with input flags set so the comment box opens.
                    // Request code 259 makes onActivityResult refresh the list when it returns
                    // RESULT_OK.
                    val fragment = ARouter.getInstance().build("/mine/SySingleMomentRecyclerFragment").navigation() as? BaseFragment
                            ?: return@setOnItemChildClickListener
                    val bundle = Bundle()
                    bundle.putBoolean("show_input", true)
                    bundle.putParcelable("moment", mBean)
                    bundle.putString(CommonConstants.MomentType.MOMENT_FROM, from)
                    bundle.putBoolean("showSoftInput", true)
                    BaseFragmentActivity.startForResultFromFragment(this, fragment.javaClass.name, bundle, 259, "动态详情")
                }

                else -> {
                    // Any other child id opens the same detail screen without the input flags.
                    if (!NetworkUtil.isNetNotConnectedShowToast()) return@setOnItemChildClickListener
                    if (needLogin()) return@setOnItemChildClickListener
                    val fragment = ARouter.getInstance().build("/mine/SySingleMomentRecyclerFragment").navigation() as? BaseFragment
                            ?: return@setOnItemChildClickListener
                    val bundle = Bundle()
                    bundle.putParcelable("moment", mBean)
                    bundle.putString(CommonConstants.MomentType.MOMENT_FROM, from)
                    BaseFragmentActivity.startForResultFromFragment(this, fragment.javaClass.name, bundle, 259, "动态详情")
                }
            }
        }

        //加载更多
        mAdapter?.apply {
            bindToRecyclerView(mRecyclerView)
            setLoadMoreView(DefaultLoadMoreView())
            // Load-more stops at once when the adapter has no rows. Otherwise the next page is
            // requested; onMomentResult appends it because the page is above 1.
            setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                val totalCount = data.size
                if (totalCount <= 0) {
                    loadMoreEnd()
                } else {
                    currentPage++
                    requestData()
                }
            }, mRecyclerView)
        }
    }

    /**
     * Syncs a like made on another screen by matching momentsid; moments not in this list are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLikeChange(event: MomentLikeUpdateEvent) {
        val position = mData.indexOfFirst { it.momentsid == event.bean.momentsid }
        if (position == -1) return
        mData.getOrNull(position)?.apply {
            like = event.bean.like
            like_quantity = event.bean.like_quantity
            mAdapter?.notifyItemChanged(position)
        }

    }


    /**
     * Has three cases. A tap on the playing row whose tag matches the URL pauses it. A second tap
     * on the same row starts it again. A tap on any other row releases the old player, resets the
     * old row's label, and prepares a new player asynchronously. Failures in setup are caught and
     * printed.
     */
    override fun onAudioClick(audioUrl: String, audioContainer: View) {
        if (audioUrl.length < 1) return
        try {
            if (currentController != null && currentController == audioContainer && mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying && "${currentController!!.tag}" == audioUrl) {
                    //点击到同一个播放按钮，并且现在处于播放状态，暂停播放
                    mediaPlayer!!.pause()
                    // Duration and position are in milliseconds; dividing by 100 gives tenths.
                    // Example: 15000 ms with position 4000 gives 150 - 40 = 110 left.
                    val max = mediaPlayer!!.duration / 100
                    val forTime = max - mediaPlayer!!.currentPosition / 100
                    updatePlayTime(false, if (forTime < 0) 0 else forTime)
                } else {
                    //同一个音频重新播放
                    startPlayback()
                    // start on the same player resumes a paused clip, or plays again after
                    // completion.
                    val max = mediaPlayer!!.duration / 100
                    updatePlayTime(true, max)

                    //更新当前的判断值
                    audioContainer.tag = audioUrl
                    startTimeThreadPrivate()
                }
            } else {
                //点击到不是正在播放的按钮
                releasePlayer()
                // releasePlayer has already set mediaPlayer to null, so max is 0 here. The
                // non-playing branch of updatePlayTime ignores it anyway.
                val max = (mediaPlayer?.duration ?: 0) / 100
                updatePlayTime(false, max)

                // currentController switches only after the old row's label was reset above, since
                // updatePlayTime acts on currentController.
                currentController = audioContainer

                mediaPlayer = MediaPlayer()
                mediaPlayer?.apply {
                    setDataSource(audioUrl)
                    // On error the player is reset and the row tag cleared. Returning false lets
                    // MediaPlayer go on to call the completion listener.
                    setOnErrorListener { mp, what, extra ->
                        mp.reset()
                        updatePlayTime(false, 0)

                        audioContainer.tag = null
                        currentController = null
                        false
                    }

                    // Clearing the tag makes the next tap on this row take the replay branch
                    // instead of pause.
                    setOnCompletionListener {
                        val max = (mediaPlayer?.duration ?: 0) / 100
                        updatePlayTime(false, max)

                        audioContainer.tag = null
                    }
                    setOnBufferingUpdateListener { mp, percent -> }
                    // Playback and the ticking thread start only once the async prepare finishes,
                    // since start before prepare is not valid.
                    setOnPreparedListener {
                        startPlayback()
                        val max = it.duration / 100
                        updatePlayTime(true, max)

                        audioContainer.tag = audioUrl
                        startTimeThreadPrivate()
                    }
                    prepareAsync()//异步
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
        }
    }

    /**
     * 更新音频文件的提示文案
     */
    fun updatePlayTime(isPlay: Boolean, maxSecond: Int = 0) {
        // Only touches the row when it is visible and attached, because a recycled or detached
        // view may belong to another moment. The total length is read from the time view's tag; a
        // missing or non-numeric tag ends the call.
        if (
            currentController != null &&
            currentController!!.visibility == View.VISIBLE &&
            currentController!!.isAttachedToWindow
        ) {
            val moment_audio_controller = currentController!!.findViewById<View>(R.id.moment_audio_controller)
            val moment_audio_time = currentController!!.findViewById<TextView>(R.id.moment_audio_time)
            if (isPlay) {
                moment_audio_controller?.setBackgroundResource(R.drawable.moment_audio_pause)
                // Shows the smaller of the tag value and maxSecond. Example: tag 120 and remaining
                // 110 shows 110; tag 100 shows 100.
                val currentTime = "${moment_audio_time.tag}".toIntOrNull() ?: return
                if (currentTime < maxSecond) {
                    moment_audio_time.text = AppUtil.showVoiceTime(currentTime)
                } else {
                    moment_audio_time.text = AppUtil.showVoiceTime(maxSecond)
                }
            } else {
                // maxSecond is not used here; the label goes back to the clip length held in the
                // tag.
                moment_audio_controller?.setBackgroundResource(R.drawable.moment_audio_play)
                moment_audio_time.text = AppUtil.showVoiceTime("${moment_audio_time.tag}".toIntOrNull() ?: return)
            }
        }
    }

    /**
     * 开始计时更新播放时间
     */
    private fun startTimeThreadPrivate() {
        // Polls every 100 ms while the captured player is playing, posting message 100 to the
        // main-thread handler. It exits when playback stops, or when the sleep is interrupted by
        // releasePlayer.
        timeThread = Thread(Runnable {
            mediaPlayer?.let {
                try {
                    // Holds the player captured at start. If releasePlayer releases it meanwhile,
                    // the isPlaying call throws, and the catch ends the loop.
                    while (it.isPlaying) {
                        myHandler.sendEmptyMessage(100)
                        Thread.sleep(100)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        )
        timeThread!!.start()
    }

    /**
     * Holds the fragment weakly so queued tick messages do not keep it alive. Message 100
     * recomputes the remaining time and redraws the row.
     */
    class MyHandler constructor(fragment: SyMomentRecyclerFragment) : Handler() {
        private val mFragment = WeakReference<SyMomentRecyclerFragment>(fragment)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = mFragment.get() as SyMomentRecyclerFragment
            when (msg.what) {
                100 -> {
                    // Example: duration 8000 ms and position 9000 ms give 80 - 90 = -10, which is
                    // clamped to 0.
                    val max = (fragment.mediaPlayer?.duration ?: 0) / 100
                    var forTime = max - (fragment.mediaPlayer?.currentPosition ?: 0) / 100
                    forTime = if (forTime < 0) 0 else forTime
                    fragment.mediaPlayer?.let {
                        if (!it.isPlaying) {
                            fragment.updatePlayTime(false, max)
                        } else {
                            fragment.updatePlayTime(true, forTime)
                        }
                    }
                }
            }
        }
    }

    /**
     * Created with the fragment. Handler() binds to the looper of the thread that constructs the
     * fragment.
     */
    private val myHandler = MyHandler(this)

    /**
     * 开始播放
     */
    private fun startPlayback() {
        // Only IOException is caught here; onAudioClick's own catch covers other errors.
        try {
            mediaPlayer?.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Updates the comment count of every row with the same momentsid, but only for events tagged
     * with this feed type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentChange(event: CommentUpdateEvent) {
        LogUtils.print("checkMoment", "onCommentChange,num=${event.number},pos=${event.momentId}")
        LogUtils.print("onCommentChange  event=$event ${event.number} ${event.dataType}  momentId=${event.momentId}   mData.size=${mData.size} ${mData.getOrNull(0)?.currentUser?.username}")
        if (event.dataType == from) {
            // Posted so the change runs after any layout pass in progress on the list.
            mRecyclerView.post {
                mData.forEachIndexed { index, it ->
                    if (it.momentsid == event.momentId) {
                        it.comment_quantity = event.number
                        mAdapter?.notifyItemChanged(index)
                    }
                }
                LogUtils.print("checkMoment", "onCommentChange,view change do Called!")
            }
        }
    }

    override fun onCommentResult(bean: SyMomentCommentListBean?) {
    }

    /**
     * Handles only the stop-audio event type; other EventMessage types pass through untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        LogUtils.print("MessageListFragment  $message")
        when (message.type) {
            // After releasePlayer the player is null, so 0 is passed; the row label still resets
            // from its tag.
            EventCodes.eventTypeStopAudio() -> {
                LogUtils.print(" onEvent $message")
                releasePlayer()
                updatePlayTime(false, (mediaPlayer?.duration ?: 0) / 100)
            }
        }
    }

    /**
     * Safe to call at any time: a null player is skipped, and errors from pause or release are
     * swallowed. mediaPlayer always ends null.
     */
    private fun releasePlayer() {
        try {
            mediaPlayer?.apply {
                if (isPlaying) {
                    pause()
                }
                release()
            }
        } catch (e: Exception) {
        } finally {
            mediaPlayer = null
        }
        // Stops the ticker and drops queued tick messages so no stale update reaches a row after
        // the player is gone.
        timeThread?.interrupt()
        myHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Unregisters the EventBus subscriber and frees the player so neither outlives the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        releasePlayer()
    }

    /**
     * selectIndex must be a valid index of urls. Every preview item uses the MIME type of the
     * selected URL.
     */
    override fun onImageViewClick(urls: List<String>, selectIndex: Int) {
        if (!urls.isNullOrEmpty()) {
            val pictureType = PictureMimeType.getImageMimeType(urls[selectIndex])
            val modelList = urls.map { ImagePickerHelper.createMedia(it, pictureType) }
            ImagePickerHelper.previewImages(selectIndex, modelList, fragment = this@SyMomentRecyclerFragment)
        }
    }

    /**
     * A null cover is passed on as an empty string.
     */
    override fun onVideoClick(videoUrl: String, coverUrl: String?) {
        if (videoUrl.isNotEmpty()) {
            activity?.let { ImagePickerHelper.previewVideo(activity = it, videoUrl = videoUrl, coverUrl = coverUrl ?: "") }
        }
    }

    /**
     * Any login change reloads from page 1, since likes and follow states depend on who is logged
     * in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChange(loginEvent: LoginChangeEvent) {
        LogUtils.print("loginEvent    mData.size=${mData.size}")
        refreshView()
    }

    /**
     * Returns true when the user must log in first; callers then drop the tap.
     */
    fun needLogin(): Boolean {
        val needLoginService = ARouter.getInstance().build("/voice/needlogin/init").navigation() as NeedLoginService
        return needLoginService.needLogin(mActivity)
    }

    /**
     * 259 matches the request code used when opening the moment detail; a RESULT_OK return reloads
     * the list from page 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == 259) {
            refreshView()
        }
    }
}
