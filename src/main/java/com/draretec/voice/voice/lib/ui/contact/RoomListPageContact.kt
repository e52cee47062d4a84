package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.HomeHotResult
import com.draretec.voice.voice.lib.bean.HomeMaunalResult
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.RoomListResult
import com.draretec.voice.voice.lib.bean.RoomWithOrderBean

import io.reactivex.Observable

class RoomListPageContact {

    /**
     * presenter 用的状态名在下面以默认实现对应到页面的状态方法
     */
    interface View : BaseView {
        fun showRoomList(roomWithOrderBean: List<RoomWithOrderBean>, hasMore: Boolean)

        fun showRefreshing(isShow: Boolean)

        fun goChatRoom()

        fun loadMoreComplete()

        fun showLoading() = loading()

        fun hideLoading() = showContent()

        fun showState(error: StateLayout.Error) = errorNoData(error)

        fun setRefreshing(refreshing: Boolean) = showRefreshing(refreshing)

        /**
         * 10020000（网络错误）时
         */
        fun showSpecialError() = errorNoNet()

        fun showError() = errorNoData(StateLayout.Error.DATA_ERROR)

        fun joinSuccess() = goChatRoom()
    }

    interface Presenter {
        fun getRoomList(cid: Int, isShowLoading: Boolean, isSimple: Boolean)

        fun getMoreRoomList(cid: Int, loop: Boolean)

        fun joinRoom(rid: String, uid: Int, password: String)

        fun getHomeHotList(cid: Int, pagesize: Int, fromStart: Boolean, isShowLoading: Boolean)

        /**
         * 按页大小从第一页（fromStart）或接着下一页取房间
         */
        fun getRoomList(cid: Int, pagesize: Int, fromStart: Boolean, isShowLoading: Boolean) =
                getHomeHotList(cid, pagesize, fromStart, isShowLoading)

        /**
         * 定时换一批：接着取下一页，最后一页后回到第一页
         */
        fun getRoomList(cid: Int, pagesize: Int) = getHomeHotList(cid, pagesize, false, false)
    }

    interface Model {
        fun getRoomList(page: Int, cid: Int): Observable<HttpResponse<RoomListResult>>

        fun getHomeMaunalList(cid: Int): Observable<HttpResponse<HomeMaunalResult>>

        fun joinRoom(rid: String, uid: Int, password: String): Observable<HttpResponse<JoinRoomResut>>

        fun getHomeHotList(page: Int, cid: Int, pagesize: Int): Observable<HttpResponse<HomeHotResult>>
    }
}
