/*
 * Declares the view, model and presenter contracts for an anchor level screen; the model exposes
 * the levels request as an RxJava Observable of a wrapped response.
 */
package com.draretec.voice.mine.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.mine.bean.AnchorLevelsBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class AnchorLevelContact {

    interface View: BaseView {
        fun bindViews(userBean: SyUserBean?)
        /**
         * Level names arrive as strings, and progress arrives as three separate integers.
         */
        fun updateLevels(curlevel:String, nextLevel:String, currentConsumed:Int,
                         currentLevelMax:Int, currentLevelMin:Int)
    }

    interface Model {
        fun getAnchorLevel() : Observable<HttpResponse<AnchorLevelsBean>>
    }

    interface Presenter{
        fun init()
        fun getAnchorLevels()
    }
}
