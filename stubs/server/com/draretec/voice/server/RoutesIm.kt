package com.draretec.voice.server

/**
 * Part of the stand-in server (a stand-in for the app's backend, which can't be had here; see StubServer):
 * IM paths: the follow, fans and friend lists (im/api/ConcernListService; the share module's friend
 * picker reads the follow list too), the follow state (UserApiService.getConfirmConcern), the
 * text filter and picture check a chat message goes through (UserApiService.filterWord,
 * AppApiService.imgCheck), and the chat red packet (im/api/IMRedPacketService).
 */
object RoutesIm {

    fun install(server: StubServer) {
        val state = { server.state }

        // isfriend: the caller follows them back
        fun listed(users: List<ServerState.User>, me: ServerState.User) = mapOf("users" to users.map {
            state().userJson(it, me) + ("isfriend" to if (state().follows[me.userid]?.contains(it.userid) == true) 1 else 0)
        })

        // The users the caller follows, in the order followed.
        server.route("/ucenter/follow/list") { call ->
            val me = state().login(call)
            val followed = state().follows[me.userid] ?: emptySet<Int>()
            mapOf("users" to followed.mapNotNull { state().users[it] }.map { state().userJson(it, me) })
        }
        server.route("/ucenter/follow/fans") { call ->
            val me = state().login(call)
            listed(state().users.values.filter { state().follows[it.userid]?.contains(me.userid) == true }, me)
        }
        server.route("/ucenter/follow/friends") { call ->
            val me = state().login(call)
            val followed = state().follows[me.userid] ?: emptySet<Int>()
            listed(state().users.values.filter { it.userid in followed && state().follows[it.userid]?.contains(me.userid) == true }, me)
        }
        server.route("/ucenter/follow/status") { call ->
            val me = state().login(call)
            mapOf("isConcern" to (state().follows[me.userid]?.contains(call.int("uid")) == true))
        }

        // pass 0 when the text holds a sensitive word; content is the text to send, masked words starred
        server.route("/ucenter/word/filter") { call ->
            val content = state().maskedWords.fold(call.param("content")) { text, word -> text.replace(word, "*".repeat(word.length)) }
            mapOf("pass" to if (state().sensitiveWords.any { it in content }) 0 else 1, "content" to content)
        }
        // answers the checked picture's address
        server.route("/app/imgcheck") { call ->
            val name = Regex("filename=\"([^\"]*)\"").find(call.request.body.clone().readUtf8())?.groupValues?.get(1) ?: ""
            if (name.isEmpty() || name in state().sensitiveImages) throw StubServer.Failure(1010, "图片审核未通过")
            mapOf("image" to call.request.requestUrl.resolve("/img/$name").toString())
        }

        // Moves amount coins from the caller to uid
        server.route("/im/redpack/send") { call ->
            val me = state().login(call)
            val to = state().users[call.int("uid")] ?: throw StubServer.Failure(1002, "用户不存在")
            val amount = call.int("amount")
            val balance = state().coins[me.userid] ?: 0
            if (amount <= 0) throw StubServer.Failure(1003, "金额不正确")
            if (balance < amount) throw StubServer.Failure(1004, "金币不足")
            state().coins[me.userid] = balance - amount
            state().coins[to.userid] = (state().coins[to.userid] ?: 0) + amount
            null
        }
    }
}
