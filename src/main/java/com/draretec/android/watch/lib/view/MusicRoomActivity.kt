/*
 * Hosts a single MusicRoomFragment in the watch_room_container layout and hands it the room
 * bundle, taken from the launching intent's "data" extra or from saved state. It also starts and
 * binds ChatRoomService and toggles the service's foreground notification: hidden while the screen
 * is visible, shown when it is paused. A connectivity receiver lives from onCreate to onDestroy.
 */
package com.draretec.android.watch.lib.view

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.IBinder
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.draretec.android.watch.lib.R
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.bean.ShowFloatViewEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.route.FloatWindowService
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.voice.lib.bean.OpenSingleRoomEvent
import com.draretec.voice.voice.lib.service.ChatRoomService
import com.draretec.voice.voice.lib.service.BroadcastReceiverImpl
import org.greenrobot.eventbus.EventBus

class MusicRoomActivity : BaseActivity(), IWatchRoomFunction {

    /**
     * Replaced on every showRoomInfo call; back presses and owner lookups go to whichever fragment
     * was shown last.
     */
    private var mRoomFragment: MusicRoomFragment? = null
    private val mContain: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.watch_room_container)
    }
    private var mService: ChatRoomService? = null

    /**
     * 打开房间之前的数据bundle，activity重新启动需要从savedInstanceState中获取打开房间信息
     */
    private var mBundle: Bundle? = null

    private var networkChangeReceiver: BroadcastReceiverImpl? = null

    override fun provideLayout(): Int {
        return R.layout.activity_music_room
    }

    override fun initView() {
        ImmersionBar
                .with(this)
                .fullScreen(true)
                .transparentStatusBar()
                .barColor(R.color.color_1d1b2b)
                .init()

        // A bundle already restored from saved state wins over the intent extra.
        if (mBundle == null) {
            mBundle = intent.getBundleExtra("data")
        }

        // Starting the service as well as binding keeps it running after the activity unbinds.
        // Start failures are only logged, so the room still opens.
        try {
            val intent = Intent(this, ChatRoomService::class.java)
            this.startService(intent)
        } catch (e: Exception) {
            LogUtils.d(e.toString())
        }

        showRoomInfo(mBundle)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            mBundle = savedInstanceState.getBundle("data")
        }
        // Posted before binding and before any fragment exists.
        EventBus.getDefault().post(OpenSingleRoomEvent("4"))

        val intent = Intent(this, ChatRoomService::class.java)
        bindService(intent, connection, Context.BIND_ABOVE_CLIENT)
        // The safe cast yields null if the route does not resolve to a FloatWindowService, and
        // then reset is skipped.
        val floatWindowService = ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService
        floatWindowService?.reset()
        EventBus.getDefault().post(ShowFloatViewEvent(null))

        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        networkChangeReceiver = BroadcastReceiverImpl()
        registerReceiver(networkChangeReceiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        networkChangeReceiver?.let { unregisterReceiver(it) }
        // finish may already have unbound this connection, and a second unbind throws; the empty
        // catch swallows that.
        try {
            unbindService(connection)
        } catch (e: Exception) {
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Saves nothing when no bundle was ever set, so a recreated activity reads null.
        mBundle?.apply {
            outState?.let {
                it.putBundle("data", this)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Overwrites the previous bundle even when the new intent has no "data" extra, in which
        // case the fragment gets null arguments.
        mBundle = intent.getBundleExtra("data")
        showRoomInfo(mBundle)
    }

    override fun onResume() {
        super.onResume()
        // mService is null until the binding connects, so onServiceConnected repeats this removal
        // for the first resume.
        mService?.removeForegroundNotification()
    }

    override fun onPause() {
        super.onPause()
        mService?.showForegroundNotification()
    }

    override fun finish() {
        super.finish()
        if (mService != null) {
            try {
                unbindService(connection)
            } catch (e: Exception) {
            }
        }
    }

    override fun onBackPressed() {
        // super is not called, so the fragment alone decides whether the screen closes; with no
        // fragment, back does nothing.
        mRoomFragment?.onBackPressed()
    }

    val connection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            mService = null
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // Assumes the service returns a RoomBinder; any other binder throws ClassCastException
            // here.
            mService = (binder as ChatRoomService.RoomBinder).getService()
            mService?.removeForegroundNotification()
        }
    }

    private fun showRoomInfo(bundle: Bundle?) {
        val watchRoomFragment = MusicRoomFragment()
        watchRoomFragment.arguments = bundle
        // replace drops any earlier room fragment from the container, so only one is ever
        // attached.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.watch_room_container, watchRoomFragment)
                .commit()
        mRoomFragment = watchRoomFragment
    }

    /**
     * 设置背景色
     */
    fun setBackGroundColor(color: Int) {
        // color is used as a drawable resource id, not as a colour value.
        mContain.background = resources.getDrawable(color)
    }

    override fun isDarkStatusBar(): Boolean {
        return false
    }

    override fun getOwnerInfo(): SyUserBean? {
        // Null until showRoomInfo has created a fragment.
        return mRoomFragment?.getOwnerInfo()


    }

    override fun shouldUseEditTextParent(): Boolean {
        return true
    }
}
