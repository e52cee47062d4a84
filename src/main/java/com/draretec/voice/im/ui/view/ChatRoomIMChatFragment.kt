/*
 * Runs a chat screen for the user whose profile the presenter loads, and hides itself instead of
 * being removed. User actions from the input layout (text, voice, images, red packets, card,
 * report) and the menu become presenter calls. The presenter answers through onMessagesReturn,
 * onUserInfoLoaded, httpStateResponse and onError. Messages arrive both from the chat SDK
 * listener, added in onResume and when shown, and from EventBus events registered in initView, and
 * each path ends in a presenter call that redraws the list. Keyboard events resize a spacer view,
 * and image picking and preview return through onActivityResult, where request and result codes
 * choose the send path.
 */
package com.draretec.voice.im.ui.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.exceptions.HyphenateException
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.constants.EventCodes
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.IMMessageStateChanged
import com.draretec.voice.baselib.bean.KeyBoardListenerEvent
import com.draretec.voice.baselib.bean.LoginChangeEvent
import com.draretec.voice.baselib.bean.OpenHistoryFragmentEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.dialog.ChatVoiceConfirmDialog
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.FeedBackService
import com.draretec.voice.baselib.util.ConfirmDialog
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtil
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.common.util.ImagePickerHelper
import com.draretec.voice.common.voice.RecorderManager
import com.draretec.voice.im.R
import com.draretec.voice.im.bean.EMMessageEvent
import com.draretec.voice.im.bean.IMChatMultipleEntity
import com.draretec.voice.im.provider.IMChatMultiAdapter
import com.draretec.voice.im.ui.contact.ChatContact
import com.draretec.voice.im.ui.chat2.ChatPresenter
import com.draretec.voice.im.utils.IMUtils
import com.draretec.voice.im.view.IMVoiceRecorderView
import com.draretec.voice.im.widget.IMInputLayout
import com.draretec.voice.permission.LePermissionUtilsSimple
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/im/ChatRoomIMChatFragment")
class ChatRoomIMChatFragment : BaseMVPFragment<ChatPresenter>(), View.OnClickListener, EMMessageListener, ChatContact.View2, ChatContact.DataCallBack {

    override fun provideLayout() = R.layout.im_fragment_chat

    private val listView by lazy { findViewById<RecyclerView>(R.id.message_list) }
    private val inputView by lazy { findViewById<IMInputLayout>(R.id.input_view) }
    /**
     * The wake lock is set up on first access, which happens in initView when the view is handed
     * to inputView; onDestroyView frees it.
     */
    private val voiceRecorderView: IMVoiceRecorderView by lazy {
        findViewById<IMVoiceRecorderView>(R.id.voice_recorder).apply {
            this.initWakeLock(activity?.applicationContext)
        }
    }
    private val titleBar by lazy { findViewById<TitleLayout>(R.id.title_view) }
    private val chatContainer by lazy { findViewById<LinearLayout>(R.id.chat_room_chat_container) }
    /**
     * Stays null until the first onMessagesReturn builds it; later returns only replace its data.
     */
    private var chatListAdapter: IMChatMultiAdapter? = null
    /**
     * Spacer whose height follows the soft keyboard: set to the reported height on open and to 0
     * on close.
     */
    private val mKeyboardLayout by lazy { findViewById<View>(R.id.keyboard) }
    private val imContentView by lazy { findViewById<RelativeLayout>(R.id.im_rl_content) }
    private var cameraFile: File? = null
    /**
     * Set at the start of initView so that onHiddenChanged does not reload through the presenter
     * before the views and presenter are wired.
     */
    private var hasInited = false
    /**
     * Local copies of the follow and blacklist state, changed only in httpStateResponse and read
     * by onClick and showBottomDialog to pick the action and the label.
     */
    private var isConcern = false//是否关注
    private var isBlackFriend = false
    /**
     * Built once by showBottomDialog and reused; its labels are reset on every show.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * Null until onUserInfoLoaded gets a non-null user; the card and red-packet actions do nothing
     * while it is null.
     */
    private var userInfo: SyUserBean? = null


    /**
     * Refreshes only when the fragment is both not hidden and visible, so a hidden instance does
     * no reload.
     */
    override fun refreshView() {
        if (!isHidden && this.isVisible) {
            presenter?.refreshData()
        }
    }

    override fun initView(rootView: View) {
        hasInited = true
        EventBusHelper.register(this)
        // The presenter gets this fragment as both its view and its View2 before loadData, so that
        // its callbacks have somewhere to go.
        presenter?.apply {
            attachView(this@ChatRoomIMChatFragment)
            setView(this@ChatRoomIMChatFragment)
        }
        // resetChat runs before the first load; onErrorOccur calls it again when the SDK throws.
        IMUtils.resetChat()
        presenter?.loadData()
        titleBar.setLeftClickListener(this)
        titleBar.setRightClickListener(this)
        chatContainer.setOnClickListener { hideMe() }
        // swallows clicks on the root so they do not reach views underneath
        findViewById<RelativeLayout>(R.id.chat_room_chat_root).setOnClickListener { }
        // Read once at setup; the !! throws if no presenter is attached. After this, only
        // httpStateResponse changes the flag.
        isBlackFriend = presenter!!.checkBlackFriend()
        if (isBlackFriend)
            ToastUtils.showShort("您拉黑了该用户，不能收到对方消息")
        inputView
                .setVoiceRecorderView(voiceRecorderView)
                .setListener(object : IMInputLayout.InputListener {

                    override fun onSelectRedPacket() {
                        selectRedPacketClick()
                    }

                    override fun onStartVoiceRecord() {
                        // Recording starts only after the audio permission check succeeds;
                        // activity!! throws if the fragment is detached.
                        LePermissionUtilsSimple.checkAudioPermission(this@ChatRoomIMChatFragment.activity!!,
                                success = {
                            inputView.startRecord()
                        })
                    }

                    // Scrolls the list vertically by the pixel offset the input layout reports
                    // when its popup changes size.
                    override fun onLayoutPopChange(offset: Int) {
                        LogUtils.d("onLayoutPopChange " + offset + " ")
                        listView.smoothScrollBy(0, offset)
                    }

                    override fun onPickCamera() {
                        // Both pickers open only from the success callback of their permission
                        // check.
                        LePermissionUtilsSimple.checkCameraPermission(requireActivity()){
                            selectPicFromCamera()
                        }
                    }

                    override fun onPickLocalImage() {
                        LePermissionUtilsSimple.checkStoragePermission(requireActivity()){
                            selectPicFromLocal()
                        }
                    }

                    override fun onSendText(message: String) {
                        presenter?.sendText(message)
                    }

                    override fun onSendVoice(voiceFilePath: String, voiceTimeLength: Int) {
                        presenter?.sendVoice(voiceFilePath, voiceTimeLength)

                    }

                    override fun onShowUserCard() {
                        userInfo?.let {
                            ChatVoiceConfirmDialog(context!!).setUserInfo(it).show()
                        }

                    }

                    // The safe cast skips the report quietly when the route does not give a
                    // FeedBackService.
                    override fun onReport() {
                        userInfo?.let {
                            (ARouter.getInstance().build("/feedback/load").navigation() as? FeedBackService)?.open(activity!!, 2, it.userid)
                        }
                    }

                })
        // While the input popup is open, the first touch on the list closes it. Returning true
        // claims the gesture, and onTouchEvent ignores the rest, so that touch neither scrolls nor
        // clicks an item.
        listView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

            }

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return if (inputView.isPopupShowing) {
                    inputView.hidePopup()
                    true
                } else {
                    false
                }
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

            }
        })

        // A tap on the content area closes both the popup and the soft keyboard.
        imContentView.setOnClickListener {
            inputView.hidePopup()
            hideKeyBoard()
        }

    }

    /**
     * The routed fragment is used only for its class name: a host activity opens that class for a
     * result with request code 1 and the user in the bundle. The cast throws if the route returns
     * anything other than a BaseFragment.
     */
    private fun selectRedPacketClick() {
        userInfo?.let { user ->
            ARouter.getInstance().build("/im/IMRedPacketFragment").navigation().let {
                it as BaseFragment
                val bundle = Bundle().apply {
                    putParcelable("syUserBean", user)
                }
                BaseFragmentActivity.startForResultFromFragment(this, it.javaClass.name, bundle, 1)
            }
        }

    }

    /**
     * Called only once, from the first onMessagesReturn. Bottom load-more is off and up-fetch is
     * on, so pulling at the top of the list calls presenter.loadMore.
     */
    private fun initAdapter(messages: MutableList<IMChatMultipleEntity>) {
        chatListAdapter = IMChatMultiAdapter(messages)
        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = RecyclerView.VERTICAL
        listView.layoutManager = layoutManager
        chatListAdapter?.apply {
            setEnableLoadMore(false)
            setUpFetchEnable(true)
            setUpFetchListener { presenter?.loadMore() }
            setOnItemChildClickListener(ChatItemChildClickListener(this, this@ChatRoomIMChatFragment))
        }
        listView.adapter = chatListAdapter
    }



    override fun onError(error: ChatContact.Companion.Error) {
        // Only NO_USER gets a toast; every other error is ignored here.
        if (error == ChatContact.Companion.Error.NO_USER) {
            ToastUtils.showShort("用户资料获取失败，请重试")
        }
    }

    /**
     * @param isUserWay 是用户操作
     */
    private fun handleOnVisibilityChangedToUser(isUserWay: Boolean = true) {
        // From the user (left button, logout), an open popup only closes the keyboard and the
        // screen stays. A second press then hides it and posts OpenHistoryFragmentEvent. Otherwise
        // (right button) it always hides, first closing the keyboard and zeroing the spacer.
        if (isUserWay) {
            if (inputView.isPopupShowing) {
                hideKeyBoard()
            } else {
                hideMe()
                EventBus.getDefault().post(OpenHistoryFragmentEvent())
            }
        } else {
            if (inputView.isPopupShowing) {
                hideKeyBoard()
            }
            whenKeyboardClosed()
            hideMe()
        }
    }

    private fun hideMe() {
        // The state event is posted before hiding. commitAllowingStateLoss lets the hide go
        // through even after the activity has saved its state.
        EventBus.getDefault().post(IMMessageStateChanged())
        fragmentManager?.beginTransaction()?.hide(this)?.commitAllowingStateLoss()
    }

    private fun hideKeyBoard() {
        // The popup always closes. The soft keyboard is dismissed only when the IME is active and
        // a focused view with a window token exists.
        inputView.hidePopup()
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive && requireActivity().currentFocus != null) {
            if (requireActivity().currentFocus?.windowToken != null) {
                imm.hideSoftInputFromWindow(requireActivity().currentFocus?.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    private fun selectPicFromCamera() {
        // The two picker calls differ only in the first argument: true from the camera path and
        // false from the local-image path.
        ImagePickerHelper.select(true, fragment = this, chooseMode = PictureMimeType.ofImage())
    }

    private fun selectPicFromLocal() {
        ImagePickerHelper.select(false, fragment = this, chooseMode = PictureMimeType.ofImage())
    }

    override fun onResume() {
        super.onResume()
        // Listening starts on resume and stops when the fragment is hidden or its view is
        // destroyed.
        EMClient.getInstance().chatManager().addMessageListener(this)
        presenter?.refreshData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK results are handled by request code. Other result codes (3 to 6) are handled
        // by result code alone, whatever the request, so a preview or red-packet screen picks the
        // action by the code it returns.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    // Every selected item is sent by its compressed path, and items with an empty
                    // path are skipped. With three picks, one of them uncompressed, two sendImage
                    // calls follow.
                    val selected = PictureSelector.obtainMultipleResult(data)
                    selected?.forEach {
                        val p = it.compressPath
                        if (!TextUtils.isEmpty(p))
                            presenter?.sendImage(p)
                    }
                }
                0 -> {
                    // The == true check treats a null cameraFile the same as a missing file.
                    if (cameraFile?.exists() == true) {
                        openPreview(cameraFile!!.absolutePath, 0)
                    }
                }
                1 -> {
                    data?.let {
                        // A picked content Uri is resolved to a file path and previewed; an empty
                        // or null path stops here.
                        val uri = data.data
                        if (uri != null) {
                            val localUrl = getPicFromUri(uri)
                            if (!TextUtils.isEmpty(localUrl)) {
                                openPreview(localUrl!!, 1)
                            }
                        }
                    }
                }
                else -> {
                }

            }
        } else if (resultCode == 4) {
            // Result codes 4 and 5 reopen the gallery or camera picker.
            selectPicFromLocal()
        } else if (resultCode == 5) {
            selectPicFromCamera()
        } else if (resultCode == 3) {
            // Code 3 sends the path the preview returns under localUrl, if it is not empty.
            val url = data?.getStringExtra("localUrl")
            if (!TextUtils.isEmpty(url))
                presenter?.sendImage(url!!)
        } else if (resultCode == 6) {
            // Code 6 passes the amount string to the presenter unchanged; a missing extra sends
            // nothing.
            val amount = data?.getStringExtra("amount")
            amount?.let {
                presenter?.sendRedPacket(it)
            }
        }
    }

    private fun openPreview(localUrl: String, requestCode: Int) {
        // The original request code goes along as an extra. The preview itself starts with request
        // code 2, which no RESULT_OK branch handles, so its outcome acts only through result codes
        // 3 to 5.
        val intent = Intent(activity, PreviewPhotoActivity::class.java)
        intent.putExtra("requestCode", requestCode)
        intent.putExtra("localUrl", localUrl)
        startActivityForResult(intent, 2)
    }

    private fun getPicFromUri(imgUri: Uri): String? {
        // The Uri path is the fallback. With a cursor, the DATA column of the first row replaces
        // it, and a toast shows when that value is null or the text "null". Without a cursor, a
        // toast shows when no file exists at the path. The path is returned in every case, toast
        // or not.
        val filePathColumn = arrayOf(MediaStore.MediaColumns.DATA)
        val cursor = activity?.contentResolver?.query(imgUri, filePathColumn, null, null, null)
        var filePath: String? = imgUri.path

        if (cursor != null) {
            cursor.moveToFirst()
            val columnIndex = cursor.getColumnIndex(filePathColumn[0])
            filePath = cursor.getString(columnIndex)
            cursor.close()
            if ("null" == filePath || null == filePath) {
                ToastUtils.showShort(R.string.im_cant_find_pictures)
            }
        } else {
            val file = File(filePath)
            if (!file.exists()) {
                ToastUtils.showShort(R.string.im_cant_find_pictures)
            }
        }

        return filePath
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.d("onHiddenChanged  .. hidden = " + hidden)
        // When shown after initView, the fragment reloads, refreshes and listens again. When
        // hidden, it stops listening and closes the keyboard and spacer. Being shown before
        // initView does nothing.
        if (!hidden && hasInited) {
            presenter?.loadData()
            presenter?.refreshData()
            EMClient.getInstance().chatManager().addMessageListener(this)
        } else if (hidden) {
            EMClient.getInstance().chatManager().removeMessageListener(this)
            hideKeyBoard()
            whenKeyboardClosed()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: EventMessage) {
        LogUtils.d("MessageListFragment  " + msg)
        // Sound-state events set the input label. A received message is added through the
        // presenter, and a refresh request reloads. A height event resizes the spacer only when it
        // is a KeyBoardListenerEvent, and a close event collapses it.
        val type = msg.type
        if (type == EventCodes.soundStateStart()
                || type == EventCodes.soundStateStop()
                || type == EventCodes.soundStateCancel()) {
            inputView.setSoundStateText(msg.type)
        } else if (type == EventCodes.messageReceived()) {
            presenter?.addMessage((msg as EMMessageEvent).message)
        } else if (type == EventCodes.messagesRefresh()) {
            presenter?.refreshData()
        } else if (type == EventCodes.keyboardHeightChanged()) {
            if (msg is KeyBoardListenerEvent) {
                whenKeyboardOpen(msg.height)
            }
        } else if (type == EventCodes.keyboardClosed()) {
            whenKeyboardClosed()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChange(loginEvent: LoginChangeEvent) {
        LogUtils.e("ChatRoomIMChatFragment","onLoginChange " + loginEvent)
        // Only a logout does anything. It uses the user path, so with the popup open it closes
        // only the keyboard.
        if(!loginEvent.login){
            ToastUtils.showShort("该帐号在其他设备登录，请重新登录")
            handleOnVisibilityChangedToUser()
        }
    }

    override fun onMessageRecalled(messages: MutableList<EMMessage>?) {
        LogUtils.d(" onMessageRecalled  " + messages)
        // Recall, change, delivery and read receipts each trigger a full presenter refresh.
        // Command messages below are only logged.
        presenter?.refreshData()
    }

    override fun onMessageChanged(message: EMMessage?, change: Any?) {
        LogUtils.d(" onMessageChanged  " + message)
        presenter?.refreshData()
    }

    override fun onCmdMessageReceived(messages: MutableList<EMMessage>?) {
        LogUtils.d(" onCmdMessageReceived  " + messages)
    }

    override fun onMessageReceived(messages: MutableList<EMMessage>) {
        LogUtils.d(" onMessageReceived  " + messages)
        // New messages are appended through the presenter instead of a full refresh, and then the
        // state event is posted.
        presenter?.addMessages(messages)
        EventBus.getDefault().post(IMMessageStateChanged())
    }

    override fun onMessageDelivered(messages: MutableList<EMMessage>?) {
        LogUtils.d(" onMessageDelivered  " + messages)
        presenter?.refreshData()
    }

    override fun onMessageRead(messages: MutableList<EMMessage>?) {
        LogUtils.d(" onMessageRead  " + messages)
        presenter?.refreshData()
    }

    override fun onMessagesReturn(messages: MutableList<IMChatMultipleEntity>) {
        LogUtils.d(" onMessagesReturn  " + messages)
        // The first call builds the adapter; every call replaces the data and scrolls to the last
        // item. For 20 messages the list scrolls to position 19.
        if (chatListAdapter == null) {
            initAdapter(messages)
        }
        chatListAdapter?.setNewData(messages)
        listView.scrollToPosition(messages.size - 1)
    }

    override fun onErrorOccur(e: Throwable) {
        LogUtils.d(" onErrorOccur  " + e)
        // Only SDK exceptions reset the chat; any other error is just logged.
        if (e is HyphenateException) {
            IMUtils.resetChat()
        }
    }

    /**
     * isConcern follows success only. The blacklist flags also change only on success, and the
     * toast reports success or failure.
     */
    override fun httpStateResponse(type: Int, success: Boolean, data: Boolean) {
        if (type == ChatContact.getConcernState()) {
            // For the state query, the reply's success value becomes isConcern directly, and the
            // data argument is not read in any branch.
            isConcern = success
        } else if (type == ChatContact.follow()) {
            if (success) {
                isConcern = true
                ToastUtils.showShort("关注成功，对方关注后就是好友啦")
                EventBus.getDefault().post(EventMessage(EventCodes.followSuccess()))
            } else {
                ToastUtils.showShort("添加关注失败")
            }
        } else if (type == ChatContact.unfollow()) {
            if (success) {
                isConcern = false
                // Follow and unfollow both post followSuccess on success.
                EventBus.getDefault().post(EventMessage(EventCodes.followSuccess()))
            }
            ToastUtils.showShort("取消关注${if (success) "成功" else "失败"}")
        } else if (type == ChatContact.blacklist()) {
            if (success) isBlackFriend = true
            ToastUtils.showShort("拉黑${if (success) "成功" else "失败"}")
        } else if (type == ChatContact.feedback()) {
            (ARouter.getInstance().build("/feedback/load").navigation() as FeedBackService)
                    .open(requireActivity(), 2, userInfo?.userid
                            ?: -1)
        } else if (type == ChatContact.unblacklist()) {
            if (success) isBlackFriend = false
            ToastUtils.showShort("取消拉黑${if (success) "成功" else "失败"}")
        }
    }

    override fun onUserInfoLoaded(userBeanSy: SyUserBean?) {
        // A null user is ignored and the earlier one is kept; a null username gives an empty
        // title.
        if (userBeanSy == null) return
        userInfo = userBeanSy
        titleBar.setTitle(userBeanSy.username ?: "")
        inputView.setUserInfo(userBeanSy)
    }

    override fun onClick(v: View) {
        // Any click closes the popup first. The left button takes the user path and the right
        // button takes the forced-hide path.
        inputView.hidePopup()
        if (v.id == R.id.left_layout) {
            handleOnVisibilityChangedToUser(true)
        } else if (v.id == R.id.right_layout) {
            handleOnVisibilityChangedToUser(false)
        } else if (v.id == R.id.im_tv_delete_concern) {
            // Returns early, with the sheet still open, whenever the network helper returns false.
            if (!NetworkUtil.isNetNotConnectedShowToast()) return
            // Follow goes straight to the presenter; unfollow waits for the confirm button. The
            // sheet is dismissed as soon as the dialog shows.
            if (!isConcern) presenter?.follow()
            else {
                ConfirmDialog(requireActivity())
                        .setContent("取消关注后将不能在关注列表中找到对方，是否确认")
                        .setLeftButton("取消")
                        .setLeftClickListener(View.OnClickListener { })
                        .setRightButton("确认")
                        .setRightClickListener(View.OnClickListener {
                            presenter?.unfollow()
                        })
                        .show()
            }
            bottomSheetDialog?.dismiss()
        } else if (v.id == R.id.im_tv_defriend) {
            if (!NetworkUtil.isNetNotConnectedShowToast()) return
            // Unblacklisting is immediate, but blacklisting waits for the confirm button.
            if (isBlackFriend) presenter?.unblacklist()
            else {
                ConfirmDialog(requireActivity())
                        .setContent("拉黑后不会再收到对方消息，是否确认")
                        .setLeftButton("取消")
                        .setRightButton("确定")
                        .setLeftClickListener(View.OnClickListener { })
                        .setRightClickListener(View.OnClickListener {
                            presenter?.blacklist()
                        })
                        .show()
            }
            bottomSheetDialog?.dismiss()
        } else if (v.id == R.id.im_tv_report) {
            if (!NetworkUtil.isNetNotConnectedShowToast()) return
            (ARouter.getInstance().build("/feedback/load").navigation() as FeedBackService)
                    .open(requireActivity(), 2, userInfo?.userid
                            ?: -1)
            bottomSheetDialog?.dismiss()

        } else if (v.id == R.id.im_tv_cancel) {
            bottomSheetDialog?.dismiss()

        }
    }

    private fun showBottomDialog() {
        // The sheet view is inflated once, and the design_bottom_sheet container gets a
        // transparent background.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = BottomSheetDialog(context!!)
            val view = LayoutInflater.from(requireActivity()).inflate(R.layout.im_layout_dialog_bottom_sheet, null)
            val tvCancelAttention = view.findViewById<TextView>(R.id.im_tv_delete_concern)           //Attention
            tvCancelAttention.setOnClickListener(this)
            view.findViewById<TextView>(R.id.im_tv_report).setOnClickListener(this)                  //Report
            view.findViewById<TextView>(R.id.im_tv_cancel).setOnClickListener(this)                  //取消 Cancel
            bottomSheetDialog!!.setContentView(view)

            val mBehavior: FrameLayout = bottomSheetDialog!!.delegate.findViewById<View>(R.id.design_bottom_sheet)!! as FrameLayout
            mBehavior.setBackgroundColor(activity!!.resources.getColor(android.R.color.transparent))
        }

        // Labels are reset from isConcern and isBlackFriend on every show. The defriend row gets
        // its click listener here, since setup only wires the other rows.
        bottomSheetDialog?.findViewById<TextView>(R.id.im_tv_delete_concern)!!.apply {
            this.text = if (isConcern) "取消关注" else "关注"
            this.setOnClickListener(this@ChatRoomIMChatFragment)
        }
        bottomSheetDialog?.findViewById<TextView>(R.id.im_tv_defriend)!!.apply {
            this.text = if (isBlackFriend) "取消拉黑" else "拉黑" //拉黑
            this.setOnClickListener(this@ChatRoomIMChatFragment)
        }
        bottomSheetDialog?.show()
    }

    override fun getActivityContext(): Context? {
        // Returns null while the fragment is not attached to a context.
        return context
    }

    /**
     * The presenter is detached and EventBus is unregistered before super, so no callback reaches
     * views being torn down. The shared recorder is released and the view's wake lock freed.
     */
    override fun onDestroyView() {
        // This undoes what onResume and initView registered. context!! throws if the fragment is
        // already detached.
        EMClient.getInstance().chatManager().removeMessageListener(this)
        presenter?.detachView()
        EventBusHelper.unregister(this)
        RecorderManager.getManager(context!!).release()
        voiceRecorderView.freeLock()
        super.onDestroyView()
    }

    private fun whenKeyboardClosed() {
        LogUtils.d("whenKeyboardClosed  ")
        val params = mKeyboardLayout.layoutParams
        // Collapses the spacer to zero height and tells the input layout the keyboard closed.
        params.height = 0
        mKeyboardLayout.layoutParams = params
        inputView.onKeyboardClosed()
    }

    private fun whenKeyboardOpen(height: Int) {
        LogUtils.d("whenKeyboardOpen  height=$height")
        val params = mKeyboardLayout.layoutParams
        // The spacer takes the keyboard height. The stored height is written only when it differs:
        // with 700 stored and 820 reported, 820 is saved, and the next 820 writes nothing.
        params.height = height
        mKeyboardLayout.layoutParams = params
        inputView.onKeyboardOpened()
        val realHeight = SPManager.getSoftWareHeight()
        if (realHeight != height) {
            SPManager.saveSoftWareHeight(height)
        }
    }

}
