package com.draretec.voice.im.ui.chat2

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.IMSection
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.baselib.provider.route.OpenRoomService
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.im.api.ConcernListApi
import com.draretec.voice.im.ui.contact.ConcernListContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.service.RequestFactory

/**
 * 关注、粉丝、好友列表。关注与好友按名字首字母分组（A–Z，其余归入 #），每组前一个 header 行
 */
class ConcernListPresenter : BasePresenter<ConcernListContact.View>() {

    fun loadConcernList(pageType: Int) {
        val api = ConcernListApi.apiService
        val request = when (pageType) {
            CommonConstants.TYPE_CONCERN_VALUE -> api.getFansList()
            CommonConstants.TYPE_FRIENDS_VALUE -> api.getFriendList()
            else -> api.getConcernList()
        }
        HttpRequestHelper.request(request, false)
                .`as`((view ?: return).bindAutoDispose())
                .subscribe({
                    val users = it.data?.users ?: emptyList()
                    if (pageType == CommonConstants.TYPE_CONCERN_VALUE) {
                        view?.showFansListData(users)
                    } else {
                        val sections = toSections(users)
                        val letters = sections.filter { section -> section.isHeader }.map { section -> section.header }
                        if (letters.isNotEmpty()) {
                            view?.showSideView(letters)
                        }
                        view?.showConcernListData(sections)
                    }
                }, {
                    LogUtils.e(it)
                    view?.showNetErrorView()
                })
    }

    /** position is the row in the list (headers included); the view removes it on success. */
    fun removeConcern(position: Int, uid: Int) {
        HttpRequestHelper.request(RequestFactory.deleteConcern(uid))
                .`as`((view ?: return).bindAutoDispose())
                .subscribe({ view?.deleteConcernSuccess(position) }, { LogUtils.e(it) })
    }

    fun addFriend(uid: Int) {
        HttpRequestHelper.request(RequestFactory.addConcern(uid))
                .`as`((view ?: return).bindAutoDispose())
                .subscribe({ view?.updateConcern(uid, true) }, { LogUtils.e(it) })
    }

    fun goLiveRoom(roomId: Int) {
        (ARouter.getInstance().build("/voice/openroom").navigation() as? OpenRoomService)?.open(roomId.toString(), "concern")
    }

    private fun toSections(users: List<SyUserBean>): List<IMSection> {
        val sections = mutableListOf<IMSection>()
        users.groupBy { letterOf(it) }
                .toSortedMap(compareBy<String> { it == "#" }.thenBy { it })
                .forEach { (letter, group) ->
                    sections.add(IMSection(true, letter))
                    group.sortedBy { it.username?.uppercase() ?: "" }.forEach { sections.add(IMSection(it)) }
                }
        return sections
    }

    private fun letterOf(user: SyUserBean): String {
        val first = user.username?.firstOrNull()?.uppercaseChar() ?: return "#"
        return if (first in 'A'..'Z') first.toString() else "#"
    }
}
