package com.draretec.voice.server

/**
 * Part of the stand-in server (a stand-in for the app's backend): the paths the voice module's
 * browsing screens call. Friend search (UserApiService.searchFriend), the voice-chat switch and
 * other user properties (get/setProperty), the room a user is in, my rooms and room creation
 * (RoomService), the gift wall and the contribution boards (GiftApi).
 */
object RoutesVoiceBrowse {

    private const val DAY = 24 * 3600 * 1000L

    fun install(server: StubServer) {
        val state = { server.state }

        // Among the people the caller follows: friends follow back, the rest are follows.
        server.route("/ucenter/user/search") { call ->
            val me = state().login(call)
            val found = (state().follows[me.userid] ?: emptySet<Int>()).mapNotNull { state().users[it] }
                    .filter { it.username.contains(call.param("keyword")) }
            val (friends, follows) = found.partition { state().follows[it.userid]?.contains(me.userid) == true }
            mapOf("friend" to friends.map { state().userJson(it, me) }, "concern" to follows.map { state().userJson(it, me) })
        }

        server.route("/ucenter/property/get") { call ->
            val name = call.param("name")
            mapOf("name" to name, "value" to (state().properties[state().login(call).userid]?.get(name)?.toIntOrNull() ?: 0))
        }
        server.route("/ucenter/property/set") { call ->
            state().properties.getOrPut(state().login(call).userid) { HashMap() }[call.param("name")] = call.param("value")
            null
        }

        // The room the user is in now; an empty room (no id) when none.
        server.route("/room/room/user-joined") { call ->
            state().rooms.values.firstOrNull { call.int("uid") in it.online } ?: mapOf("id" to "")
        }

        server.route("/room/room/my-list") { call ->
            val me = state().login(call)
            val mine = state().rooms.values.filter { it.userInfo.userid == me.userid }
            val size = call.int("pagesize", 10)
            mapOf("data" to call.pageOf(mine), "page" to call.int("page", 1), "pageCount" to (mine.size + size - 1) / size)
        }

        // Union and personal rooms alike: the caller owns the new room, within the create limit.
        fun create(call: StubServer.Call): ServerState.Room {
            val me = state().login(call)
            if (state().rooms.values.count { it.userInfo.userid == me.userid } >= state().createRoomLimit) {
                throw StubServer.Failure(4301, "已达到可创建房间数")
            }
            val room = state().addRoom(call.param("name"), call.int("category"), me)
            room.greeting = call.param("greeting")
            return room
        }
        server.route("/room/room/create") { call -> create(call) }
        server.route("/room/room/create-person") { call -> create(call) }

        // Every gift with the count the user received.
        server.route("/room/gift/wall") { call ->
            val received = state().giftsSent.filter { it.to == call.int("uid") }
            mapOf("list" to state().gifts.map { gift ->
                mapOf("giftid" to gift.giftid, "name" to gift.name, "icon" to gift.icon, "price" to gift.price,
                        "nums" to received.filter { it.giftid == gift.giftid }.sumOf { it.nums })
            })
        }

        // Senders ranked by the coins they spent, within the range (daily, weekly, else all time).
        fun board(sent: List<ServerState.GiftSent>, range: String): Map<String, Any> {
            val since = System.currentTimeMillis() - when (range) { "daily" -> DAY; "weekly" -> 7 * DAY; else -> Long.MAX_VALUE / 2 }
            val coins = state().coinsBySender(sent.filter { it.time >= since })
            return mapOf("list" to coins.entries.sortedByDescending { it.value }.mapNotNull { state().users[it.key] })
        }
        server.route("/room/rank/person-streamer") { call -> board(state().giftsSent.filter { it.to == call.int("uid") }, call.param("range")) }
        server.route("/room/rank/room-streamer") { call ->
            val owner = state().rooms[call.param("rid")]?.userInfo?.userid
            board(state().giftsSent.filter { it.room == call.param("rid") && it.to == owner }, call.param("range"))
        }
        server.route("/room/rank/top-user") { call -> board(state().giftsSent.filter { it.room == call.param("rid") }, call.param("range")) }
    }
}
