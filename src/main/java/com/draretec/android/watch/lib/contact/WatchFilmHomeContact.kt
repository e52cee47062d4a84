package com.draretec.android.watch.lib.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.RoomAlertResult
import com.draretec.voice.voice.lib.bean.RoomTypeResult
import io.reactivex.Observable

/**
 * 首页观影标签：顶部焦点图、小时榜与按二级类型分页的房间列表
 */
class WatchFilmHomeContact {

    interface Presenter {
        fun getHomeFocus(roomType: Int)
        fun getHourRank()
    }

    interface View : BaseView {
        /** 二级类型（一个类型一页房间列表）与本标签的房间类型 */
        fun setRoomType(data: List<RoomTypeResult>, type: Int)
        fun goOrderView()
        fun showHomeFocus(homeFocus: List<HomeFocusBean>)
        fun showStreamerHourTop(hourTopUserBean: HourTopUserBean)
        fun showUnStreamerHourTop()
    }

    /** 带焦点图的观影首页 */
    interface View2 : View {
        fun showError(errorType: StateLayout.ErrorType2)
    }

    interface Model {
        fun getStreamerHourTop(): Observable<HttpResponse<HourTopUserBean>>
        fun getHomeFocus(roomType: Int): Observable<HttpResponse<MutableList<HomeFocusBean>>>
        fun getRoomAlert(): Observable<HttpResponse<RoomAlertResult>>
    }
}
