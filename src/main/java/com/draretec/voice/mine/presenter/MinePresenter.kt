package com.draretec.voice.mine.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.mine.contact.MineContact
import com.draretec.voice.mine.model.MineModel

class MinePresenter : BasePresenter<MineContact.View>(), MineContact.Presenter {
    private val mModel = MineModel()

    /**
     * Reloads the current user, stores it and shows it.
     */
    override fun checkUserInfo() {
        val mineView = view ?: return
        mModel.getUserInfo(SPManager.getAccessToken())
                .`as`(mineView.bindAutoDispose())
                .subscribe({ response ->
                    response.data?.let {
                        SPManager.setCurrentUserInfo(it)
                        view?.showUserInfo(it)
                    }
                }, { LogUtils.error("mine", it) })
    }

    override fun getConcernTotal(uid: Int) {
        val mineView = view ?: return
        mModel.getConcernTotal(uid)
                .`as`(mineView.bindAutoDispose())
                .subscribe({ response ->
                    response.data?.let {
                        view?.showUserConcernTotal(it)
                    }
                }, { LogUtils.error("mine", it) })
    }
}
