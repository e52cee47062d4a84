package com.draretec.voice.server

/**
 * Part of the stand-in server (a stand-in for the app's backend): the voice room paths of
 * voice.lib RoomService: entering and leaving a room, its seats (role list, mic actions), silence
 * and sending out, closing and opening, online users, tokens, the room heart, danmaku and the boss. Room
 * owners get role 1, its managers role 2; every user may act on themselves, only they on others.
 */
object RoutesVoiceRoom {

    /** The danmaku styles on sale: danmu_id, danmu_style (4 is the highlight), name, price in coins. */
    private val danmakus = listOf(
        mapOf("danmu_id" to 1, "danmu_style" to 1, "name" to "普通弹幕", "price" to 1),
        mapOf("danmu_id" to 2, "danmu_style" to 4, "name" to "高亮弹幕", "price" to 10))

    fun install(server: StubServer) {
        val state = { server.state }

        fun room(call: StubServer.Call) = state().rooms[call.param("rid")] ?: throw StubServer.Failure(4010, "房间不存在")

        fun user(id: Int?) = id?.let { state().users[it] }?.let { state().userJson(it, null) }

        fun leave(room: ServerState.Room, uid: Int) {
            room.online.remove(uid)
            room.waiting.remove(uid)
            room.seats.filter { it.user == uid }.forEach { it.user = null }
            if (room.director.user == uid) room.director.user = null
        }

        /** Entering: a closed room only for its owner, a locked one with its password, a full one (people_limit) not at all. */
        fun join(call: StubServer.Call, me: ServerState.User?): Map<String, Any?> {
            val room = room(call)
            val isOwner = me != null && room.userInfo.userid == me.userid
            if (room.status == 1 && !isOwner) throw StubServer.Failure(4061, "房间已关闭")
            if (room.lock == 1 && !isOwner && call.param("password") != room.password) throw StubServer.Failure(4060, "房间密码错误")
            val uid = me?.userid ?: 0
            if (room.online.size >= room.people_limit && uid !in room.online) throw StubServer.Failure(4048, "房间已满")
            val kicked = uid in room.kicked
            if (me != null && !kicked) room.online.add(uid)
            return mapOf("disSay" to if (uid in room.silenced) 1 else 0, "disJoin" to if (kicked) 1 else 0,
                "roomInfo" to room, "userInfo" to me?.let { state().userJson(it, null) }, "role" to if (isOwner) 1 else if (state().isManager(room, uid)) 2 else 0,
                "xlToken" to "xl-${room.id}-$uid", "mtToken" to "mt-${room.id}-$uid")
        }

        server.route("/room/room/info") { call -> room(call) }
        server.route("/room/room/join") { call -> join(call, state().login(call)) }
        server.route("/room/room/join-visitor") { call -> join(call, null) }
        // by the uid sent: leaving also runs as the user signs out
        server.route("/room/room/leave") { call ->
            leave(room(call), call.int("uid"))
            null
        }
        server.route("/room/room/leave-visitor") { null }
        server.route("/room/room/heart") { call ->
            val room = room(call)
            val me = state().login(call)
            if (me.userid !in room.kicked) room.online.add(me.userid)
            null
        }
        server.route("/room/room/token") { call ->
            val uid = state().login(call).userid
            mapOf("xlToken" to "xl-${call.param("rid")}-$uid", "mtToken" to "mt-${call.param("rid")}-$uid")
        }
        server.route("/room/room/role-list") { call ->
            val room = room(call)
            mapOf("waitList" to room.waiting.map { mapOf("user" to user(it)) },
                "playList" to room.seats.mapIndexed { i, seat -> mapOf("position" to i, "status" to seat.status, "user" to user(seat.user)) },
                "jockeyList" to listOfNotNull(room.director.user?.let { mapOf("position" to 100, "status" to room.director.status, "user" to user(it)) }))
        }
        server.route("/room/room/online-user") { call ->
            val users = room(call).online.mapNotNull { state().users[it] }.map { state().userJson(it, state().caller(call)) }
            mapOf("total" to users.size, "pageCount" to (users.size + 9) / 10, "list" to call.pageOf(users))
        }

        // action: tens 1 director seat, 2 speaker seats, 3 the waiting list; uid the user acted on
        server.route("/room/room/mic") { call ->
            val room = room(call)
            val me = state().login(call)
            val uid = call.int("uid")
            val seat = room.seats.getOrNull(call.int("position", -1))
            fun self(id: Int?) {
                if (id != me.userid) state().manager(room, me)
            }
            when (call.int("action")) {
                11 -> {
                    self(room.director.user)
                    room.director.user = null
                }
                12 -> {
                    state().manager(room, me)
                    leave(room, uid)
                    room.online.add(uid)
                    room.director.user = uid
                }
                13, 14 -> {
                    self(room.director.user)
                    room.director.status = if (call.int("action") == 13) 1 else 0
                }
                21, 22 -> {
                    seat ?: throw StubServer.Failure(4031, "麦位不存在")
                    self(seat.user)
                    seat.status = if (call.int("action") == 22) 1 else 0
                }
                23 -> {
                    seat ?: throw StubServer.Failure(4031, "麦位不存在")
                    self(uid)
                    if (room.mike_status != "1") throw StubServer.Failure(4032, "房间已关闭上麦")
                    if (seat.user != null && seat.user != uid) throw StubServer.Failure(4030, "麦位已有人")
                    leave(room, uid)
                    room.online.add(uid)
                    seat.user = uid
                    seat.status = 0
                }
                24 -> {
                    seat ?: throw StubServer.Failure(4031, "麦位不存在")
                    self(seat.user)
                    seat.user = null
                }
                31 -> {
                    self(uid)
                    room.waiting.add(uid)
                }
                32 -> {
                    self(uid)
                    room.waiting.remove(uid)
                }
            }
            null
        }
        // action: 11 send out of the room, 21 silence; 12 and 22 take them back
        server.route("/room/room/disable") { call ->
            val room = room(call)
            state().manager(room, state().login(call))
            val uid = call.int("uid")
            when (call.int("action")) {
                11 -> {
                    room.kicked.add(uid)
                    leave(room, uid)
                }
                12 -> room.kicked.remove(uid)
                21 -> room.silenced.add(uid)
                22 -> room.silenced.remove(uid)
            }
            null
        }
        server.route("/room/room/close") { call ->
            room(call).also { state().manager(it, state().login(call)) }.status = 1
            null
        }
        server.route("/room/room/open") { call ->
            room(call).also { state().manager(it, state().login(call)) }.status = 0
            null
        }
        // mike_status "1" lets users take seats; lock "1" asks for the password
        server.route("/room/room/update") { call ->
            val room = room(call)
            state().manager(room, state().login(call))
            call.params["mike_status"]?.let { room.mike_status = it }
            call.params["name"]?.let { room.name = it }
            call.params["greeting"]?.let { room.greeting = it }
            call.params["lock"]?.let { room.lock = it.toInt() }
            call.params["password"]?.let { room.password = it }
            room
        }

        server.route("/room/danmaku/list") { mapOf("list" to danmakus) }
        server.route("/room/danmaku/send") { call ->
            val me = state().login(call)
            val room = room(call)
            val danmaku = danmakus.firstOrNull { it["danmu_id"] == call.int("danmu_id") } ?: throw StubServer.Failure(4009, "弹幕类型不存在")
            val balance = state().coins[me.userid] ?: 0
            if (balance < danmaku["price"] as Int) throw StubServer.Failure(4003, "余额不足")
            state().coins[me.userid] = balance - danmaku["price"] as Int
            // the line goes on every connected user's notice board, with the room it was sent in
            server.socket.notice(mapOf("listBean" to listOf(mapOf("user" to user(me.userid), "channel" to room.id,
                "msg" to mapOf("msg" to call.param("word"), "type" to danmaku["danmu_style"] as Int + 10)))))
            null
        }

        // the room's boss: who spent the most on the gifts given in it, and how much (none before the first gift)
        server.route("/room/room/boss") { call ->
            state().coinsBySender(state().giftsSent.filter { it.room == room(call).id }).maxByOrNull { it.value }
                    ?.let { (uid, coins) -> mapOf("user" to user(uid), "price" to coins) }
        }
    }
}
