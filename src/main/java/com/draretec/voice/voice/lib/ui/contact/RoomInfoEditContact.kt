package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.bean.FilterValidateBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * 房间资料的修改：提交前先过敏感词
 */
class RoomInfoEditContact {
    interface Model {
        fun roomUpdate(rid: String, name: String, icon: String, icon_169: String, greeting: String, desc: String,
                       lock: String, password: String, background: Int, background_url: String, micMode: String): Observable<HttpResponse<RoomBean>>

        fun filterMessage(msg: String): Observable<HttpResponse<FilterValidateBean>>
    }
}
