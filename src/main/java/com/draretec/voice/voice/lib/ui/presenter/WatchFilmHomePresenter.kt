package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.android.watch.lib.contact.WatchFilmHomeContact
import com.draretec.android.watch.lib.model.WatchFilmHomeModel
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils

/**
 * 首页观影标签：焦点图与小时榜
 */
class WatchFilmHomePresenter : BasePresenter<WatchFilmHomeContact.View>(), WatchFilmHomeContact.Presenter {

    private val mModel = WatchFilmHomeModel()

    override fun getHomeFocus(roomType: Int) {
        mModel.getHomeFocus(roomType).`as`(view!!.bindAutoDispose()).subscribe({
            it.data?.let { list -> view?.showHomeFocus(list) }
        }, {
            LogUtils.e(it)
        })
    }

    /**
     * 没有上榜的主播（或请求失败）时通知 showUnStreamerHourTop
     */
    override fun getHourRank() {
        mModel.getStreamerHourTop().`as`(view!!.bindAutoDispose()).subscribe({
            val data = it.data
            if (data != null && !data.list.isNullOrEmpty()) {
                view?.showStreamerHourTop(data)
            } else {
                view?.showUnStreamerHourTop()
            }
        }, {
            view?.showUnStreamerHourTop()
        })
    }
}
