/*
 * Loads the home screen's data through HomeHotModal and pushes each result into the attached
 * HomeHotContact.View. Every request is bound to the view's auto-dispose lifecycle. Two paged room
 * lists keep separate state: getFilmList and getMoreFilmList drive roomPageNum and append into
 * mChatRooms, while getHomeHotList follows the server's page number in filmPageNum and replaces
 * mFilmRooms on each response. On page 1 of either list, the first room id can be saved in
 * SPManager as the auto-join room while the update flag is set. Failures end refreshing and show
 * either a no-permission view or a data-error state.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.HomeHotResult
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.RoomHotBlockListBean
import com.draretec.voice.voice.lib.bean.RoomListResult
import com.draretec.voice.voice.lib.ui.contact.HomeHotContact
import com.draretec.voice.voice.lib.ui.model.HomeHotModal
import com.draretec.voice.voice.lib.utils.ErrorMessageUtils
import io.reactivex.functions.Consumer

class HomeHotPresenter : BasePresenter<HomeHotContact.View>(), HomeHotContact.Presenter {
    private val mModel: HomeHotModal = HomeHotModal()
    /**
     * Next page for getHomeHotList; each success overwrites it from the server's page, then
     * advances it or resets it to 1.
     */
    private var filmPageNum = 1
    /**
     * Page used by getFilmData; getFilmList resets it to 1 and getMoreFilmList increments it, and
     * no failure path rolls it back.
     */
    private var roomPageNum = 1

    /**
     * Holds only the latest getHomeHotList page, while mChatRooms grows across getFilmData pages
     * until a page-1 load clears it; the same list instances are handed to the view each time.
     */
    private val mFilmRooms: MutableList<RoomBean> = mutableListOf()
    private val mChatRooms: MutableList<RoomBean> = mutableListOf()

    override fun getRoomAlert() {
        // Calls view!!, so the view must be attached; success hands the alert to RoomAlertConsumer
        // and failure is only logged.
        mModel.getRoomAlert().`as`(view!!.bindAutoDispose()).subscribe(RoomAlertConsumer, ErrorLogConsumer)
    }

    override fun getHomeFocus(roomType: Int) {
        mModel.getHomeFocus(roomType)
                .`as`(view!!.bindAutoDispose())
                .subscribe(Consumer<HttpResponse<MutableList<HomeFocusBean>>>{
                    // A null or empty focus list leaves the focus area as it was, but refreshing
                    // still stops.
                    it.data?.takeIf { !it.isEmpty() }?.let { focusList ->
                        view?.showHomeFocus(focusList)
                    }
                    view?.setRefreshing(false)
                }, Consumer<Throwable> {
                    view?.setRefreshing(false)
                    if (it is ApiException) {
                        // ApiException is turned into text by the infix ApiErrorMapper map before
                        // it is logged.
                        LogUtils.e(ErrorMessageUtils.ApiErrorMapper map it)
                    } else {
                        LogUtils.e(it.message)
                    }
                })
    }

    /**
     * The two flags are ignored; resetting roomPageNum to 1 makes getFilmData clear mChatRooms and
     * reload from the start.
     */
    override fun getFilmList(cid: Int, isShowLoading: Boolean, isSimple: Boolean) {
        //isShowLoading、isSimple 暂时不起作用
        val pageNum = 1
        roomPageNum = pageNum

        getFilmData(cid)
    }

    override fun getMoreFilmList(cid: Int) {
        val pageNum = roomPageNum + 1
        roomPageNum = pageNum
        getFilmData(cid)
    }

    private fun getFilmData(cid: Int) {
        // The requested page is captured locally, so the callback tests the page it asked for even
        // if roomPageNum changes before the response arrives.
        val page = roomPageNum
        mModel.getRoomList(page, cid)
                .`as`(view!!.bindAutoDispose())
                .subscribe(Consumer<HttpResponse<RoomListResult>> {
                    if (page == 1) {
                        mChatRooms.clear()
                    }

                    // A response with null data skips every view update in this block, including
                    // ending the refresh.
                    it.data?.let { roomList ->
                        if (roomList.data.isNotEmpty()) {
                            mChatRooms.addAll(roomList.data)
                        }
                        // With pageCount 3, page 2 gives hasMore true and page 3 gives false.
                        val hasMore = page < roomList.pageCount

                        if (page == 1) {           //如果是第一页,获取第一个房间id，更换自动进入的房间
                            // The flag is cleared only after a non-empty id is stored, so a first
                            // page with no usable id keeps the flag for a later load.
                            if (SPManager.getMainUpdateAutoJoin()) {
                                mChatRooms.getOrNull(0)?.id?.takeIf { !it.isNullOrEmpty() }?.let {
                                    SPManager.setMainAutoJoinRoomID(it)
                                    SPManager.setMainUpdateAutoJoin(false)
                                }
                            }
                        }
                        view?.hideRoomLoading()
                        view?.showRoomList(mChatRooms, hasMore)
                        // The view first gets the empty list and then the DATA_NULL state.
                        if (mChatRooms.isEmpty()) {
                            view?.showRoomState(StateLayout.Error.DATA_NULL)
                        }

                        view?.setRefreshing(false)
                    }
                }, Consumer<Throwable> {
                    view?.hideRoomLoading()
                    // Error code 10020000 goes to the no-permission view without logging; any
                    // other failure shows DATA_ERROR.
                    if (it is ApiException && it.code == 10020000) {
                        view?.showRoomNoPermission()
                    } else {
                        view?.showRoomState(StateLayout.Error.DATA_ERROR)
                        LogUtils.e(it.message)
                    }
                    view?.setRefreshing(false)
                })
    }

    override fun getHomeHotList(cid: Int, pagesize: Int, fromStart: Boolean, isShowLoading: Boolean) {
        // Without fromStart the request continues from the page left by the previous success, or
        // from 1 after the last page.
        if (fromStart) {
            filmPageNum = 1
        }

        val page = filmPageNum

        if (isShowLoading) {
            view?.showLoading()
        }
        mModel.getHomeHotList(page, cid, pagesize = pagesize)
                .`as`(view!!.bindAutoDispose())
                .subscribe(Consumer<HttpResponse<HomeHotResult>> {
                    // The list is cleared on every success, so the view gets only this response's
                    // rooms and not earlier pages.
                    mFilmRooms.clear()

                    // filmPageNum takes the page number the server reports, not the requested one.
                    it.data?.let { homeHotResult ->
                        filmPageNum = homeHotResult.page.page

                        if (homeHotResult.page.data.isNotEmpty()) {
                            mFilmRooms.addAll(homeHotResult.page.data)
                        }

                        // Example: server page 2 of pageCount 3 leaves filmPageNum at 3 for the
                        // next call and reports more; page 3 of 3 resets it to 1 and reports none.
                        val hasMore = if (filmPageNum < homeHotResult.page.pageCount) {
                            filmPageNum++
                            true
                        } else {
                            filmPageNum = 1
                            false
                        }

                        // The auto-join check uses the requested page, not the server-reported
                        // one.
                        if (page == 1) {           //如果是第一页,获取第一个房间id，更换自动进入的房间
                            if (SPManager.getMainUpdateAutoJoin()) {
                                mFilmRooms.getOrNull(0)?.id?.takeIf { !it.isNullOrEmpty() }?.let {
                                    SPManager.setMainAutoJoinRoomID(it)
                                    SPManager.setMainUpdateAutoJoin(false)
                                }
                            }
                        }
                        // hideLoading is paired with showLoading here, but the error path below
                        // calls it whether or not loading was shown.
                        if (isShowLoading) {
                            view?.hideLoading()
                        }
                        view?.showHomeHotList(mFilmRooms, hasMore)
                        if (mFilmRooms.isEmpty()) {
                            view?.showHomeState(StateLayout.Error.DATA_NULL)
                        }

                        view?.setRefreshing(false)
                    }
                }, Consumer<Throwable> {
                    view?.hideLoading()
                    if (it is ApiException && it.code == 10020000) {
                        view?.showNoPermission()
                    } else {
                        view?.showHomeState(StateLayout.Error.DATA_ERROR)
                        LogUtils.e(it.message)
                    }
                    view?.setRefreshing(false)
                })
    }

    override fun getStreamerHourTop() {
        mModel.getStreamerHourTop()
                .`as`(view!!.bindAutoDispose())
                .subscribe(Consumer<HttpResponse<HourTopUserBean>> {
                    // Null data and any failure both lead to the empty hour-top state.
                    val data = it.data
                    if (data != null) {
                        view?.showStreamerHourTop(data)
                    } else {
                        view?.showHourTopEmpty()
                    }
                }, Consumer<Throwable> {
                    view?.showHourTopEmpty()
                    if (it is ApiException) {
                        LogUtils.e(ErrorMessageUtils.ApiErrorMapper map it)
                    } else {
                        LogUtils.e(it.message)
                    }
                })
    }

    override fun getRoomBlocks() {
        mModel.getHomeHotBlocks()
                .`as`(view!!.bindAutoDispose())
                .subscribe(Consumer<HttpResponse<RoomHotBlockListBean>> {
                    // The success path stops loading but never calls setRefreshing.
                    it.data?.let { data ->
                        view?.hideLoading()

                        //取焦点
                        val focusList = data.blocks.filter { block -> block.blocktype == 2 }

                        //取有房间数据的推荐区域，开关关闭时排除 cpid 为 7 的区域
                        var roomList = data.blocks.filter { block -> block.blocktype == 1 && block.roomList.isNotEmpty() }
                        if (!BaseApplication.isShowAllBlocks()) {
                            roomList = roomList.filter { block -> block.cpid != 7 }
                        }

                        if (focusList.isNotEmpty()) {
                            // Only the first focus block's focusList is shown.
                            view?.showHomeFocus(focusList[0].focusList)
                        }

                        if (roomList.isNotEmpty()) {
                            // An empty filtered result leaves the room blocks unchanged; otherwise
                            // a new mutable copy is passed.
                            view?.showRoomBlocks(roomList.toMutableList())
                        }
                    }

                }, Consumer<Throwable> {
                    // Same failure handling as getHomeHotList: code 10020000 shows no permission,
                    // and anything else shows DATA_ERROR and is logged.
                    view?.hideLoading()
                    if (it is ApiException && it.code == 10020000) {
                        view?.showNoPermission()
                    } else {
                        view?.showHomeState(StateLayout.Error.DATA_ERROR)
                        LogUtils.e(it.message)
                    }
                    view?.setRefreshing(false)
                })
    }
}
