package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.util.Constant
import com.draretec.voice.voice.lib.bean.HomeHotResult
import com.draretec.voice.voice.lib.bean.HomeMaunalResult
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.RoomAlertResult
import com.draretec.voice.voice.lib.bean.RoomHotBlockBean
import com.draretec.voice.voice.lib.bean.RoomHotBlockListBean
import com.draretec.voice.voice.lib.bean.RoomListResult
import com.draretec.voice.voice.lib.bean.RoomTypeResult

import io.reactivex.Observable

class HomeHotContact {

    /**
     * 首页热门页。页面分两块：film（焦点图、推荐区块、热门列表）和 room（房间列表）；
     * presenter 用的状态名在下面以默认实现对应到页面的状态方法
     */
    interface View : BaseView {
        fun refreshData()

        fun showRoomTypes(data: MutableList<RoomTypeResult>, pn: Int)

        fun showHomeFocus(homeFocusList: MutableList<HomeFocusBean>)

        fun showRoomBlocks(blocks: MutableList<RoomHotBlockBean>)

        fun showStreamerHourTop(hourTopUserBean: HourTopUserBean)

        fun showUnStreamerHourTop()

        fun showRefreshing(refreshing: Boolean)

        fun filmLoading()

        fun filmErrorNoNet()

        fun filmErrorNoData(error: StateLayout.Error)

        fun showFilmContent()

        fun showFilmList(rooms: List<RoomBean>, hasNextPage: Boolean, isRefresh: Boolean)

        fun filmLoadMoreComplete()

        fun roomLoading()

        fun roomErrorNoNet()

        fun roomErrorNoData(error: StateLayout.Error)

        fun showRoomList(rooms: MutableList<RoomBean>, hasMore: Boolean, isRefresh: Boolean)

        fun onLoadEmpty()

        fun goFilmChatRoom()

        fun goChatRoom()

        fun goOrderView()

        fun setRefreshing(refreshing: Boolean) = showRefreshing(refreshing)

        fun showLoading() = filmLoading()

        fun hideLoading() = showFilmContent()

        fun showHomeState(error: StateLayout.Error) = filmErrorNoData(error)

        /**
         * 10020000（网络错误）时
         */
        fun showNoPermission() = filmErrorNoNet()

        fun showHomeHotList(rooms: MutableList<RoomBean>, hasMore: Boolean) = showFilmList(rooms, hasMore, true)

        fun showHourTopEmpty() = showUnStreamerHourTop()

        fun hideRoomLoading()

        fun showRoomList(rooms: MutableList<RoomBean>, hasMore: Boolean) = showRoomList(rooms, hasMore, true)

        fun showRoomState(error: StateLayout.Error) = roomErrorNoData(error)

        fun showRoomNoPermission() = roomErrorNoNet()
    }

    interface Presenter {
        fun getRoomAlert()

        fun getHomeFocus(roomType: Int)

        fun getFilmList(cid: Int, isShowLoading: Boolean, isSimple: Boolean)

        fun getMoreFilmList(cid: Int)

        fun getHomeHotList(cid: Int, pagesize: Int, fromStart: Boolean, isShowLoading: Boolean)

        fun getStreamerHourTop()

        fun getRoomBlocks()

        /**
         * 热门页的焦点图
         */
        fun loadHomeFocus() = getHomeFocus(Constant.HOME_HOT_DEFINED.ROOM_TYPE_HOT)

        fun loadRoomBlocks() = getRoomBlocks()

        fun loadHourTop() = getStreamerHourTop()
    }

    interface Model {
        fun getHomeHotList(page: Int, cid: Int, pagesize: Int): Observable<HttpResponse<HomeHotResult>>

        fun joinRoom(rid: String, uid: Int, password: String): Observable<HttpResponse<JoinRoomResut>>

        fun getHomeMaunalList(cid: Int): Observable<HttpResponse<HomeMaunalResult>>

        fun getRoomList(page: Int, cid: Int): Observable<HttpResponse<RoomListResult>>

        fun getStreamerHourTop(): Observable<HttpResponse<HourTopUserBean>>

        fun getHomeFocus(roomType: Int): Observable<HttpResponse<MutableList<HomeFocusBean>>>

        fun getRoomAlert(): Observable<HttpResponse<RoomAlertResult>>

        fun getHomeHotBlocks(): Observable<HttpResponse<RoomHotBlockListBean>>
    }
}
