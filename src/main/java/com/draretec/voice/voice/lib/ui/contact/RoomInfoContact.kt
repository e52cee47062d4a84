package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.ImgCheckResult
import com.draretec.voice.voice.lib.bean.RoomManageBean
import com.draretec.voice.voice.lib.bean.RoomPassword
import io.reactivex.Observable

/**
 * 房间信息：名称、公告、密码（lock "1" 上锁），管理员人数；空字段不修改
 */
class RoomInfoContact {
    interface View : BaseView {
        fun onRoomUpdated(room: RoomBean)

        fun onRoomUpdateFinished()

        fun onAdminCountLoaded(count: Int)

        fun onPasswordLoaded(password: RoomPassword)

        fun onImgCheckResult(pass: Boolean)
    }

    interface Presenter {
        fun roomUpdate(rid: String, name: String, icon: String, icon_169: String, greeting: String, desc: String,
                       lock: String, password: String, background: Int, background_url: String, micMode: String)

        fun getRoomAdminerList(rid: String)

        fun getRoomPassword(rid: String)

        fun ImgCheck(imgurl_file: String)
    }

    interface Model {
        fun getRoomPassword(rid: String): Observable<HttpResponse<RoomPassword>>

        fun getRoomAdminerList(page: Int, rid: String): Observable<HttpResponse<RoomManageBean>>

        fun roomUpdate(rid: String, name: String, icon: String, icon_169: String, greeting: String, desc: String,
                       lock: String, password: String, background: Int, background_url: String, micMode: String): Observable<HttpResponse<RoomBean>>

        fun ImgCheck(imgurl_file: String): Observable<HttpResponse<ImgCheckResult>>
    }
}
