package com.draretec.voice.server

/**
 * Share module paths (share/api/SelectFriendService): the follow list the select-friend screen picks from.
 */
object RoutesShare {

    fun install(server: StubServer) {
        val state = { server.state }

        // The users the caller follows, in the order followed.
        server.route("/ucenter/follow/list") { call ->
            val me = state().login(call)
            val followed = state().follows[me.userid] ?: emptySet<Int>()
            mapOf("users" to followed.mapNotNull { state().users[it] }.map { state().userJson(it, me) })
        }
    }
}
