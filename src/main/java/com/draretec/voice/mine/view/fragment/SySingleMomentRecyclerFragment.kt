/*
 * Shows one moment and its comment thread, and lets the user like it, comment on it, reply to
 * comments and play its audio. initView reads the moment and its source tag from the fragment
 * arguments, builds the moment list and the comment list, and calls requestData; the presenter
 * answers through the SyMomentContact.View callbacks. Comment totals travel as CommentUpdateEvent
 * through EventBus, and this fragment also receives its own events to update the moment row. Audio
 * uses one shared MediaPlayer, the container view that is currently playing, and a polling thread
 * that posts ticks to MyHandler to repaint the remaining time.
 */
package com.draretec.voice.mine.view.fragment

import android.app.Activity
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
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
import com.draretec.voice.baselib.bean.SyMomentCommentBean
import com.draretec.voice.baselib.bean.SyMomentCommentListBean
import com.draretec.voice.baselib.bean.SyMomentListBean
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.baselib.constants.EventCodes
import com.draretec.voice.baselib.provider.ISYCommonService
import com.draretec.voice.baselib.provider.route.FeedBackService
import com.draretec.voice.baselib.provider.route.NeedLoginService
import com.draretec.voice.baselib.provider.route.OpenRoomService
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.ConfirmDialog
import com.draretec.voice.baselib.util.CommonUtil
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtil
import com.draretec.voice.baselib.widget.WrapContentLinearLayoutManager
import com.draretec.voice.common.R
import com.draretec.voice.common.contact.SyMomentContact
import com.draretec.voice.common.contact.SyMomentPresenter
import com.draretec.voice.common.ui.OnMomentClickListener
import com.draretec.voice.common.util.ImagePickerHelper
import com.draretec.voice.common.widget.ClassicsHeader
import com.draretec.voice.common.widget.SyMomentAdapter
import com.draretec.voice.common.widget.SyMomentCommentsAdapter
import com.draretec.voice.common.widget.SySingleMomentAdapter
import com.draretec.voice.input.lib.SyCommentInputLayout
import com.draretec.voice.mine.widget.MomentLoadMoreView

import java.io.IOException
import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 单条动态
 * */
@Route(path = "/mine/SySingleMomentRecyclerFragment")
class SySingleMomentRecyclerFragment : BaseMVPFragment<SyMomentPresenter>(), SyMomentContact.View, OnMomentClickListener {

    /**
     * The lazy views call findViewById on first access, so they are only valid once the layout
     * from provideLayout is inflated, which is the case from initView on.
     */
    private val viewRoot: ViewGroup by lazy {
        findViewById(R.id.common_moment_root) as ViewGroup
    }

    private val mRecyclerView: RecyclerView by lazy {
        findViewById(R.id.common_moment_recycler_view) as RecyclerView
    }

    private val mCmtsRecyclerView: RecyclerView by lazy {
        findViewById(R.id.common_comment_recycler_view) as RecyclerView
    }

    private val mRefreshLayout: SmartRefreshLayout by lazy {
        findViewById(R.id.common_refresh_layout) as SmartRefreshLayout
    }

    private val mInputLayout: SyCommentInputLayout by lazy {
        findViewById(R.id.common_moment_input) as SyCommentInputLayout
    }

    /**
     * The moment to show, read from the arguments under the key "moment"; when it is null,
     * requestData shows no row and the id strings sent to the presenter come from a null value.
     */
    val mMoment: SyMomentBean? by lazy {
        arguments?.getParcelable<SyMomentBean>("moment")
    }
    val showInputStartUp: Boolean by lazy {
        arguments?.getBoolean("show_input") ?: false
    }

    /**
     * The player shared by every audio row; onAudioClick replaces it with a new one for each new
     * container, and releasePlayer sets it back to null.
     */
    private var mediaPlayer: MediaPlayer? = null;
    /**
     * The audio container view whose controller icon and time text updateCurrentController
     * repaints; its tag holds the url loaded into it.
     */
    private var currentController: View? = null
    private var timeThread: Thread? = null;
    override fun provideLayout(): Int = R.layout.common_moment_detail_recycler_layout

    private var mMomentAdapterView: SyMomentAdapter? = null

    private var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * Time from SystemClock.elapsedRealtime of the last accepted like, used by likeMoment to
     * ignore taps less than 1000 ms apart.
     */
    private var lastPraiseClickedTime: Long = 0
    /**
     * The last comment total reported by the server, used to decide when paging ends and whether a
     * first comment should raise the count to 1.
     */
    private var commentCount = 0

    val COMMENT_FRAGMENT_TAG = "comment_fragment"

    private val mMomentData = mutableListOf<SyMomentBean>()
    private val mCommentsData = mutableListOf<SyMomentCommentBean>()
    /**
     * The adapter is built on mCommentsData itself, so every change is made in place on that list
     * and then followed by a notify call.
     */
    private val mCommentsAdapter = SyMomentCommentsAdapter(mCommentsData)

    /**
     * One-based page of comments; page 1 replaces the list and any higher page appends to it.
     */
    private var currentPage = 1
    private var momentType = 0;
    private var from = CommonConstants.MomentType.MOMENT_FROM_SQUARE;


    override fun initView(rootView: View) {

        // The view is attached before requestData below so the presenter has somewhere to deliver
        // results.
        presenter?.attachView(this)
        // Registering here, before any request, lets onCommentChange receive the
        // CommentUpdateEvent this fragment posts from onCommentResult; onDestroyView unregisters.
        EventBus.getDefault().register(this)

        // getString supplies the default when the key is absent, and the elvis covers the case
        // where there are no arguments at all.
        from = arguments?.getString(CommonConstants.MomentType.MOMENT_FROM, CommonConstants.MomentType.MOMENT_FROM_SQUARE)
                ?: CommonConstants.MomentType.MOMENT_FROM_SQUARE

        // Read from the arguments under the MOMENT_USER_ID key, defaulting to 0 when the key or
        // the arguments are missing.
        momentType = arguments?.getInt(CommonConstants.MomentType.MOMENT_USER_ID, 0) ?: 0

        initMomentListView()

        initCommentsListViewFull()
        mRefreshLayout.setRefreshHeader(ClassicsHeader(context!!))
        mRefreshLayout.setHeaderHeight(60f)
        mRefreshLayout.setOnRefreshListener {
            LogUtils.d("setOnRefreshListener  ...")
            // A pull to refresh restarts paging, so onCommentResult will replace the comments
            // rather than append them.
            currentPage = 1
            requestData()
        }

        requestData()

        // The input opens at start only if showInput's network and login checks pass.
        if (showInputStartUp) {
            showInput()
        }

        mInputLayout.setCallback(object : SyCommentInputLayout.Callback {
            override fun onMessageSend(message: String) {
                // The loading state stays up until userCommentResult calls showContent.
                mStateLayout.showLoading(true)
                mInputLayout.clearDataHide()

                // mCurrentCommentId is set by a reply action; it is cleared right after sending,
                // so only the next message is sent as a reply and later ones go to the moment
                // itself.
                presenter?.sendComment(message, mMoment?.momentsid.toString(), mCurrentCommentId)
                mCurrentCommentId = ""
            }

            override fun onLikeClick() {
                likeMoment(mMoment?.momentsid ?: 0)
            }

            override fun onHide() {
            }

        })

        // The like button in the input bar starts from the moment's own like flag.
        mInputLayout.setLikeBtn(mMoment?.like ?: false)

        //titleBar
        if (activity is BaseFragmentActivity) {
            (activity as BaseFragmentActivity).getTitleLayout().apply {
                setRightIcon(R.drawable.sy_drawable_black_more)
                setRightClickListener(View.OnClickListener {
                    // Equal user ids mean the viewer owns the moment, so the sheet offers delete
                    // and hides report; when both ids are null they also compare equal.
                    val isSelf = mMoment?.userid == ISYCommonService.getLoginUser()?.userid
                    showBottomDialog(showDeleteMoment = isSelf, showReport = !isSelf)
                })
            }

        }
    }

    /**
     * Shows the moment from the arguments as a one item list through onMomentResult, then requests
     * the comments for currentPage in pages of 10.
     */
    private fun requestData() {
        LogUtils.d("requestData from = single")
        mMoment?.let { bean ->
            val data = SyMomentListBean(listOf(bean))
            onMomentResult(data)
        }

        presenter?.getCommentList(mMoment?.momentsid.toString(), currentPage, 10)
    }


    /**
     * autoRefresh runs the refresh listener set in initView, which resets currentPage to 1 and
     * calls requestData.
     */
    override  fun refreshView() {
       LogUtils.d("refreshview ")
       mRefreshLayout.autoRefresh()
    }


    /*评论回调*/
    override fun onCommentResult(bean: SyMomentCommentListBean?) {
        // Only a first page request was started by the refresh header, so only that one closes it;
        // loadMoreComplete runs for every result.
        if (currentPage == 1) {
            mRefreshLayout.finishRefresh()
        }
        mCommentsAdapter.loadMoreComplete()
        LogUtils.d("checkMoment", "onCommentResult from getCommentList1,num=${bean?.count}")
        bean?.let {
            // The event posted next also reaches onCommentChange here, which writes this total
            // into the moment row.
            commentCount = bean.count
            EventBus.getDefault().post(CommentUpdateEvent(number = commentCount, momentId = mMoment?.momentsid
                    ?: 0, dataType = from))
            if (currentPage == 1) {
                mCommentsData.clear()
                mCommentsData.addAll(bean.list)
                mCommentsAdapter.notifyDataSetChanged()
                mCmtsRecyclerView.scrollToPosition(0)
            } else {
                val max = mCommentsData.size
                mCommentsData.addAll(bean.list)
                mCommentsAdapter.notifyDataSetChanged()
            }
            // Paging ends once the loaded count reaches the total; for example, with a total of 23
            // and pages of 10, pages 1 and 2 give 20 and page 3 gives 23, so load more ends after
            // page 3. An empty list with a total of 0 does not end paging.
            if (mCommentsData.size >= commentCount && mCommentsData.size != 0) {
                mCommentsAdapter.loadMoreEnd()
            }
        } ?: let {
            // A null result after the first page ends paging; a null first page empties the list
            // and reports a total of 0.
            if (currentPage != 1 && mCommentsData.isNotEmpty()) {
                mCommentsAdapter.loadMoreEnd()
            } else if (currentPage == 1) {
                mCommentsData.clear()
                mCommentsAdapter.notifyDataSetChanged()
                LogUtils.d("checkMoment", "onCommentResult from getCommentList2,num=null")
                EventBus.getDefault().post(CommentUpdateEvent(number = 0, momentId = mMoment?.momentsid ?: 0, dataType = from))
            }
        }
    }


    /*用户评论成功回调*/
    override fun userCommentResult(success: Boolean) {
        // Hides the loading state shown by onMessageSend, whether or not the send worked.
        mStateLayout.showContent()

        LogUtils.d("checkMoment", "userCommentResult,success=$success,num=$commentCount")
        // With no comments yet, the row count is raised to 1 at once instead of waiting for the
        // reload.
        if (success && commentCount == 0) {
            EventBus.getDefault().post(CommentUpdateEvent(number = 1, momentId = mMoment?.momentsid ?: 0, dataType = from))
        }

        if (success) {
            // A successful comment reloads page 1 so the new comment and the server total show up.
            refreshView()
        }
    }


    override  fun onConcernStatusChange(position: Int, isSuccess: Boolean) {
        // The flag is applied after 500 ms, and dropped if the list no longer has that position.
        mRecyclerView.postDelayed({
            mMomentData.getOrNull(position)?.let {
                it.is_concern = isSuccess
                mMomentAdapterView?.notifyItemChanged(position)
            }
        }, 500);

    }


    /**
     * Any non-null list replaces the rows; the player is released and the current controller
     * dropped even when data is null, because the rows may now hold other views.
     */
    override  fun onMomentResult(data: SyMomentListBean?) {
        LogUtils.d("onMomentResult  data${data?.list?.size}")
        data?.list?.let {
            mMomentData.clear()
            mMomentData.addAll(it)
            mMomentAdapterView?.notifyDataSetChanged()

            mRecyclerView.scrollToPosition(0);
        }

        releasePlayer()
        currentController = null

    }

    /**
     * Builds the moment list adapter and its empty view, then binds the adapter last, after every
     * listener is set.
     */
    private fun initMomentListView() {
        mMomentAdapterView = SySingleMomentAdapter(mMomentData, this, from)
        val layoutManager = WrapContentLinearLayoutManager(context, OrientationHelper.VERTICAL, false);
        mRecyclerView.layoutManager = layoutManager

        // Change animations are turned off so notifyItemChanged redraws a row without a cross
        // fade; the cast throws if the animator is missing or of another type, and that is caught.
        try {
            (mRecyclerView.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        context?.let {
            mRecyclerView.addItemDecoration(CommonUtil.getRecyclerViewDivider(it, R.drawable.im_divider_eeeeee_line))
        }

        // The empty view's image, background, recommend button and text depend on the source tag
        // from the arguments.
        mMomentAdapterView?.setEmptyView(R.layout.im_concent_list_empty_view, viewRoot)
        mMomentAdapterView?.emptyView?.findViewById<ImageView>(R.id.im_item_image)?.let {
            if (from == CommonConstants.MomentType.MOMENT_FROM_PERSON) {
                it.setBackgroundResource(R.drawable.common_moment_person_icon)
            } else {
                it.setBackgroundResource(R.drawable.im_drawable_empty_view)
            }
        }

        mMomentAdapterView?.emptyView?.findViewById<RelativeLayout>(R.id.im_empty_layout)?.let {
            it.setBackgroundColor(getResources().getColor(R.color.color_f7f7f7))
        }
        val recommendView = mMomentAdapterView?.emptyView?.findViewById<TextView>(R.id.im_recommend_user)
        recommendView?.setOnClickListener(View.OnClickListener { })


        if (from == CommonConstants.MomentType.MOMENT_FROM_SQUARE) {
            recommendView?.visibility = View.GONE
            mMomentAdapterView?.emptyView?.findViewById<TextView>(R.id.im_item_name)?.text = "暂无内容"

        } else if (from == CommonConstants.MomentType.MOMENT_FROM_CONCERN) {
            recommendView?.visibility = View.VISIBLE
            mMomentAdapterView?.emptyView?.findViewById<TextView>(R.id.im_item_name)?.text = "暂无内容，快去认识一些新朋友吧"
        } else if (from == CommonConstants.MomentType.MOMENT_FROM_PERSON) {
            recommendView?.visibility = View.GONE
            mMomentAdapterView?.emptyView?.findViewById<TextView>(R.id.im_item_name)?.text = "快去发布你的第一个动态吧"

        }

        // Each child action returns early without network, or when checkLogin reports that login
        // is needed.
        mMomentAdapterView?.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, pos: Int) {
                val item = mMomentData[pos];
                when (view.id) {
                    R.id.iv_concern_icon -> {

                        if (!NetworkUtil.isConnected()) {
                            return
                        }
                        if (checkLogin()) {
                            return
                        }
                        val userInfo = item.currentUser
                        userInfo?.let {
                            // Follow is only requested for a user not yet followed; the result
                            // returns through onConcernStatusChange with the same position.
                            if (!userInfo.isConcern) {
                                presenter?.concern(pos, userInfo.userid)
                            }
                        }

                    }
                    R.id.iv_living_icon -> {

                        if (!NetworkUtil.isConnected()) {
                            return
                        }
                        if (checkLogin()) {
                            return
                        }
                        (ARouter.getInstance().build("/voice/openroom").navigation() as OpenRoomService)
                                .open(item.streamer_roomid.toString(), from)

                    }
                    R.id.btn_say_hello -> {
                        if (!NetworkUtil.isConnected()) {
                            return
                        }
                        if (checkLogin()) {
                            return
                        }
                        ARouterHelper.build("/im/ChatActivity")
                                ?.withString("emId", item.currentUser?.em_username)
                                ?.withParcelable("syUserBean", item.currentUser)
                                ?.navigation()
                    }
                    R.id.img_avatar -> {
                        if (!NetworkUtil.isConnected()) {
                            return
                        }
                        if (checkLogin()) {
                            return
                        }
                        val userInfo = item.currentUser
                        userInfo?.let {
                            val bundle = Bundle()
                            bundle.putInt(CommonConstants.PERSON_KEY_USER_ID, userInfo.userid)
                            // The routed fragment instance only supplies its class name;
                            // BaseFragmentActivity.start is given that name and the bundle holding
                            // the user id.
                            val toFragment = (ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as BaseFragment)
                            BaseFragmentActivity.start(mActivity, toFragment::class.java.name, bundle)
                        }
                    }
                }

            }

        }





        // The moment list never pages; only the comment list loads more.
        mMomentAdapterView?.setEnableLoadMore(false)
        mMomentAdapterView?.bindToRecyclerView(mRecyclerView)
    }


    /**
     * Sets up the comment list: long press opens the action sheet, reply and avatar taps are
     * handled, and scrolling to the end requests the next page.
     */
    private fun initCommentsListViewFull() {
        val layoutManager = WrapContentLinearLayoutManager(context, OrientationHelper.VERTICAL, false);
        mCmtsRecyclerView.layoutManager = layoutManager

        mCommentsAdapter.setEmptyView(R.layout.im_concent_list_empty_view, viewRoot)

        mCommentsAdapter.emptyView?.findViewById<TextView>(R.id.im_item_name)?.text = "暂无评论，快去抢沙发吧"
        mCommentsAdapter.emptyView?.findViewById<ImageView>(R.id.im_item_image)?.visibility = View.GONE

        mCommentsAdapter.onItemChildLongClickListener = object : BaseQuickAdapter.OnItemChildLongClickListener {
            override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>?, view: View, i: Int): Boolean {
                val comment = mCommentsData.getOrNull(i)
                comment?.let { item ->
                    LogUtils.d("txt_content  showBottomDialog ")
                    // Delete is offered to the author of the comment or the owner of the moment; a
                    // null on both sides of a comparison also counts as a match.
                    val isSelf = item.getCurrentUser()?.userid == ISYCommonService.getLoginUser()?.userid || (mMoment?.userid == ISYCommonService.getLoginUser()?.userid)
                    showBottomDialog(false, isSelf, true, true, item)
                }
                // Returning true consumes the long press, so no click follows it.
                return true
            }
        }

        mCommentsAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, i: Int) {
                LogUtils.d("setOnItemChildClickListener  view = ${view}   momentId = ${i}")
                val comment = mCommentsData.getOrNull(i)

                when (view.id) {
                    R.id.img_avatar -> {
                        (ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as? BaseFragment)?.run {
                            val bundle = Bundle()
                            val userId = mCommentsData.get(i).getCurrentUser()?.userid ?: 0
                            bundle.putInt(CommonConstants.PERSON_KEY_USER_ID, userId)
                            // The qualified mActivity is needed because inside run the receiver is
                            // the routed fragment.
                            BaseFragmentActivity.start(this@SySingleMomentRecyclerFragment.mActivity, this::class.java.name, bundle)
                        }
                    }
                    R.id.cmt_reply -> {
                        comment?.let { item ->
                            mCurrentCommentId = item.commentid.toString()
                            // The reply target is stored as the edit text's tag, and
                            // mCurrentCommentId makes the next onMessageSend a reply.
                            mInputLayout.getEditTextView().tag = "回复 ${item.username}"
                            mInputLayout.show()
                        }
                    }
                }
            }
        }

        mCommentsAdapter.apply {
            bindToRecyclerView(mCmtsRecyclerView)
            setLoadMoreView(MomentLoadMoreView())
            // Each load more advances currentPage before requesting, and onCommentResult appends
            // that page.
            setOnLoadMoreListener({
                currentPage++
                presenter?.getCommentList(mMoment?.momentsid.toString(), currentPage, 10)
            }, mCmtsRecyclerView)
        }
    }

    override fun onPraiseStatusChange(position: Int, isSuccess: Boolean) {
    }




    /**
     * Opens the comment input only with a network connection and when checkLogin does not report
     * that login is needed.
     */
    private fun showInput() {
        if (!NetworkUtil.isConnected()) {
            return
        }
        if (checkLogin()) {
            return
        }

        mInputLayout.show()
    }


    /**
     * Likes or unlikes a moment and updates the row at once, without waiting for the server.
     */
    private fun likeMoment(momentId: Int) {
        if (!NetworkUtil.isConnected()) {
            return
        }
        if (checkLogin()) {
            return
        }

        // SystemClock.elapsedRealtime is monotonic, so a clock change cannot bypass this 1000 ms
        // debounce.
        if (SystemClock.elapsedRealtime() - lastPraiseClickedTime < 1000) {
            return
        }
        lastPraiseClickedTime = SystemClock.elapsedRealtime();

        val position = mMomentData.indexOfFirst { it.momentsid == momentId }
        // indexOfFirst returns -1 when the id is not in the list, the same value as
        // RecyclerView.NO_POSITION.
        if (position == RecyclerView.NO_POSITION) {
            return
        }

        val item = mMomentData.get(position)

        // The action comes from the state before the toggle below, so a liked moment sends
        // DISLIKE.
        presenter?.praise(position, item.momentsid.toString(), if (item.like) {
            CommonConstants.PraiseAction.DISLIKE
        } else {
            CommonConstants.PraiseAction.LIKE
        })

        // For example, an unliked moment with 5 likes becomes liked with 6, and a liked one with 0
        // stays at 0 instead of going negative.
        if (item.like) {
            mMomentData.get(position).like = false
            if (item.like_quantity > 0) {
                mMomentData.get(position).like_quantity = item.like_quantity - 1
            }
        } else {
            mMomentData.get(position).like = true
            mMomentData.get(position).like_quantity = item.like_quantity + 1
        }
        mMomentAdapterView?.notifyItemChanged(position)
        // The changed bean is posted so other screens can apply the same like state.
        EventBus.getDefault().post(MomentLikeUpdateEvent(bean = mMomentData.get(position)))

    }

    private var mCurrentCommentId = ""

    /**
     * Builds a new bottom sheet on each call; each row is shown only when its flag is true, and
     * every row click closes the sheet.
     */
    private fun showBottomDialog(showDeleteMoment: Boolean = false, showDeleteComment: Boolean = false, showReport: Boolean = false, showReply: Boolean = false, comment: SyMomentCommentBean? = null) {
        if (!NetworkUtil.isConnected()) {
            return
        }
        if (checkLogin()) {
            return
        }

        bottomSheetDialog = BottomSheetDialog(context!!)
        val bottomView = LayoutInflater.from(mActivity).inflate(R.layout.common_dialog_delete_layout, null)
        bottomView.findViewById<View>(R.id.rl_delete_layout).let {
            it.setOnClickListener {
                // When both delete flags are true, the comment delete is the one carried out.
                if (showDeleteComment) {
                    ConfirmDialog(activity!!).setContent("是否删除评论？").setCancelText("取消", true).setConfirmText("确定", true)
                            .setConfirmListener(View.OnClickListener { presenter?.operateComment(null, CommonConstants.CommentAction.DEL, mMoment?.momentsid?.toString() ?: "", comment?.commentid?.toString() ?: "") })
                            .setCancelListener(View.OnClickListener { })
                            .show()
                } else if (showDeleteMoment) {
                    ConfirmDialog(activity!!).setContent("是否删除动态？").setCancelText("取消", true).setConfirmText("确定", true)
                            .setConfirmListener(View.OnClickListener { presenter?.deleteMoment(mMoment?.momentsid?.toString() ?: "") })
                            .show()
                }
                bottomSheetDialog?.cancel()
            }
            // Visibility is set after the listener; a hidden row simply never receives the click.
            it.visibility = if (showDeleteComment || showDeleteMoment) View.VISIBLE else View.GONE
        }

        bottomView.findViewById<View>(R.id.rl_report_layout).let {
            it.setOnClickListener {
                ConfirmDialog(activity!!).setContent("是否举报该条动态？").setCancelText("取消", true).setConfirmText("确定", true)
                        .setConfirmListener(View.OnClickListener { (ARouter.getInstance().build("/feedback/load").navigation() as FeedBackService).open(mActivity, 2, mMoment?.userid ?: -1) })
                        .show()
                bottomSheetDialog?.cancel()
            }
            it.visibility = if (showReport) View.VISIBLE else View.GONE
        }

        bottomView.findViewById<View>(R.id.rl_reply_layout).let {
            it.setOnClickListener {

                // Same reply setup as the reply button in the comment list.
                comment?.let { it ->
                    mCurrentCommentId = it.commentid.toString();
                    mInputLayout.getEditTextView().tag = "回复 ${it.username}"
                    mInputLayout.show()
                }

                bottomSheetDialog?.cancel()
            }
            it.visibility = if (showReply) View.VISIBLE else View.GONE
        }


        bottomView.findViewById<View>(R.id.rl_cancel_layout).also {
            it.setOnClickListener {
                bottomSheetDialog?.cancel()
            }
        }


        bottomSheetDialog?.setContentView(bottomView)
        // The sheet's container is looked up after setContentView and made transparent, so the
        // inflated layout's own background shows.
        val mDialogBehavior = bottomSheetDialog!!.delegate.findViewById<View>(R.id.design_bottom_sheet)!! as FrameLayout
        mDialogBehavior.setBackgroundColor(activity!!.getResources().getColor(android.R.color.transparent))
        bottomSheetDialog?.show()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentChange(event: CommentUpdateEvent) {
        LogUtils.d("checkMoment", "onCommentChange,num=${event.number},pos=${event.momentId}");

        LogUtils.d("onCommentChange  event=${event} ${event.number} ${event.dataType}  momentId=${event.momentId}   mMomentData.size=${mMomentData.size} ${mMomentData.getOrNull(0)?.currentUser?.username}")
        // Only events with the same source tag as this screen are applied.
        if (event.dataType == from) {
            // Posted to the list so the rows change on a later pass of the message queue; every
            // row with a matching moment id takes the new comment count.
            mRecyclerView.post {
                mMomentData.forEachIndexed { position: Int, momentBean: SyMomentBean ->
                    if (momentBean.momentsid == event.momentId) {
                        momentBean.comment_quantity = event.number
                        mMomentAdapterView?.notifyItemChanged(position);
                    }
                }
                LogUtils.d("checkMoment", "onCommentChange,view change do Called!");
            }
        }
    }

    override  fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this)
        releasePlayer()
    }


    override fun onImageViewClick(urls: List<String>, position: Int) {

        if (urls.isEmpty()) {
            return;
        }
        // The MIME type of the tapped url is used for every url in the preview.
        val mimeType = PictureMimeType.getImageMimeType(urls[position])
        ImagePickerHelper.previewImages(position, urls.map { ImagePickerHelper.createMedia(it, mimeType) }, fragment = this)


    }


    override  fun onVideoClick(videoUrl: String, cover: String?) {
        // An empty url opens nothing.
        if (videoUrl.length > 0) {
            activity?.let { act ->
                ImagePickerHelper.previewVideo(activity = act, videoUrl = videoUrl, coverUrl = cover ?: "")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChange(loginEvent: LoginChangeEvent) {
        LogUtils.d("loginEvent    mMomentData.size=${mMomentData.size}")
        // A login change reloads the whole screen through the refresh header.
        refreshView()
    }

    /**
     * Callers treat true as a reason to stop the action; the check goes through the
     * NeedLoginService found by route.
     */
    fun checkLogin(): Boolean {
        return (ARouter.getInstance().build("/voice/needlogin/init").navigation() as NeedLoginService).needLogin(mActivity)
    }

    private fun play() {
        try {
            mediaPlayer?.start()
        } catch (e: IOException) {
            e.printStackTrace();
        }
    }

    fun setMediaPlayer(player: MediaPlayer?) {
        this.mediaPlayer = player
    }

    fun getMediaPlayer(): MediaPlayer? {
        return mediaPlayer
    }

    /**
     * time is in tenths of a second, MediaPlayer times in milliseconds divided by 100, so 12,345
     * ms gives 123. A view that is hidden or detached from the window is left alone.
     */
    fun updateCurrentController(isPlay: Boolean, time: Int = 0) {
        currentController?.let { view ->
            val isVisible = view.visibility == View.VISIBLE && view.isAttachedToWindow;
            if (isVisible) {
                val controller = view.findViewById<View>(R.id.moment_audio_controller)
                val timeView = view.findViewById<TextView>(R.id.moment_audio_time)
                controller?.setBackgroundResource(if (isPlay) R.drawable.moment_audio_pause else R.drawable.moment_audio_play)
                timeView?.text = AppUtil.showVoiceTime(time)
            }
        }
    }


    /**
     * Chooses between resuming, pausing or starting a new clip. With no current container, or a
     * different one, the old player is released, the old container shows the play icon, and a new
     * player prepares this url. With the same container and a live player, a tap while playing
     * with a matching tag pauses; any other tap calls start again without preparing. With the same
     * container and no player, a new one is made.
     */
    override fun onAudioClick(audioUrl: String, audioContainer: View) {
        if (audioUrl.length > 0) {
            try {
                var isRelease = false
                if (currentController != null) {
                    // releasePlayer sets mediaPlayer to null first, so the duration passed to the
                    // old container is 0.
                    isRelease = currentController != audioContainer
                    if (isRelease) {
                        releasePlayer()
                        updateCurrentController(false, (mediaPlayer?.duration ?: 0).div(100));

                        currentController = audioContainer
                        mediaPlayer = MediaPlayer()

                    } else {
                        if (mediaPlayer != null) {
                            mediaPlayer?.let {
                                if (it.isPlaying && audioUrl == (currentController?.tag?.toString()
                                                ?: "null")) {
                                    it.pause()
                                    // Remaining time in tenths; for example, a 30,000 ms clip
                                    // paused at 12,000 ms gives 300 - 120 = 180, and a negative
                                    // value becomes 0.
                                    val time = ((mediaPlayer?.duration ?: 0) / 100) - ((mediaPlayer?.currentPosition ?: 0) / 100)
                                    updateCurrentController(false, if (time < 0) 0 else time
                                    )
                                } else {
                                    play()
                                    updateCurrentController(true, (mediaPlayer?.duration ?: 0) / 100);
                                    audioContainer.tag = audioUrl
                                    startTimeThread()
                                }
                            }
                            // Pause and resume reuse the prepared player, so nothing below runs.
                            return
                        } else {
                            isRelease = true
                            releasePlayer()
                            updateCurrentController(false, (mediaPlayer?.duration ?: 0) / 100);
                            currentController = audioContainer
                            mediaPlayer = MediaPlayer()
                        }
                    }
                }
                if (!isRelease) {
                    releasePlayer()
                    updateCurrentController(false, (mediaPlayer?.duration ?: 0) / 100);
                    currentController = audioContainer
                    mediaPlayer = MediaPlayer()
                }
                // The tag is set only once playback starts, which is what the url check for
                // pausing compares against.
                mediaPlayer?.let {
                    it.setDataSource(audioUrl)
                    it.setOnErrorListener(MediaPlayer.OnErrorListener { mp, what, extra ->
                        mp.reset();
                        // The player was just reset, so no duration is read from it here.
                        updateCurrentController(false, 0);
                        audioContainer.tag = null
                        currentController = null
                        false
                    })
                    it.setOnCompletionListener {
                        val mp = getMediaPlayer()
                        // Completion shows the full length with the play icon and clears the tag,
                        // so the next tap on this container takes the resume path.
                        updateCurrentController(false, (mp?.duration ?: 0) / 100);
                        audioContainer.tag = null
                    }
                    it.setOnBufferingUpdateListener { mp, percent ->

                    }
                    it.setOnPreparedListener {
                        play()
                        updateCurrentController(true, it.duration / 100);
                        audioContainer.tag = audioUrl
                        startTimeThread()
                    }
                    // Preparing runs asynchronously; playback and the polling thread start in the
                    // prepared listener.
                    it.prepareAsync()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Repaints the audio time on the thread the handler belongs to; the fragment is held weakly so
     * queued messages do not keep it alive.
     */
    class MyHandler(fragment: SySingleMomentRecyclerFragment) : Handler() {

        private val mFragment: WeakReference<SySingleMomentRecyclerFragment>

        init {
            mFragment = WeakReference(fragment)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = mFragment.get() as SySingleMomentRecyclerFragment
            when (msg.what) {
                // Message 100 is the tick sent by startTimeThread; a player that is not playing
                // shows its full length with the play icon, a playing one shows the time left.
                100 -> {
                    val duration = (fragment.getMediaPlayer()?.duration ?: 0) / 100;
                    var mp = fragment.getMediaPlayer()
                    var time = duration - (mp?.currentPosition ?: 0) / 100;

                    time = if (time < 0) 0 else time;
                    val view = fragment.getMediaPlayer()
                    view?.let {
                        if (!it.isPlaying) {
                            fragment.updateCurrentController(false, duration);
                        } else {
                            fragment.updateCurrentController(true, time);
                        }
                    }
                }
            }
        }
    }

    private val myHandler = MyHandler(this)


    /**
     * A background thread sends message 100 every 100 ms while the player captured at start is
     * playing. The loop ends when playback stops, when an interrupt breaks the sleep, or when the
     * player throws, and each of these is caught inside.
     */
    private fun startTimeThread() {
        timeThread = Thread(Runnable {
            val player = getMediaPlayer()
            player?.let {
                try {
                    while (it.isPlaying) {
                        myHandler.sendEmptyMessage(100)
                        Thread.sleep(100);
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        timeThread?.start()
    }


    /**
     * Pauses and releases the player with errors ignored, and nulls the field in finally whether
     * or not release threw. It then interrupts the polling thread and removes queued ticks, so no
     * tick repaints after the release.
     */
    private fun releasePlayer() {
        try {
            mediaPlayer?.let { player ->
                if (player.isPlaying) {
                    player.pause()
                }
                player.release();
            }
        } catch (e: Exception) {
        } finally {
            mediaPlayer = null
        }
        if (timeThread != null) {
            timeThread?.interrupt()
        }
        myHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Stops playback when another screen posts the stop audio event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        LogUtils.d("MessageListFragment  ${message.toString()}")
        if (message.type == EventCodes.eventTypeStopAudio()) {
            LogUtils.d(" onEvent ${message.toString()}")
            releasePlayer();
            // mediaPlayer is null after releasePlayer, so the controller shows the play icon with
            // a time of 0.
            updateCurrentController(false, (mediaPlayer?.duration ?: 0) / 100);
        }

    }

    /**
     * After a successful delete, the host activity returns RESULT_OK and finishes, since the
     * moment no longer exists.
     */
    override  fun userMomentResult(success: Boolean) {
        if (success) {
            ToastUtils.showShort("删除动态成功!")
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

}
