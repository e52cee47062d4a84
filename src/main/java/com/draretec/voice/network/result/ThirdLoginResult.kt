package com.draretec.voice.network.result

/**
 * 第三方登录结果：need_mobile 时需绑定手机号，否则带回登录 token 与环信账号；need_info 时需完善资料
 */
class ThirdLoginResult(
    val need_mobile: Boolean = false,
    val accesstoken: String = "",
    val em_username: String = "",
    val em_password: String = "",
    val need_info: Boolean = false
)
