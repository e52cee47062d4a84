package com.draretec.voice.twgame

/**
 * H5 游戏的宿主端状态：游戏当前用户（TWGameUserBean 的 JSON，未登录时为空串）
 */
object TWGameUtils {

    var userBean: String = ""
        private set

    fun updateUserBean(user: String) {
        userBean = user
    }

    /** The game pages that show the login state live in the H5 game SDK; this build has none to redraw. */
    fun refreshViewAboutLogin() {}

    fun refreshViewAboutLogout() {}
}
