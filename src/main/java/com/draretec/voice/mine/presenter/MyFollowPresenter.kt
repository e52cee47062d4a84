package com.draretec.voice.mine.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.mine.bean.MyFollowUserBean
import com.draretec.voice.mine.contact.MyFollowContact
import com.draretec.voice.mine.model.MyFollowModel
import io.reactivex.functions.Consumer

/**
 * 我的关注：关注的人按昵称排序，侧栏为昵称首字
 */
class MyFollowPresenter : BasePresenter<MyFollowContact.View>(), MyFollowContact.Presenter {

    private val mModel = MyFollowModel()

    override fun getConcernList() {
        mModel.getConcernList()
            .`as`(getView()!!.bindAutoDispose())
            .subscribe(Consumer { response ->
                val users = response.data?.users.orEmpty().sortedBy { it.username.orEmpty() }
                if (users.isEmpty()) {
                    view?.showEmptyView()
                } else {
                    view?.showConcernListData(users.map { MyFollowUserBean(it) })
                    view?.showSideView(users.mapNotNull { it.username?.firstOrNull()?.toString() }.distinct())
                }
            }, Consumer { view?.showNetErrorView() })
    }
}
