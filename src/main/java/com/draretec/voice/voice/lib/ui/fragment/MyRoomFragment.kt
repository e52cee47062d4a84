/*
 * Shows a paged list of rooms and a title-bar button for creating a room, all driven through
 * MyRoomPresenter. Each resume asks the presenter for the creatable room types, for whether
 * creation is allowed and, if the fragment is visible, for the room list. The presenter answers
 * through the view callbacks: showCreateRoomType stores the permissions, showCreateRoom reveals
 * the button, and showMyRoomList replaces the shown rooms. Tapping a room opens ChatRoomActivity,
 * while the create button routes to RoomCreateActivity directly or through a type-choice dialog. A
 * media scanner connection held in the companion is opened by showCreateRoom and released in
 * onDestroy.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.constants.ARouterConstants
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.NetworkUtil
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.common.widget.DefaultLoadMoreView
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.MyRoomListAdapter
import com.draretec.voice.voice.lib.bean.CreateRoomType
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.contact.MyRoomContact
import com.draretec.voice.voice.lib.ui.presenter.MyRoomPresenter
import com.draretec.voice.voice.lib.widget.CreateRoomTypeDialog

@Route(path = "/voice/MyRoomFragment ")
class MyRoomFragment : BaseMVPFragment<MyRoomPresenter>(), MyRoomContact.View {
    /**
     * 通知系统相册刷新
     */
    companion object {
        /**
         * Shared by every instance of the fragment. It is set in showCreateRoom, read by the
         * client callbacks and cleared in onDestroy.
         */
        private var mMs: MediaScannerConnection? = null

        /**
         * Once connected, it asks the scanner to scan the external storage root path, then
         * disconnects when that scan reports completion.
         */
        class MediaScannerClient : MediaScannerConnection.MediaScannerConnectionClient {
            override fun onMediaScannerConnected() {
                // The callback can arrive after onDestroy has set mMs to null, in which case it
                // does nothing.
                val ms = mMs ?: return

                val sdDir = Environment.getExternalStorageDirectory()//获取根目录
                ms.scanFile(sdDir.absolutePath, null)
            }

            override fun onScanCompleted(path: String?, uri: Uri?) {
                mMs?.disconnect()
            }
        }
    }

    /**
     * Lazy lookup, so the first access must come after the layout exists, that is, from initView
     * onward.
     */
    private val myRoomListView: RecyclerView by lazy {
        findViewById(R.id.room_manage_recyclerview) as RecyclerView
    }

    private val titleBar: TitleLayout by lazy {
        findViewById(R.id.room_info_header) as TitleLayout
    }

    /**
     * Assigned only in initView. Calling showMyRoomList or errorNoData before initView would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mMyRoomListAdapter: MyRoomListAdapter
    /**
     * The adapter receives this same list instance, so it is mutated in place and then notified
     * rather than replaced.
     */
    private val mData = ArrayList<RoomBean>()
    private val mCreateRoomTypes = ArrayList<CreateRoomType>()

    override fun provideLayout(): Int {
        return  R.layout.activity_myroom_info
    }

    /**
     * Permissions and creation eligibility are refreshed on every resume. The room list is skipped
     * while the fragment is hidden, so a hidden tab does no list request.
     */
    override fun onResume() {
        super.onResume()
        Log.e(javaClass.simpleName, "onResume" + isHidden)
        getPresenter()?.getCreateRoomTypes()
        getPresenter()?.checkCreateRoom()
        if (!isHidden) getMyRoomList()
    }

    fun getMyRoomList(){
        getPresenter()?.getMyRoomList()
    }

    private fun setTopText(title: Int) {
        titleBar.setTitle(getString(title))
    }

    override fun initView(rootView: View) {
        Log.e(javaClass.simpleName, "initView")
        // Attached here so that presenter callbacks reach this fragment's view methods.
        getPresenter()?.attachView(this)
        setStateLayout(findViewById(R.id.myroom_loading) as StateLayout)
        // Retry from an error screen reloads the list from the start through the presenter.
        getStateLayout().setCallback(object : StateLayout.RetryCallback {
            override fun onRetry() {
                getMyRoomList()
            }
        })
        // The create button stays hidden until the presenter calls showCreateRoom.
        titleBar.setRightVisibility(View.INVISIBLE)
        setTopText(R.string.room_home_myhome)

        mMyRoomListAdapter = MyRoomListAdapter(mData).apply {
            bindToRecyclerView(myRoomListView)
            setLoadMoreView(DefaultLoadMoreView())
            // Scrolling to the footer asks the presenter for the next page. The result comes back
            // through showMyRoomList or the error callbacks.
            setOnLoadMoreListener({
                getPresenter()?.loadMoreRoomList()
            }, myRoomListView)
            setOnItemClickListener { _, _, position ->
                if(NetworkUtil.isNetNotConnectedShowToast()){
                    // The click position indexes mData, the same list the adapter displays.
                    val bean = mData[position]
                    gotoChatRoom(bean)
                }
            }
        }

        val manager = LinearLayoutManager(getHostActivity())
        myRoomListView.layoutManager = manager

        titleBar.setLeftClickListener(View.OnClickListener { getHostActivity().finish() })//back
    }

    /**
     * Replaces the whole list instead of appending, so each call has to carry every room loaded so
     * far. loadMoreComplete resets the footer, and loadMoreEnd marks that no further pages exist.
     */
    override fun showMyRoomList(rooms: List<RoomBean>, hasMore: Boolean) {
        mData.clear()
        mData.addAll(rooms)
        mMyRoomListAdapter.notifyDataSetChanged()
        mMyRoomListAdapter.loadMoreComplete()
        if (!hasMore) mMyRoomListAdapter.loadMoreEnd()
    }

    fun gotoChatRoom(room: RoomBean) {
        // Auto film rooms are not opened while the application setting disables them; a toast is
        // shown and the method returns.
        if (room.type == ARouterConstants.RoomType.ROOM_TYPE_FILM_AUTO && !AppSettings.BaseApplication.isAutoFilmRoomEnabled()) {
            ToastUtils.showLong("")
            return
        }
        ChatRoomActivity.enterRoom(room.id, "", false)
    }

    /**
     * isSingle picks the person or union create type, and every route below passes that choice to
     * RoomCreateActivity.
     */
    override fun showCreateRoom(isSingle: Boolean) {
        titleBar.setRightText(getString(R.string.roomcreate_title))
        titleBar.setRightVisibility(View.VISIBLE)
        titleBar.setRightClickListener(View.OnClickListener {
            //判断是否可以创建房间
            var hasMovieRoomAuth = false
            var hasAutoMovieRoomAuth = false
            var hasGameRoomAuth = false

            // Sets one flag per type the server marks with can_create == 1. The game type also
            // needs isGameRoomEnabled. An empty list leaves all three flags false.
            if (!mCreateRoomTypes.isEmpty()) {
                for (type in mCreateRoomTypes) {
                    if (type.id == ARouterConstants.RoomType.ROOM_TYPE_FILM && type.can_create == 1) {
                        hasMovieRoomAuth = true
                    } else if (type.id == ARouterConstants.RoomType.ROOM_TYPE_FILM_AUTO && type.can_create == 1) {
                        hasAutoMovieRoomAuth = true
                    } else if (type.id == ARouterConstants.RoomType.ROOM_TYPE_GAME && type.can_create == 1 && (AppSettings.BaseApplication.isGameRoomEnabled())) {
                        hasGameRoomAuth = true
                    }
                }
            }
            // The game flag is ANDed with the stored switch. For example, a stored "1" with the
            // flag true gives 1 and 1 == 1, so it stays true; a stored "0" gives 0 and turns it
            // false.
            hasGameRoomAuth = (Integer.parseInt(SPManager.getKeyValue(SPManager.KEY_BOOT_CREATE_MOVIE_SWITCH, "0")) and (if (hasGameRoomAuth) 1 else 0)) == 1
            // Counts the allowed types. For example, film plus game with the switch on gives 2 and
            // opens the dialog, while auto film alone gives 1 and navigates directly.
            val authNum = (if (hasMovieRoomAuth) 1 else 0) + (if (hasAutoMovieRoomAuth) 1 else 0) + (if (hasGameRoomAuth) 1 else 0)
            if (authNum > 1) {//大于1个选择类型
                // The dialog receives the three flags, so it can offer only the permitted types.
                // Each callback routes with the matching room type.
                val customDialog = CreateRoomTypeDialog(getHostActivity(),
                        hasMovieRoomAuth,
                        hasAutoMovieRoomAuth,
                        hasGameRoomAuth)
                customDialog.setOnCreateTypeClickListener(object : CreateRoomTypeDialog.OnCreateTypeClickListener {
                    override fun onMovieClick(view: View) {
                        ARouter.getInstance().build("/voice/RoomCreateActivity")
                                .withInt(ARouterConstants.RoomType.ROOM_TYPE, ARouterConstants.RoomType.ROOM_TYPE_FILM)
                                .withInt(ARouterConstants.CreateType.CREATE_TYPE, if (isSingle) ARouterConstants.CreateType.CREATE_TYPE_PERSON else ARouterConstants.CreateType.CREATE_TYPE_UNION)
                                .navigation()
                    }

                    override fun onAutoMovieClick(view: View) {
                        ARouter.getInstance().build("/voice/RoomCreateActivity")
                                .withInt(ARouterConstants.RoomType.ROOM_TYPE, ARouterConstants.RoomType.ROOM_TYPE_FILM_AUTO)
                                .withInt(ARouterConstants.CreateType.CREATE_TYPE, if (isSingle) ARouterConstants.CreateType.CREATE_TYPE_PERSON else ARouterConstants.CreateType.CREATE_TYPE_UNION)
                                .navigation()
                    }

                    override fun onGameClick(view: View) {
                        ARouter.getInstance().build("/voice/RoomCreateActivity")
                                .withInt(ARouterConstants.RoomType.ROOM_TYPE, ARouterConstants.RoomType.ROOM_TYPE_GAME)
                                .withInt(ARouterConstants.CreateType.CREATE_TYPE, if (isSingle) ARouterConstants.CreateType.CREATE_TYPE_PERSON else ARouterConstants.CreateType.CREATE_TYPE_UNION)
                                .navigation()
                    }
                })
                customDialog.show()
            } else {
                // With exactly one flag set, only one branch matches. The order of the checks is
                // film, then auto film, then game. A count of zero falls through to the toast.
                if (hasMovieRoomAuth) {//1个类型直接创建
                    ARouter.getInstance().build("/voice/RoomCreateActivity")
                            .withInt(ARouterConstants.RoomType.ROOM_TYPE, ARouterConstants.RoomType.ROOM_TYPE_FILM)
                            .withInt(ARouterConstants.CreateType.CREATE_TYPE, if (isSingle) ARouterConstants.CreateType.CREATE_TYPE_PERSON else ARouterConstants.CreateType.CREATE_TYPE_UNION)
                            .navigation()
                } else if (hasAutoMovieRoomAuth) {
                    ARouter.getInstance().build("/voice/RoomCreateActivity")
                            .withInt(ARouterConstants.RoomType.ROOM_TYPE, ARouterConstants.RoomType.ROOM_TYPE_FILM_AUTO)
                            .withInt(ARouterConstants.CreateType.CREATE_TYPE, if (isSingle) ARouterConstants.CreateType.CREATE_TYPE_PERSON else ARouterConstants.CreateType.CREATE_TYPE_UNION)
                            .navigation()
                } else if (hasGameRoomAuth) {
                    ARouter.getInstance().build("/voice/RoomCreateActivity")
                            .withInt(ARouterConstants.RoomType.ROOM_TYPE, ARouterConstants.RoomType.ROOM_TYPE_GAME)
                            .withInt(ARouterConstants.CreateType.CREATE_TYPE, if (isSingle) ARouterConstants.CreateType.CREATE_TYPE_PERSON else ARouterConstants.CreateType.CREATE_TYPE_UNION)
                            .navigation()
                } else {
                    ToastUtils.showShort("权限不足，无法创建")
                }
            }
        })

        //通知图库更新
        mMs = MediaScannerConnection(context, MediaScannerClient())
        // Each call builds a new connection and replaces the shared reference. The client starts
        // its scan once the connection succeeds.
        mMs?.connect()
    }

    override fun loading() {
        getStateLayout().showLoading()
    }

    override fun showContent() {
        getStateLayout().showContent()
    }

    /**
     * With nothing shown, a full network error screen replaces the list. Otherwise the loaded
     * rooms stay visible and only a toast appears.
     */
    override fun errorNoNet() {
        if (mData.isEmpty()) {
            getStateLayout().showError( "", StateLayout.Error.NETWORK_UNAVILABLE)
        } else {
            ToastUtils.showShort(com.draretec.voice.network.lib.R.string.netError_noNet)
        }
    }

    override fun errorNoData(error: StateLayout.Error) {
        // Paging is stopped in both cases. The full-screen error appears only when no rooms are
        // shown, and only a data error offers a retry button.
        mMyRoomListAdapter.loadMoreComplete()
        mMyRoomListAdapter.setEnableLoadMore(false)
        if (mData.isEmpty()) {
            if (error == StateLayout.Error.DATA_ERROR) {
                getStateLayout().showError( getString(R.string.room_list_data_error), StateLayout.Error.DATA_ERROR)
                getStateLayout().showRetryButton( true)
            } else {
                getStateLayout().showError( getString(R.string.room_list_data_null), StateLayout.Error.DATA_NULL)
                getStateLayout().showRetryButton( false)
            }
        }
    }

    /**
     * 权限
     */
    override fun showCreateRoomType(data: List<CreateRoomType>) {
        // The stored types are replaced wholesale. They are read only when the create button is
        // clicked, so a click before this callback finds no types and shows the
        // insufficient-permission toast.
        mCreateRoomTypes.clear()
        mCreateRoomTypes.addAll(data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disconnects only an open connection. It then clears the reference so that late scanner
        // callbacks return early.
        if (mMs?.isConnected == true) {
            mMs?.disconnect()
        }
        mMs = null
    }
}
