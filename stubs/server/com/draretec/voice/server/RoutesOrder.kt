package com.draretec.voice.server

import com.draretec.voice.server.ServerState.PlayOrder
import com.draretec.voice.server.ServerState.User

/**
 * Part of the stand-in server (a stand-in for the app's backend): play orders (order PlayOrderService)
 * and the room-invite lists' calls (voice.lib MineService). Skill categories, the users taking orders
 * in a category, placing an order (its price in coins taken from the buyer; 4207 when the skill takes
 * no orders), my orders by role and status, a user's skills with their pause, resume and deletion, and
 * publishing (4030 when the category is already published; the review passes at once). Users' online
 * states from the rooms they are in, and the users nearest the position a caller reports.
 */
object RoutesOrder {

    class Type(val id: Int, val title: String)

    /** A user's skill in a category; status 0 paused, 1 taking orders, 2 refused, 3 in review; price per unit in coins. */
    class Skill(val skillId: Int, val uid: Int, val category: Int, var status: Int, val price: Int,
                val illustration: String = "", val skillImg: String = "")

    class State {
        val types = mutableListOf(Type(1, "王者荣耀"), Type(2, "和平精英"), Type(3, "声优聊天"))
        val skills = mutableListOf<Skill>()
        /** Positions users reported: user id -> latitude, longitude. */
        val locations = HashMap<Int, Pair<Double, Double>>()
    }

    fun install(server: StubServer) {
        val state = { server.state }
        val order = { server.state.order }

        fun typeName(category: Int) = order().types.firstOrNull { it.id == category }?.title ?: ""
        fun skillJson(skill: Skill) = mapOf("skillId" to skill.skillId, "skillName" to typeName(skill.category),
            "skillImg" to skill.skillImg, "price" to "${skill.price}豆/局", "unitPrice" to skill.price, "status" to skill.status,
            "serviceNum" to state().playOrders.values.count { it.skillId == skill.skillId && it.status in setOf("1", "3") })
        fun ownSkill(call: StubServer.Call): Skill {
            val me = state().login(call)
            return order().skills.firstOrNull { it.skillId == call.int("skillid") && it.uid == me.userid }
                ?: throw StubServer.Failure(1002, "技能不存在")
        }
        fun roomOf(user: User) = state().rooms.values.firstOrNull { user.userid in it.online }

        server.route("/room/play/type") { order().types }
        server.route("/room/play/tab") { listOf(Type(0, "推荐")) + order().types }
        // Users with a skill taking orders in the category (0: any); the card reads the age as birthday
        server.route("/room/play/list") { call ->
            val me = state().caller(call)
            val taking = order().skills.filter { it.status == 1 && (call.int("category") == 0 || it.category == call.int("category")) }
            call.pageOf(taking.map { it.uid }.distinct().mapNotNull { state().users[it] }).map { user ->
                mapOf("userinfo" to state().userJson(user, me) + ("birthday" to user.age.toString()),
                    "liveStatus" to if (roomOf(user)?.userInfo == user) 1 else 0, "sound" to "",
                    "skillInfo" to taking.filter { it.uid == user.userid }.map { skillJson(it) })
            }
        }
        server.route("/room/play/placeorder") { call ->
            val me = state().login(call)
            val skill = order().skills.firstOrNull { it.skillId == call.int("skillid") && it.uid == call.int("uid") && it.status == 1 }
                ?: throw StubServer.Failure(4207, "该技能失效")
            val count = call.int("count")
            val balance = state().coins[me.userid] ?: 0
            if (count <= 0) throw StubServer.Failure(1003, "数量不正确")
            if (balance < count * skill.price) throw StubServer.Failure(1004, "金币不足")
            state().coins[me.userid] = balance - count * skill.price
            val id = (9000 + state().playOrders.size + 1).toString()
            state().playOrders[id] = PlayOrder(id, me.userid, skill.uid, "0", skill.skillId, count, count * skill.price)
            mapOf("order_id" to id)
        }
        // role 0: the orders the caller placed, 1: the orders placed with the caller; newest first
        server.route("/room/play/orderlist") { call ->
            val me = state().login(call)
            val statuses = call.param("status").split(",").filter { it.isNotEmpty() }
            val orders = state().playOrders.values.reversed().filter {
                (if (call.int("role") == 1) it.anchor else it.buyer) == me.userid && (statuses.isEmpty() || it.status in statuses)
            }
            mapOf("pageCount" to (orders.size + 9) / 10, "play_purchase_order_list" to call.pageOf(orders).map {
                val other = state().users[if (it.anchor == me.userid) it.buyer else it.anchor]
                mapOf("orderid" to it.orderid, "status" to it.status, "count" to it.count, "price" to it.price,
                    "skillName" to typeName(order().skills.firstOrNull { s -> s.skillId == it.skillId }?.category ?: 0),
                    "userinfo" to other?.let { u -> state().userJson(u, me) })
            })
        }
        // The owner sees every skill; others, the ones taking orders
        server.route("/room/play/skill") { call ->
            val me = state().caller(call)
            val uid = call.int("uid")
            mapOf("data" to order().skills.filter { it.uid == uid && (uid == me?.userid || it.status == 1) }.map { skillJson(it) })
        }
        server.route("/room/play/skill/delete") { call -> order().skills.remove(ownSkill(call)); null }
        server.route("/room/play/skill/status") { call ->
            val skill = ownSkill(call)
            if (skill.status !in 0..1 || call.int("status", -1) !in 0..1) throw StubServer.Failure(1003, "技能未通过审核")
            skill.status = call.int("status")
            null
        }
        server.route("/room/play/skill/add") { call ->
            val me = state().login(call)
            if (order().types.none { it.id == call.int("category") }) throw StubServer.Failure(1002, "类型不存在")
            if (order().skills.any { it.uid == me.userid && it.category == call.int("category") }) throw StubServer.Failure(4030, "不可重复发布")
            order().skills.add(Skill((order().skills.maxOfOrNull { it.skillId } ?: 0) + 1, me.userid, call.int("category"), 1,
                call.int("price"), call.param("illustration"), call.param("skillimg")))
            null
        }

        // 1 online, 3 in a voice room, 4 in the room they host, 5 in a film room; else the reported status
        server.route("/ucenter/user/online") { call ->
            mapOf("status" to call.param("uids").split(",").mapNotNull { it.toIntOrNull() }.map { uid ->
                val user = state().users[uid]
                val room = user?.let { roomOf(it) }
                mapOf("userid" to uid, "status" to when {
                    room == null -> state().mine.onlineStatus[uid] ?: 0
                    room.type == 1 -> 5
                    room.userInfo == user -> 4
                    else -> 3
                })
            })
        }
        server.route("/ucenter/user/nearby") { call ->
            val me = state().login(call)
            val here = call.params["latitude"]!!.toDouble() to call.params["longitude"]!!.toDouble()
            order().locations[me.userid] = here
            val others = order().locations.filterKeys { it != me.userid }.entries.sortedBy {
                Math.hypot(it.value.first - here.first, it.value.second - here.second)
            }.mapNotNull { state().users[it.key] }
            mapOf("list" to call.pageOf(others).map { mapOf("user" to state().userJson(it, me)) })
        }
    }
}
