package com.draretec.voice.mine.model

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.LocationService
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.find.api.impl.FindFriendListImpl
import com.draretec.voice.im.api.ConcernListApi
import com.draretec.voice.im.utils.IMConstant
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.voice.lib.gift.impl.MineApi
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage

/**
 * 房间邀请列表的数据：最近聊过天的人（IM 会话）及其在线状态、好友与关注、推荐、附近的人
 */
class RoomInviteListModel {

    /** The IM ids of the conversations, the latest first. */
    fun loadConversationList(): List<String> = EMClient.getInstance().chatManager().allConversations.entries
        .filter { it.value.lastMessage != null }
        .sortedByDescending { it.value.lastMessage.msgTime }
        .map { it.key }

    /** The peer: the user stored for this IM id, else the sender info a received message carries. */
    fun getUserBean(emId: String): SyUserBean? = SPManager.getUserInfo(emId)
        ?: EMClient.getInstance().chatManager().getConversation(emId)?.allMessages
            ?.lastOrNull { it.direct() == EMMessage.Direct.RECEIVE }
            ?.getStringAttribute(IMConstant.EXTRA_SY_USER_INFO_JSON, "")?.takeIf { it.isNotEmpty() }
            ?.let { GsonUtils.json2Bean(it, SyUserBean::class.java) }

    fun getUserStatus(users: List<SyUserBean>) =
        HttpRequestHelper.request(MineApi.apiService.getUserStatus(users.joinToString(",") { it.userid.toString() }), false)

    fun getFriends() = HttpRequestHelper.request(ConcernListApi.apiService.getFriendList(), false)

    fun getConcerns() = HttpRequestHelper.request(ConcernListApi.apiService.getConcernList(), false)

    /** The find page's recommended users. */
    fun getRecommends(page: Int) = HttpRequestHelper.request(FindFriendListImpl.getFindFriendList(0, page, PAGE_SIZE), false)

    /** Users near the position the location service found last. */
    fun getNearBy(page: Int) = (ARouter.getInstance().build("/location/LocationServiceImpl").navigation() as? LocationService)?.lastLocation.let {
        HttpRequestHelper.request(MineApi.apiService.getNearBy(page, PAGE_SIZE, it?.latitude ?: 0.0, it?.longitude ?: 0.0), false)
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
