/*
 * Hosts the app's main screen: five pages in a pager that cannot be swiped and is switched by a
 * bottom bar, where the Msg and Mine tabs can show a notification dot. onCreate registers the
 * socket callback, the EventBus subscriber and a process lifecycle observer, and schedules a
 * clipboard check and, when logged in, an update check. initView reaches onPermissionGranted
 * through requestPermission, which builds the fragments and the pager, handles a deep link in the
 * launching intent and checks for a new film. Badges come from the chat SDK's unread count, a flag
 * stored in SPManager, EventBus events and socket messages. finish() releases the registrations,
 * and onDestroy releases them only when the activity is not finishing.
 */
package com.draretec.voice.sdk

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ProcessLifecycleOwner
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.chaychan.library.BottomBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.hyphenate.chat.EMClient
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.RoomHomePagerSwitchEvent
import com.draretec.voice.baselib.constants.EventCodes
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.ClipUtilsService
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.provider.route.UpdateServcie
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.baselib.util.AccessUtils
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.NoScrollViewPager
import com.draretec.voice.client.message.lib.MessageClient
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.common.event.RefreshEvent
import com.draretec.voice.find.view.fragment.FindFriendListFragment
import com.draretec.voice.im.ui.view.MessageListFragment
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.mine.utils.MineUtils
import com.draretec.voice.mine.view.fragment.MineFragment
import com.draretec.voice.mine.view.fragment.MomentSquareContainerFragment
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.service.AppApi
import com.draretec.voice.voice.lib.dialog.NewMovieNoticeDialog
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.fragment.RoomHomeFragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.concurrent.TimeUnit

@Route(path = "/app/MainActivity")
class SyMainActivity : BaseActivity() {
    /**
     * Both views are looked up on first use, so they must not be read before the content view that
     * holds these ids is set.
     */
    private val mViewPager by lazy { findViewById<NoScrollViewPager>(R.id.main_viewpager) }
    private val mBottomBar by lazy { findViewById<BottomBarLayout>(R.id.main_nav) }
    /**
     * These indexes must match the order in which initFragments adds the pages, because the bottom
     * bar and the adapter both address pages by position.
     */
    private val INDEX_PAGE_ROOM = 0
    private val INDEX_PAGE_FRIEND = 1
    private val INDEX_PAGE_MOMENT = 2
    private val INDEX_PAGE_MSG = 3
    private val INDEX_PAGE_MINE = 4
    /**
     * Filled by initFragments and read by PagerAdapter, so initFragments must run before
     * initViewPager sets the adapter.
     */
    private val mFragments = mutableListOf<Fragment>()
    /**
     * Time in milliseconds of the last back press; -1 means no back press has happened yet.
     */
    private var exitLastTime: Long = -1L


    /**
     * Socket callback registered with MessageClient. Only onGlobalMessageReceived passes data on;
     * the other callbacks log or do nothing.
     */
    private val mSysMsgNotice = object : SyMessageCallback {

        // Carries parsed messages from whichever thread calls the callback to the main thread,
        // where the subscriber touches the bottom bar.
        val subject: PublishSubject<MessageBean> = PublishSubject.create()

        init {
            subscribeMessage()
        }

        // If handling a message throws, the error handler prints the trace and subscribes again,
        // so later messages are still handled.
        fun subscribeMessage() {
            subject.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { messageBean ->
                                LogUtils.debug("NoticeCallback", "socket message  $messageBean ")
                                when (messageBean.action) {
                                    // Shows the Msg dot and stores the flag so onPermissionGranted
                                    // can restore the dot later; any other action is only logged.
                                    MessageActionIds.ACTION_USER_UP_DIRECTOR_SELF -> {
                                        showBadge(INDEX_PAGE_MSG, 1)
                                        SPManager.setUnreadSysMsg(true)
                                    }
                                }
                            }, { throwable ->
                        throwable.printStackTrace()
                        subscribeMessage()
                    })
        }

        override fun onConnectionOpened() {
            LogUtils.debugWithTag("NoticeCallback", "onConnectionOpened")
        }

        override fun onConnectionFailed() {
        }

        override fun onConnectionClosed() {
        }

        override fun onConnectionClosing() {
            LogUtils.debugWithTag("NoticeCallback", "onConnectionClosing")
        }

        override fun onError(action: String, code: Int, msg: String) {
        }

        override fun onLogined(success: Boolean, error: String?) {
            LogUtils.debugWithTag("NoticeCallback", "onLogined$success")
        }

        override fun onUserMessageSend(success: Boolean, error: String?) {
        }

        override fun onUserMessageReceived(fuid: Int, tuid: Int, msg: String?) {
        }

        override fun onChannelMessageSend(success: Boolean, error: String?) {
        }

        override fun onChannelMessageReceived(fuid: Int, trid: Int, msg: String?) {
            LogUtils.debugWithTag("NoticeCallback", "onChannelMessageReceived----$msg")
        }

        override fun onGlobalMessageSend(type: GlobalMsgType, success: Boolean, error: String?) {
        }

        override fun onGlobalMessageReceived(type: GlobalMsgType, code: Int, json: String?) {
            LogUtils.debugWithTag("NoticeCallback", "onGlobalMessageReceived----$json")
            // Only GLOBAL_USER messages are handled; a null payload or a null result from
            // json2Bean is dropped without reaching the subject.
            if (type == GlobalMsgType.GLOBAL_USER) {
                json?.let {
                    val messageBean = GsonUtils.json2Bean(it, MessageBean::class.java)
                    LogUtils.debugWithTag("NoticeCallback", "onGlobalMessageReceived-- $messageBean")
                    messageBean?.let {
                        subject.onNext(it)
                    }
                }
            }
        }

        override fun onChannelJoined(channel: String, success: Boolean, error: String?) {
        }

        override fun onChannelLeved(channel: String, success: Boolean, error: String?) {
        }
    }

    /**
     * Observes the whole process rather than this activity, so ON_START fires each time the app as
     * a whole returns to the foreground, and the clipboard is checked then.
     */
    private val appObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private fun onAppForeground() {
            checkClipData()

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        private fun onAppBackground() {
        }
    }

    override fun provideLayout(): Int {
        return R.layout.sy_activity_main
    }

    /**
     * Sets a white status bar with dark icons, builds the pages, has the voice service load its
     * animations, connects the socket client and records a page exposure event with page=main.
     */
    override fun initView() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).statusBarColor(com.draretec.voice.baselib.R.color.color_ffffff).init()
        requestPermission()
        val voiceService = ARouterHelper.getService("/voice/chatRoom") as? VoiceService
        voiceService?.loadAnimations()
        MessageClient.connect()
        val params = mapOf(Pair("page", "main"))
        (ARouterHelper.getService("/stats/analytics") as? StatsUtilService)?.trackEvent(this, "mainPageExposure", params)
    }

    /**
     * Fragments must exist before initViewPager, whose adapter and offscreen limit read
     * mFragments. The isGranted value is not read here.
     */
    private fun onPermissionGranted(isGranted: Boolean) {
        initFragments()
        initViewPager()
        dealWithScheme(intent)
        try {
            val em = EMClient.getInstance().chatManager()
            // Any unread count other than 0 turns the dot on. showBadge with 0 changes nothing, so
            // that branch leaves the dot as it is.
            if (em.unreadMessageCount != 0) {
                showBadge(INDEX_PAGE_MSG, 1)
            } else {
                showBadge(INDEX_PAGE_MSG, 0)
            }
        } catch (e: java.lang.Exception) {
            LogUtils.error("error", e)
            showBadge(INDEX_PAGE_MSG, 0)
        }
        // Checked after the chat count, so a stored system message flag still shows the dot when
        // the chat count is 0.
        if (SPManager.hasUnreadSysMsg()) {
            showBadge(INDEX_PAGE_MSG, 1)
        }
        (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService).refresh()
        checkNewFilm()
    }

    private fun checkNewFilm() {
        if (AccessUtils.isLoggedIn()) {
            // Runs only for a logged-in user; the request is bound to this activity's lifecycle
            // through bindAutoDispose, and errors are only logged.
            HttpRequestHelper.request(AppApi.checkNewMovie(), false)
                .`as`(bindAutoDispose())
                .subscribe({ httpResponse ->
                    val checkNewMovieBean = httpResponse.data
                    // A film id of 0 never shows the dialog, nor does an id that
                    // SPManager.isNewMovieNoticeHasShown reports as already known.
                    if (checkNewMovieBean != null && !SPManager.isNewMovieNoticeHasShown(checkNewMovieBean.id) && checkNewMovieBean.id != 0) {
                        val dialog = NewMovieNoticeDialog(this, checkNewMovieBean)
                        dialog.show()
                    }
                }, { throwable ->
                    LogUtils.error("newMovie", throwable)
                })
        }
    }

    private fun dealWithScheme(intent: Intent?) {
        // With no intent or no data URI there is nothing to route.
        val data = intent?.data ?: return
        LogUtils.debug("scheme", "M data:$data")
        // A missing or non-numeric action becomes -1 and matches no branch. For
        // action=2&roomid=123 without from, room 123 is entered with from "list".
        val action = data.getQueryParameter("action")?.toIntOrNull() ?: -1
        val from = data.getQueryParameter("from")
        when (action) {
            2 -> {
                val roomId = data.getQueryParameter("roomid") ?: return
                ChatRoomActivity.enterRoom(roomId, from = from ?: "list")
            }
            3 -> {
                // Action 3 needs a url parameter and passes it to SyClient.doAction with 1 as its
                // second argument; without the parameter nothing happens.
                val uri = data.getQueryParameter("url") ?: return
                SyClient.doAction(this, 1, uri)
            }
        }
    }

    private fun requestPermission() {
        // Goes straight to onPermissionGranted with false; no permission prompt is shown from
        // here.
        onPermissionGranted(false)
    }

    override fun onStart() {
        super.onStart()
    }

    private fun initFragments() {
        // The room page gets remove_page_refresh set to true in its arguments; the other four
        // pages get none.
        mFragments.add(RoomHomeFragment().apply {
            arguments = Bundle().apply {
                putBoolean("remove_page_refresh", true)
            }
        })
        mFragments.add(FindFriendListFragment())
        mFragments.add(MomentSquareContainerFragment())
        mFragments.add(MessageListFragment())
        mFragments.add(MineFragment())
    }

    private fun initViewPager() {
        val adapter = PagerAdapter(supportFragmentManager)
        // With swiping off, pages change only through the bottom bar or setCurrentItem.
        mViewPager.setNoScroll(true)
        mViewPager.adapter = adapter
        // With five pages the limit is 4, so every page stays alive once created and is not
        // rebuilt when the user switches tabs.
        mViewPager.offscreenPageLimit = mFragments.size - 1
        mBottomBar.setViewPager(mViewPager)
        mBottomBar.setCurrentItem(INDEX_PAGE_ROOM)

        mBottomBar.setOnItemSelectedListener { _, prevIndex, index ->
            LogUtils.error(index.toString())
            // Tapping the moment tab again while it is already selected posts RefreshEvent.
            if (prevIndex == index && index == INDEX_PAGE_MOMENT) {
                EventBus.getDefault().post(RefreshEvent())
            }
            // Opening Msg or Mine hides its dot; the system message flag in SPManager is not
            // cleared here.
            if (index == INDEX_PAGE_MSG) {
                mBottomBar.hideNotify(INDEX_PAGE_MSG)
            } else if (index == INDEX_PAGE_MINE) {
                mBottomBar.hideNotify(INDEX_PAGE_MINE)
            }

            // Room and moment keep the white bar with dark icons, Mine gets its own color with
            // light icons, and every other tab gets white with dark icons.
            if (index == INDEX_PAGE_ROOM || index == INDEX_PAGE_MOMENT) {
                ImmersionBar.with(this@SyMainActivity).statusBarDarkFont(true).statusBarColor(com.draretec.voice.baselib.R.color.color_ffffff).init()
            } else if (index == INDEX_PAGE_MINE) {
                ImmersionBar.with(this@SyMainActivity).statusBarDarkFont(false).statusBarColor(com.draretec.voice.baselib.R.color.color_ff6b9a).init()
            } else {
                ImmersionBar.with(this@SyMainActivity).statusBarDarkFont(true).statusBarColor(R.color.color_ffffff).init()
            }
        }
    }

    /**
     * Shows the update dialog only when the response data is present and its new field equals 1;
     * errors are only logged.
     */
    private fun checkUpdate() {
        HttpRequestHelper
            .request(AppApi.checkUpdate())
            .`as`(bindAutoDispose())
            .subscribe({ httpResponse ->
                val data = httpResponse.data
                if (data != null) {
                    if (data.new == 1) {
                        val service = ARouter.getInstance().build("/checkverson/init").navigation() as? UpdateServcie
                        service?.showUpdateInfo(this, data)
                    }
                }
            }, { throwable ->
                LogUtils.debug(throwable)
            })
    }

    /**
     * Only a positive count shows a dot and the number itself is never displayed; 0 or a negative
     * count does nothing, so callers hide dots with hideNotify.
     */
    fun showBadge(position: Int, badgeCount: Int) {
        if (badgeCount > 0) {
            mBottomBar.showNotify(position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // SyClient.onCreate runs only outside embedded mode; finish() makes the matching choice
        // between onDestroy and closeChatRoom.
        if (!AppSettings.isEmbedded()) {
            SyClient.onCreate(this)
        }
        SyClient.initAnchorState(this)
        SyClient.initDevId(this)
        EventBusHelper.register(this)
        registerSocket()
        if (AppSettings.BaseApplication.isLoggedIn()) {
            checkUpdate()
        }
        // Checks the clipboard two seconds after creation on the main thread; the timer is
        // disposed with the activity through bindAutoDispose.
        Observable.timer(2, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindAutoDispose())
            .subscribe({
                checkClipData()
            }, {
                LogUtils.debug(it)
            })
        // Adding the observer while the process lifecycle is already started delivers ON_START at
        // once, so the clipboard may also be checked right away.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appObserver)

    }

    override fun finish() {
        super.finish()
        // Releases here rather than in onDestroy, so registrations end as soon as finishing
        // begins; onDestroy then skips the release because isFinishing is true.
        if (!AppSettings.isEmbedded()) {
            SyClient.onDestroy(this)
        } else {
            SyClient.closeChatRoom()
        }
        EventBusHelper.unregister(this)
        unRegisterSocket()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(appObserver)
    }

    /**
     * Releases the registrations when the activity is destroyed without finish(), such as on a
     * configuration change.
     */
    override fun onDestroy() {
        // finish() has already released these when the activity is finishing.
        if (!isFinishing) {
            EventBusHelper.unregister(this)
            unRegisterSocket()
            ProcessLifecycleOwner.get().lifecycle.removeObserver(appObserver)
        }
        super.onDestroy()
    }

    // 注册socket
    private fun registerSocket() {
        LogUtils.debug("registerSocket  mSysMsgNotice=$mSysMsgNotice")
        // The same mSysMsgNotice instance is passed to removeCallback in unRegisterSocket.
        MessageClient.addCallback(mSysMsgNotice)
    }

    // 注销socket
    private fun unRegisterSocket() {
        LogUtils.debug("registerSocket  mSysMsgNotice=$mSysMsgNotice")
        MessageClient.removeCallback(mSysMsgNotice)
    }


    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    /**
     * Delivered on the main thread because EventBusHelper registers this activity in onCreate.
     */
    fun onEvent(eventMessage: EventMessage) {
        if (eventMessage.type == EventCodes.dailyTask()) {
            LogUtils.debugWithTag("dailyTask", " mine fragment receive new dailytask data notify,refresh ")
            // A positive daily task count shows the Mine dot; 0 hides it.
            val count = MineUtils.dailyTaskCount()
            if (count > 0) {
                showBadge(INDEX_PAGE_MINE, count)
            } else {
                mBottomBar.hideNotify(INDEX_PAGE_MINE)
            }
        } else if (eventMessage.type == EventCodes.chatMessage()
            || eventMessage.type == EventCodes.friendMessage()
            || eventMessage.type == EventCodes.systemMessage()
        ) {
            val em = EMClient.getInstance().chatManager()
            // Rechecks only the chat SDK's count, so a count of 0 hides the Msg dot even when the
            // system message flag in SPManager is set.
            if (em.unreadMessageCount != 0) {
                showBadge(INDEX_PAGE_MSG, 1)
            } else {
                mBottomBar.hideNotify(INDEX_PAGE_MSG)
            }
        } else if (eventMessage.type == EventCodes.momentTab()) {
            // Switching through the bottom bar also runs its item listener, so the status bar
            // colors are applied.
            mBottomBar.setCurrentItem(INDEX_PAGE_MOMENT)
        } else if (eventMessage.type == EventCodes.msgTab()) {
            mBottomBar.hideNotify(INDEX_PAGE_MSG)
        }
    }

    override fun onResume() {
        super.onResume()
        // Forwards the resume to SyClient; onPause does the same for pauses.
        SyClient.onResume(this)
    }

    /**
     * When no ClipUtilsService is found at that route, nothing happens.
     */
    private fun checkClipData() {
        (ARouter.getInstance().build("/voice/cliputils").navigation() as? ClipUtilsService)?.handleClipData(this)
    }

    override fun onPause() {
        super.onPause()
        SyClient.onPause(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 256 first returns the pager to page 0. Result 257 then posts a switch event with
        // index 7, and result 258 opens the room fragment's create watch room page.
        if (requestCode == 256) {
            mViewPager.setCurrentItem(0)
            if (resultCode == 257) {
                EventBus.getDefault().post(RoomHomePagerSwitchEvent(selectIndex = 7))
            } else if (resultCode == 258) {
                // The attached RoomHomeFragment is taken from the fragment manager, since after
                // recreation mFragments holds unattached copies. The type check guards the call.
                val roomHomeFragment = supportFragmentManager.fragments.firstOrNull { it is RoomHomeFragment } ?: mFragments[0]
                if (roomHomeFragment is RoomHomeFragment) {

                    roomHomeFragment.goCreateWatchRoomPage()
                } else if (roomHomeFragment is RoomHomeFragment) {
                    roomHomeFragment.goCreateWatchRoomPage()
                }
            }
        } else if (requestCode == 259 && resultCode == Activity.RESULT_OK) {
            EventBus.getDefault().post(RefreshEvent())
        }
    }

    override fun onBackPressed() {

        // Embedded or direct-exit mode leaves on the first press. Otherwise presses at 10000 and
        // 11200 ms are 1200 ms apart and exit, while presses at 10000 and 12000 ms are 2000 ms
        // apart and show the toast again.
        if (AppSettings.isEmbedded() || AppSettings.isDirectExit()) {
            super.onBackPressed()
        } else {
            val currentTime = System.currentTimeMillis()
            if (exitLastTime == -1L || currentTime - exitLastTime >= 1500) {
                ToastUtils.showShort("再次点击退出程序")
            } else {
                super.onBackPressed()
            }
            // Updated on every press, so each toast starts a new 1500 ms window.
            exitLastTime = currentTime
        }
    }

    override fun isDarkStatusBar(): Boolean {
        return false
    }

    /**
     * FragmentPagerAdapter calls getItem only for a position whose fragment it cannot find in the
     * manager by its tag, so after recreation the attached fragments are reused and the entries in
     * mFragments are not.
     */
    inner class PagerAdapter(manager: FragmentManager?) : FragmentPagerAdapter(manager) {

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }

    }
}
