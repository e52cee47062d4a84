/*
 * Loads the room lists for a home-page screen, keeps them in one shared list and pushes that list
 * to the attached view. Each request goes through RoomListPageModel, is tied to the view's
 * lifecycle with bindAutoDispose, and on success fills rooms before calling showRoomList.
 * getRoomList starts a fresh load from the manual list, getMoreRoomList then pages through
 * getRoomData, and getHomeHotList keeps its own page cursor in the same pageNum field. On page 1,
 * each loader can store the first room's id for auto-joining when SPManager's auto-join flag is
 * set. Every public method dereferences getView() with !!, so it must be called while a view is
 * attached.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.voice.lib.bean.OrderSimpleListBean
import com.draretec.voice.voice.lib.bean.RoomWithOrderBean
import com.draretec.voice.voice.lib.ui.contact.RoomListPageContact
import com.draretec.voice.voice.lib.ui.model.RoomListPageModel
import com.draretec.voice.voice.lib.utils.ErrorMessageUtils

class RoomListPagePresenter :
    BasePresenter<RoomListPageContact.View>(),
    RoomListPageContact.Presenter {

    /**
     * Source of the Rx requests; each call here is subscribed once and disposed through the view's
     * bindAutoDispose.
     */
    private val model =
        RoomListPageModel()

    /**
     * Single list shared by all loaders and handed to the view as is; getRoomData appends to it
     * across pages, while the other two loaders clear it on every success.
     */
    private val rooms = mutableListOf<RoomWithOrderBean>()

    /**
     * Page cursor shared by getRoomList, getMoreRoomList, getRoomData and getHomeHotList. Mixing
     * getHomeHotList with the other paging calls moves the same value.
     */
    private var pageNum = 1

    /**
     * 加载房间列表数据
     * @param isShowLoading 是否显示整页loading
     * @param isSimple 为 true 时不插入接单卡片
     */
    override fun getRoomList(cid: Int, isShowLoading: Boolean, isSimple: Boolean) {
        // getHomeMaunalList never changes pageNum, so after this reset the next getMoreRoomList
        // requests page 2.
        pageNum = 1
        getHomeMaunalList(cid, isShowLoading, isSimple)
    }

    override fun getMoreRoomList(cid: Int, loop: Boolean) {
        // Incremented before the request, so a loop reset to 0 in getRoomData makes this call ask
        // for page 1.
        pageNum++
        getRoomData(cid, loop)
    }

    private fun getRoomData(cid: Int, loop: Boolean = false) {
        model.getRoomList(pageNum, cid)
            .`as`(getView()!!.bindAutoDispose())
            .subscribe(
                { httpResponse ->
                    if(pageNum == 1){
                        // Only the first page replaces the list; later pages append, and the view
                        // always receives the whole accumulated list.
                        rooms.clear()
                    }

                    val data = httpResponse.data
                    data?.let {
                        if (data.data.isNotEmpty()) {
                            data.data.forEach {
                                rooms.add(RoomWithOrderBean(it))
                            }
                        }

                        val hasMore: Boolean =
                            if (pageNum < data.pageCount) {
                                true
                            } else {
                                // loop 为 true 时回到第一页循环加载
                                if (loop) {
                                    // After the last page with loop set, pageNum goes back to 0.
                                    // The next getMoreRoomList increments it before requesting, so
                                    // that request asks for page 1.
                                    pageNum = 0
                                }
                                false
                            }

                        // When the loop branch above has reset pageNum to 0 (for example pageCount
                        // 1 with loop set), this page-1 check does not pass.
                        if (pageNum == 1 && SPManager.getMainUpdateAutoJoin()){
                            val bean = rooms.getOrNull(0)
                            bean?.roomBean?.id?.let { roomID ->
                                if(roomID.isNotEmpty()){
                                    // The first room's non-empty id is saved and the flag is
                                    // cleared, so later page-1 loads skip this until the flag is
                                    // true again.
                                    SPManager.setMainAutoJoinRoomID(roomID)
                                    SPManager.setMainUpdateAutoJoin(false)
                                }
                            }
                        }

                        if (SPManager.getOrderSwitch() == 1) {
                            // 如果有接单房 则移动到下标为4的位置
                            var orderIdx = rooms.indexOfFirst {
                                // Finds the first entry whose itemType is 1; only that one entry
                                // is moved.
                                it.itemType == 1
                            }
                            // The -1 check is needed because -1 % 4 is -1 in Kotlin, not 0.
                            // Entries already at index 0, 4 or 8 stay put. For example, an order
                            // at index 6 in 10 items is removed, leaving 9, and reinserted at
                            // index 4.
                            if (orderIdx % 4 != 0 && orderIdx != -1) {
                                val order = rooms.removeAt(orderIdx)
                                // After the removal, index 4 is only valid when at least 5 items
                                // remain; otherwise the order goes to the end.
                                if (rooms.size >= 5) {
                                    rooms.add(4, order)
                                } else {
                                    rooms.add(order)
                                }
                            }
                        }

                        getView()?.showRoomList(rooms, hasMore)
                    }
                }, {
                    // Errors only log and call showError; the list and pageNum stay as they were,
                    // so pageNum has already been advanced past the failed page.
                    if (it is ApiException) {
                        LogUtils.e(ErrorMessageUtils.ApiErrorMapper.map(it))
                    } else {
                        LogUtils.e(it.message)
                    }
                    getView()?.showError()
                }
            )
    }

    private fun getHomeMaunalList(cid: Int, isShowLoading: Boolean, isSimple: Boolean) {
        if (isShowLoading) {
            getView()?.showLoading()
        }
        // Fetches the manual rooms plus the first page in one response; pageNum is read but not
        // sent.
        model.getHomeMaunalList(cid)
            .`as`(getView()!!.bindAutoDispose())
            .subscribe(
                { httpResponse ->
                    rooms.clear()

                    val data = httpResponse.data
                    // On a null payload the view gets the empty state and the refresh indicator
                    // stops; the let block below is then skipped.
                    if (data == null) {
                        getView()?.hideLoading()
                        getView()?.showState(StateLayout.Error.DATA_NULL)
                        getView()?.setRefreshing(false)
                    }
                    data?.let {
                        var hasMore = false
                        val manulRooms = data.maunal
                        // Manual rooms come first, followed by the paged rooms.
                        if (manulRooms.isNotEmpty()) {
                            manulRooms.forEach { bean ->
                                rooms.add(RoomWithOrderBean(bean.roomInfo))
                            }
                        }

                        if (data.page.data.isNotEmpty()) {
                            data.page.data.forEach { bean ->
                                rooms.add(RoomWithOrderBean(bean))
                            }
                            // hasMore can only become true when the paged part is non-empty.
                            hasMore = pageNum < data.page.pageCount
                        }

                        if (pageNum == 1 && SPManager.getMainUpdateAutoJoin()){
                            val bean = rooms.getOrNull(0)
                            bean?.roomBean?.id?.let { roomID ->
                                if(roomID.isNotEmpty()){
                                    SPManager.setMainAutoJoinRoomID(roomID)
                                    SPManager.setMainUpdateAutoJoin(false)
                                }
                            }
                        }

                        val hasOrder = SPManager.getOrderSwitch() == 1
                        // Order cards are inserted only for cid 3, on page 1, when isSimple is
                        // false and the order switch is 1.
                        if (cid == 3 && pageNum == 1 && !isSimple && hasOrder) {
                            val anchorCards = data.anchorskillcard
                            anchorCards?.let { card ->
                                if (card.isNotEmpty()) {
                                    // With exactly 4 rooms, add(4, ...) lands at the end, just as
                                    // the else branch does. With 3 rooms the card is appended at
                                    // index 3.
                                    if (rooms.size >= 4 && rooms.isNotEmpty()) {
                                        val order = RoomWithOrderBean(
                                            OrderSimpleListBean(data.anchorskillcard)
                                        )
                                        rooms.add(4, order)
                                    } else {
                                        // 房间数不足4个时追加到末尾
                                        val order = RoomWithOrderBean(
                                            OrderSimpleListBean(data.anchorskillcard)
                                        )
                                        rooms.add(order)
                                    }
                                }
                            }
                        }

                        getView()?.hideLoading()
                        getView()?.showRoomList(rooms, hasMore)
                        // The empty state is shown after showRoomList has already received the
                        // empty list.
                        if (rooms.isEmpty()) {
                            getView()?.showState(StateLayout.Error.DATA_NULL)
                        }
                        getView()?.setRefreshing(false)

                    }
                }, {
                    getView()?.hideLoading()
                    // This one error code goes to showSpecialError without logging. Every other
                    // failure shows DATA_ERROR and logs the message.
                    if (it is ApiException && it.code == 10020000) {
                        getView()?.showSpecialError()
                    } else {
                        getView()?.showState(StateLayout.Error.DATA_ERROR)
                        LogUtils.e(it.message)
                    }
                    getView()?.setRefreshing(false)
                }
            )
    }

    override fun joinRoom(rid: String, uid: Int, password: String) {
        // A response with isSuccess false ends silently; only thrown errors reach the toast.
        model.joinRoom(rid, uid, password)
            .`as`(getView()!!.bindAutoDispose())
            .subscribe(
                { httpResponse ->
                    if (httpResponse.isSuccess) {
                        getView()?.joinSuccess()
                    }
                }, {
                    if (it is ApiException) {
                        // ApiException messages go through the shared mapper, and other errors
                        // show their raw message.
                        ToastUtils.showShort(ErrorMessageUtils.ApiErrorMapper.map(it))
                    } else {
                        ToastUtils.showShort(it.message)
                    }
                }
            )
    }

    /*
     * 获取首页房间列表数据
     * @pageSize 每一页条数
     * @fromStart 从第一页加载还是继续加载下一页，true：从第一页加载，false:继续添加下一页数据
     * @isShowLoading 是否显示整页loading
     */
    override fun getHomeHotList(cid: Int, pagesize: Int, fromStart: Boolean, isShowLoading: Boolean) {
        if (fromStart) {
            pageNum = 1
        }
        // The requested page is kept because pageNum is overwritten below. The auto-join check
        // must use the page actually asked for.
        val page = pageNum
        if (isShowLoading) {
            getView()?.showLoading()
        }
        model.getHomeHotList(page, cid, pagesize)
            .`as`(getView()!!.bindAutoDispose())
            .subscribe(
                { httpResponse ->
                    rooms.clear()
                    val data = httpResponse.data
                    if (data == null) {
                        getView()?.hideLoading()
                        getView()?.showState(StateLayout.Error.DATA_NULL)
                        getView()?.setRefreshing(false)
                    }
                    data?.let {
                        // The server's page number becomes the cursor before it is advanced or
                        // reset.
                        pageNum = data.page.page
                        if (data.page.data.isNotEmpty()) {
                            data.page.data.forEach { bean ->
                                rooms.add(RoomWithOrderBean(bean))
                            }
                        }

                        // pageNum advances to the next page while more remain. At or past the last page
                        // it returns to 1, so later loads start over from the first page.
                        val hasMore = if (pageNum < data.page.pageCount) {
                            // Example: with page 2 of 3, pageNum goes from 2 to 3 and hasMore is
                            // true. The next call requests 3, 3 is not less than 3, so pageNum
                            // resets to 1 and hasMore is false.
                            pageNum++
                            true
                        } else {
                            pageNum = 1
                            false
                        }

                        if (page == 1 && SPManager.getMainUpdateAutoJoin()){
                            val bean = rooms.getOrNull(0)
                            bean?.roomBean?.id?.let { roomID ->
                                if(roomID.isNotEmpty()){
                                    SPManager.setMainAutoJoinRoomID(roomID)
                                    SPManager.setMainUpdateAutoJoin(false)
                                }
                            }
                        }

                        // Loading is hidden here only if this call showed it, while the error path
                        // hides it every time.
                        if (isShowLoading) {
                            getView()?.hideLoading()
                        }

                        // Each success clears rooms first, so the view gets just this page, never
                        // an accumulated list.
                        if (rooms.isNotEmpty()) {
                            getView()?.showRoomList(rooms, hasMore)
                        } else {
                            getView()?.showState(StateLayout.Error.DATA_NULL)
                        }
                        getView()?.setRefreshing(false)

                    }
                }, {
                    getView()?.hideLoading()
                    if (it is ApiException && it.code == 10020000) {
                        getView()?.showSpecialError()
                    } else {
                        getView()?.showState(StateLayout.Error.DATA_ERROR)
                        LogUtils.e(it.message)
                    }
                    getView()?.setRefreshing(false)
                }
            )
    }


}
