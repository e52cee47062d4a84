package com.draretec.voice.mine.bean

/**
 * 用户的在线状态：1 在线，3 语音中，4 直播中，5 观影中，其他不显示
 */
class UserStatusListBean(val status: List<UserStatus>? = null) {

    class UserStatus(val userid: Int = 0, val status: Int = 0)
}
