package com.draretec.voice.server

import java.util.UUID

/**
 * Part of the stand-in server (a stand-in for the app's backend, which can't be had here; see StubServer):
 * third-party sign-in (network/service/LoginApiService) and face identity certification
 * (linkface/lib/api/LinkFaceApiService). Sign-in is plain: a known platform token gets our
 * access token for its linked user.
 */
object RoutesAccount {

    fun install(server: StubServer) {
        val state = { server.state }

        server.route("/ucenter/login/third") { call ->
            val account = state().thirdAccounts[call.param("token")] ?: throw StubServer.Failure(1002, "第三方登录已失效")
            val user = account.user
            mapOf("need_mobile" to account.mobile.isEmpty(), "accesstoken" to state().tokenFor(user),
                "em_username" to user.em_username, "em_password" to account.em_password,
                "need_info" to user.avatar_imgurl.isEmpty())
        }

        server.route("/ucenter/identity/token") { call ->
            state().login(call)
            mapOf("token" to UUID.randomUUID().toString())
        }
        server.route("/ucenter/identity/certify") { call ->
            val me = state().login(call)
            val id = call.param("idcard")
            when {
                call.param("image").isEmpty() -> throw StubServer.Failure(6001, "光线环境无法辨别")
                state().identities[id] != call.param("name") -> throw StubServer.Failure(6002, "姓名与身份证号不符")
                state().certified.any { it.value == id && it.key != me.userid } -> throw StubServer.Failure(1004, "实名认证失败")
            }
            state().certified[me.userid] = id
            me.auth_model = 2
            mapOf("is_auth" to 1)
        }
    }
}
