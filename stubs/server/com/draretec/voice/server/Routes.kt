package com.draretec.voice.server

/**
 * Part of the stand-in server (a stand-in for the app's backend, which can't be had here; see StubServer):
 * the paths the app's service interfaces declare, each doing its work on [ServerState].
 */
object Routes {

    /** One page of a list with its place: page (from 1) and pagesize (default 10) from the call. */
    private fun <T> page(all: List<T>, call: StubServer.Call): Map<String, Any> {
        val size = call.int("pagesize", 10)
        return mapOf("data" to call.pageOf(all), "page" to call.int("page", 1).coerceAtLeast(1), "pageCount" to (all.size + size - 1) / size)
    }

    fun install(server: StubServer) {
        val state = { server.state }

        // client/api/service/AppService
        server.route("/app/startup") { state().launchView }
        server.route("/ucenter/ad/reportV2") { call ->
            state().adReports.add(mapOf(
                "oaid" to call.param("oaid"), "mac" to call.param("mac"),
                "android" to call.param("android"), "event_type" to call.param("event_type")))
            null
        }

        // network/service/AppApiService
        server.route("/app/checkupdate") { state().update }
        server.route("/app/newmovie") { state().newMovie }

        // network/service/AppApiService: search by name (or id) containing the keyword
        server.route("/search/user") { call ->
            val me = state().caller(call)
            state().users.values.filter { it.username.contains(call.param("keyword")) || it.userid.toString() == call.param("keyword") }
                .map { state().userJson(it, me) }
        }
        server.route("/search/room") { call ->
            state().rooms.values.filter { it.name.contains(call.param("keyword")) || it.id == call.param("keyword") }
        }

        // network/service/UserApiService
        server.route("/ucenter/user/info") { call ->
            val uid = call.params["uid"]?.toIntOrNull()
            if (uid == null) state().login(call) else state().users[uid] ?: throw StubServer.Failure(1002, "用户不存在")
        }
        server.route("/ucenter/user/list") { mapOf("users" to state().users.values.map { state().userJson(it, null) }) }
        server.route("/ucenter/follow/total") { call ->
            val uid = call.int("uid")
            mapOf("concern_total" to (state().follows[uid]?.size ?: 0),
                "fans_total" to state().follows.values.count { uid in it })
        }
        server.route("/ucenter/follow/add") { call ->
            val me = state().login(call)
            state().follows.getOrPut(me.userid) { LinkedHashSet() }.add(call.int("uid"))
            mapOf("isfriend" to if (state().follows[call.int("uid")]?.contains(me.userid) == true) 1 else 0)
        }
        server.route("/ucenter/follow/delete") { call ->
            state().follows[state().login(call).userid]?.remove(call.int("uid"))
            null
        }

        // voice.lib RoomService: the home page
        server.route("/room/room/type") { state().roomTypes }
        server.route("/room/room/alert") { mapOf("content" to state().roomAlert) }
        server.route("/room/room/create-type") { state().createRoomTypes }
        server.route("/room/room/create-enable") { call ->
            val me = state().login(call)
            val owned = state().rooms.values.count { it.userInfo.userid == me.userid }
            val left = (state().createRoomLimit - owned).coerceAtLeast(0)
            mapOf("canAdminRoomNum" to owned, "canCreateMovie" to if (left > 0) 1 else 0,
                "canCreateRoomNum" to left, "createRoomType" to (state().createRoomTypes.firstOrNull { it.can_create == 1 }?.id ?: 0))
        }
        server.route("/room/room/hot-list") { call ->
            val cid = call.int("cid")
            val list = state().rooms.values.filter { cid == 0 || cid == 3 || it.type == cid }
            mapOf("page" to page(list, call))
        }
        server.route("/room/room/list") { call ->
            val cid = call.int("cid")
            page(state().rooms.values.filter { cid == 0 || it.type == cid }, call)
        }
        server.route("/room/room/blocks") {
            val rooms = state().rooms.values.toList()
            mapOf("blocks" to state().roomTypes.filter { it.type != 3 }.map { type ->
                mapOf("blocktype" to 1, "cpid" to type.type, "cid" to type.type, "blockname" to type.title,
                    "roomList" to rooms.filter { it.type == type.type }, "focusList" to emptyList<Any>())
            })
        }
        server.route("/room/room/focus") { state().focus }
        // The hour's top users: the most followed first.
        server.route("/room/rank/hour-top") {
            mapOf("list" to state().users.values.sortedByDescending { u -> state().follows.values.count { u.userid in it } }.take(10))
        }
        server.route("/room/gift/list") { mapOf("list" to state().gifts) }

        // find: friend list (common/find FindFriendV2Service)
        server.route("/app/findfriend/list") { call ->
            val me = state().caller(call)
            val others = state().users.values.filter { it.userid != me?.userid }.map { user ->
                mapOf("room_id" to (state().rooms.values.firstOrNull { it.userInfo.userid == user.userid }?.id?.toInt() ?: 0),
                    "skill_name" to "", "user" to state().userJson(user, me))
            }
            mapOf("list" to call.pageOf(others), "recommend" to others.take(3))
        }

        // common: moments (SyMomentService)
        fun moments(moments: List<ServerState.Moment>, call: StubServer.Call, me: ServerState.User?) =
            mapOf("list" to call.pageOf(moments).map { state().momentJson(it, me) })
        server.route("/moment/square") { call -> moments(state().moments, call, state().caller(call)) }
        server.route("/moment/concern") { call ->
            val me = state().login(call)
            val followed = state().follows[me.userid] ?: emptySet<Int>()
            moments(state().moments.filter { it.author.userid in followed }, call, me)
        }
        server.route("/moment/user") { call ->
            moments(state().moments.filter { it.author.userid == call.int("userid") }, call, state().caller(call))
        }
        server.route("/moment/praise") { call ->
            val me = state().login(call)
            val moment = state().moments.firstOrNull { it.momentsid == call.int("momentid") } ?: throw StubServer.Failure(1002, "动态不存在")
            if (call.param("action") == "like") moment.likes.add(me.userid) else moment.likes.remove(me.userid)
            null
        }

        // mine: daily tasks
        server.route("/ucenter/task/daily") { call -> state().tasksOf(state().login(call)) }
        server.route("/ucenter/task/report") { call ->
            val type = call.int("task_type")
            state().tasksOf(state().login(call)).filter { it.taskType == type && it.status == 1 }.forEach {
                it.complete_num++
                if (it.complete_num >= it.complete_criteria) it.status = 2
            }
            null
        }
        server.route("/ucenter/feedback/report") { call ->
            state().reports.add(mapOf("from" to call.param("from"), "reported" to call.param("reported"),
                "reason" to call.param("reason"), "by" to state().login(call).userid.toString()))
            null
        }
        RoutesAccount.install(server)
        RoutesMoment.install(server)
        RoutesBaseServices.install(server)
        RoutesIm.install(server)
        RoutesVoiceBrowse.install(server)
        RoutesMine.install(server)
        RoutesWatch.install(server)
        RoutesOrder.install(server)
        RoutesVoiceRoom.install(server)
        RoutesRoomPanels.install(server)
        RoutesVideo.install(server)
    }
}
