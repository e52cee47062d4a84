package com.draretec.voice.mine.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.mine.bean.PrivilegesBean
import com.draretec.voice.mine.bean.UserLevelsBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * 用户等级与特权
 */
interface UserLevelContact {
    interface View : BaseView {
        fun showUserInfo(userBean: SyUserBean?)
        fun showPrivileges(privileges: PrivilegesBean?)
        fun showLevelInfo(levelName: String, nextLevelName: String, levelPoint: Int, levelMax: Int, levelMin: Int)
    }

    interface Presenter {
        fun init()
        fun getPrivileges()
        fun getLevels()
    }

    interface Model {
        fun getLevels(): Observable<HttpResponse<UserLevelsBean>>
        fun getPrivileges(): Observable<HttpResponse<PrivilegesBean>>
    }
}
