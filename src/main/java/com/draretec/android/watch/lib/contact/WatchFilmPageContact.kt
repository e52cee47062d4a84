package com.draretec.android.watch.lib.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.HomeMaunalResult
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.RoomListResult
import io.reactivex.Observable

/**
 * 观影标签下一个二级类型的房间列表（分页）
 */
class WatchFilmPageContact {

    interface Presenter {
        fun getRoomList(cid: Int, isShowLoading: Boolean, isSimple: Boolean)
        fun getMoreRoomList(cid: Int)
        fun joinRoom(rid: String, uid: Int, password: String)
    }

    interface View : BaseView {
        fun showRoomList(rooms: List<RoomBean>, hasMore: Boolean)
        fun goChatRoom()
        fun showRefreshing(isShow: Boolean)
        fun loadMoreComplete()
    }

    interface Model {
        fun joinRoom(rid: String, uid: Int, password: String): Observable<HttpResponse<JoinRoomResut>>
        fun getHomeMaunalList(cid: Int): Observable<HttpResponse<HomeMaunalResult>>
        fun getRoomList(page: Int, cid: Int): Observable<HttpResponse<RoomListResult>>
    }
}
