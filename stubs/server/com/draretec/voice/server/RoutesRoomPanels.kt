package com.draretec.voice.server

import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.server.RoutesMine.BagGift
import com.draretec.voice.server.ServerState.Room
import com.draretec.voice.server.ServerState.User

/**
 * Part of the stand-in server (a stand-in for the app's backend): the voice room's panels. Gifts
 * (voice.lib GiftApi: send, random, from the bag, spare; the balance; the login gift), and from
 * voice.lib RoomService: group red packs, sofas, PK, the room's love team, chips, the room's
 * password and managers, the 1v1 call (priced per started minute from the caller's coins) and
 * the follow state of two users. Coins are the wallets of [ServerState.coins].
 */
object RoutesRoomPanels {

    /** A group red pack: its shares still to grab, and who grabbed. */
    class RedPack(val redbag_id: String, val room: String, val owner: User, val shares: MutableList<Int>) {
        val grabbed = HashSet<Int>()
    }

    class Sofa(val sofa_id: Int, var need_price: Int, var user: Int? = null)

    class Pk(val id: Int, val room: String, var status: Int, val unixMsno: Long)

    /** A room's love team: members with their closeness, and the member limit. */
    class LoveTeam(val id: Int, var name: String, var limit: Int = 20) {
        val members = LinkedHashMap<Int, Int>()
    }

    class ChipsProduct(val product_id: Int, val name: String, val need_chips: Int, val giftid: Int)

    /** A 1v1 call: caller and callee, and since when it is connected (0 while ringing). */
    class Call1v1(val channel: String, val caller: Int, val callee: Int, var connectedAt: Long = 0)

    class State {
        val redPacks = LinkedHashMap<String, RedPack>()
        val sofas = HashMap<String, List<Sofa>>()
        val pks = LinkedHashMap<Int, Pk>()
        val loveTeams = HashMap<String, LoveTeam>()
        /** Room managers: room id -> user ids. */
        val admins = HashMap<String, MutableSet<Int>>()
        /** Chips each user holds, and what they exchange for. */
        val chips = HashMap<Int, Int>()
        val chipsProducts = mutableListOf(ChipsProduct(1, "玫瑰", 5, 1), ChipsProduct(2, "跑车", 50, 3))
        /** The new user's login gift: into the bag once. */
        val loginGifts = listOf(BagGift(1, "玫瑰", 5, 1), BagGift(2, "棒棒糖", 1, 10))
        /** 1v1 calls by channel, and coins per started minute. */
        val calls = LinkedHashMap<String, Call1v1>()
        var chat1v1Price = 10
        var clock: () -> Long = { System.currentTimeMillis() }
    }

    fun install(server: StubServer) {
        val state = { server.state }
        val panels = { server.state.panels }

        fun room(call: StubServer.Call): Room = state().rooms[call.param("rid")] ?: throw StubServer.Failure(4010, "房间不存在")

        fun owner(room: Room, me: User) {
            if (room.userInfo.userid != me.userid) throw StubServer.Failure(4001, "没有权限")
        }

        /** Takes coins from the user's wallet, or fails with the balance code. */
        fun pay(user: User, coins: Int) {
            val balance = state().coins[user.userid] ?: 0
            if (balance < coins) throw StubServer.Failure(4003, "余额不足")
            state().coins[user.userid] = balance - coins
        }

        fun receivers(call: StubServer.Call) = call.param("receiver_ids").split(",").mapNotNull { it.trim().toIntOrNull() }

        fun gift(call: StubServer.Call) = state().gifts.firstOrNull { it.giftid == call.int("giftid") } ?: throw StubServer.Failure(4004, "礼物不存在")

        /**
         * Each receiver gets nums of the gift, and every connected user's notice board shows it
         * (float notice 4: sender, receiver and gift, with the room).
         */
        fun record(me: User, rid: String, to: List<Int>, giftid: Int, name: String, price: Int, nums: Int) {
            to.forEach { state().giftsSent.add(ServerState.GiftSent(me.userid, it, rid, giftid, nums)) }
            server.socket.notice(mapOf("floatList" to to.mapNotNull { state().users[it] }.map {
                mapOf("event_type" to 4, "channel" to rid, "user" to state().userJson(me, null), "receiver" to state().userJson(it, null),
                    "gift" to mapOf("giftid" to giftid, "name" to name, "price" to price, "nums" to nums))
            }))
        }

        // gifts: bought ones cost price each
        fun sendBought(call: StubServer.Call, sent: ServerState.Gift): ServerState.Gift {
            val me = state().login(call)
            val rid = room(call).id
            val to = receivers(call)
            pay(me, gift(call).price * call.int("nums") * to.size)
            record(me, rid, to, sent.giftid, sent.name, sent.price, call.int("nums"))
            return sent
        }
        fun sendFromBag(call: StubServer.Call): BagGift {
            val me = state().login(call)
            val rid = room(call).id
            val to = receivers(call)
            val bag = state().mine.bags[me.userid]?.firstOrNull { it.giftid == call.int("giftid") }
            if (bag == null || bag.nums < call.int("nums") * to.size) throw StubServer.Failure(4005, "背包礼物不足")
            bag.nums -= call.int("nums") * to.size
            if (bag.nums == 0) state().mine.bags[me.userid]?.remove(bag)
            record(me, rid, to, bag.giftid, bag.name, bag.price, call.int("nums"))
            return bag
        }
        /** A random gift opens as one of the shop's gifts that costs no more than it. */
        fun opened(call: StubServer.Call): ServerState.Gift {
            val price = gift(call).price
            return state().gifts.filter { it.price <= price && it.category_id != 3 }.random()
        }
        server.route("/room/gift/send") { call -> sendBought(call, gift(call)) }
        server.route("/room/gift/spare-send") { call -> sendBought(call, gift(call)) }
        server.route("/room/gift/send-random") { call -> mapOf("list" to listOf(sendBought(call, opened(call)))) }
        server.route("/room/gift/package-send") { call -> sendFromBag(call) }
        server.route("/room/gift/package-send-random") { call ->
            sendFromBag(call)
            mapOf("list" to listOf(opened(call)))
        }
        server.route("/ucenter/wallet/coin") { call -> mapOf("coin_amount" to (state().coins[state().login(call).userid] ?: 0)) }

        // the login gift: its gifts, and into the bag once (property bee_firstlogin 1)
        server.route("/room/gift/first-login-receive") { mapOf("list" to panels().loginGifts) }
        server.route("/room/gift/first-login-send") { call ->
            val me = state().login(call)
            val properties = state().properties.getOrPut(me.userid) { HashMap() }
            if (properties["bee_firstlogin"] == "1") throw StubServer.Failure(4006, "已领取过登录礼包")
            properties["bee_firstlogin"] = "1"
            val bag = state().mine.bags.getOrPut(me.userid) { mutableListOf() }
            panels().loginGifts.forEach { gift ->
                bag.firstOrNull { it.giftid == gift.giftid }?.let { it.nums += gift.nums } ?: bag.add(BagGift(gift.giftid, gift.name, gift.nums, gift.price))
            }
            "领取成功"
        }

        // group red packs: the coins are split into nums shares, ready to grab at once
        server.route("/room/redpack/send") { call ->
            val me = state().login(call)
            val rid = room(call).id
            val nums = call.int("nums")
            val amount = call.int("amount")
            if (nums <= 0 || amount < nums) throw StubServer.Failure(4002, "红包金额不能少于个数")
            pay(me, amount)
            val id = "R${panels().redPacks.size + 1}"
            panels().redPacks[id] = RedPack(id, rid, me, MutableList(nums) { amount / nums + if (it < amount % nums) 1 else 0 })
            null
        }
        server.route("/room/redpack/list") { call ->
            val rid = room(call).id
            mapOf("list" to panels().redPacks.values.filter { it.room == rid && it.shares.isNotEmpty() }.map {
                mapOf("redbag_id" to it.redbag_id, "room_id" to it.room, "owner_id" to it.owner.userid,
                    "user" to state().userJson(it.owner, null), "start_time_now_diff" to 0)
            })
        }
        // a grab: one share each; none left (or grabbed before) gives 0 coins
        server.route("/room/redpack/record") { call ->
            val me = state().login(call)
            val pack = panels().redPacks[call.param("redbag_id")] ?: throw StubServer.Failure(4007, "红包不存在")
            val coins = if (me.userid in pack.grabbed || pack.shares.isEmpty()) 0 else pack.shares.removeAt(0)
            if (coins > 0) {
                pack.grabbed.add(me.userid)
                state().coins[me.userid] = (state().coins[me.userid] ?: 0) + coins
            }
            mapOf("redbag_nums" to pack.shares.size, "coins" to coins, "owner_id" to pack.owner.userid)
        }

        // sofas: three a room; a sofa taken costs 10 more the next time
        fun sofas(rid: String) = panels().sofas.getOrPut(rid) { listOf(Sofa(1, 10), Sofa(2, 20), Sofa(3, 30)) }
        server.route("/room/sofa/list") { call ->
            mapOf("list" to sofas(call.param("rid")).map { mapOf("sofa_id" to it.sofa_id, "need_price" to it.need_price,
                "user" to it.user?.let { uid -> state().users[uid] }?.let { user -> state().userJson(user, null) }) })
        }
        server.route("/room/sofa/buy") { call ->
            val me = state().login(call)
            val sofa = sofas(call.param("rid")).firstOrNull { it.sofa_id == call.int("sofa_id") } ?: throw StubServer.Failure(4041, "沙发不存在")
            if (call.int("price") != sofa.need_price) throw StubServer.Failure(4040, "沙发价格已变化")
            pay(me, sofa.need_price)
            sofa.user = me.userid
            sofa.need_price += 10
            null
        }

        // PK: the room's owner or a manager starts and stops it
        fun pkJson(pk: Pk) = mapOf("id" to pk.id, "status" to pk.status, "unixMsno" to pk.unixMsno)
        server.route("/room/pk/start") { call ->
            val room = room(call)
            state().manager(room, state().login(call))
            val pk = Pk(panels().pks.size + 1, room.id, 1, panels().clock())
            panels().pks[pk.id] = pk
            pkJson(pk)
        }
        server.route("/room/pk/stop") { call ->
            val pk = panels().pks[call.int("sid")] ?: throw StubServer.Failure(4051, "PK不存在")
            state().manager(state().rooms.getValue(pk.room), state().login(call))
            pk.status = 2
            pkJson(pk)
        }
        server.route("/room/pk/sync") { call -> panels().pks.values.lastOrNull { it.room == call.param("rid") }?.let { pkJson(it) } }

        // the room's love team; anchorid is the user asking
        fun team(room: Room) = panels().loveTeams.getOrPut(room.id) { LoveTeam(panels().loveTeams.size + 1, "${room.userInfo.username}的真爱团") }
        fun member(team: LoveTeam, uid: Int) = state().users[uid]?.let { user ->
            val score = team.members[uid] ?: 0
            mapOf("uid" to uid.toString(), "name" to user.username, "avatar_image" to user.avatar_imgurl, "close_score" to score.toString(), "level" to 1 + score / 100)
        }
        server.route("/room/loveteam/base-info") { call ->
            val room = room(call)
            val team = team(room)
            val uid = call.int("anchorid")
            mapOf("id" to team.id, "name" to team.name, "status" to if (uid in team.members || uid == room.userInfo.userid) "1" else "0",
                "number" to team.members.size,
                "top" to team.members.entries.sortedByDescending { it.value }.take(3).map { mapOf("avatar_imgurl" to state().users[it.key]?.avatar_imgurl) })
        }
        server.route("/room/loveteam/grade-info") { call ->
            val team = team(room(call))
            val score = team.members[state().login(call).userid] ?: 0
            mapOf("name" to team.name, "level" to 1 + score / 100, "close_score" to score, "next_score" to (1 + score / 100) * 100)
        }
        server.route("/room/loveteam/fans") { call ->
            val team = team(room(call))
            val size = call.int("pagesize", 20)
            mapOf("list" to team.members.keys.drop((call.int("page", 1).coerceAtLeast(1) - 1) * size).take(size).mapNotNull { member(team, it) },
                "limit" to team.limit)
        }
        // status "0": the user joins; any other: the owner (or the member) takes them out
        server.route("/room/loveteam/user") { call ->
            val me = state().login(call)
            val room = room(call)
            val team = team(room)
            val uid = call.int("uid")
            if (call.param("status") == "0") {
                if (uid != me.userid) throw StubServer.Failure(4001, "没有权限")
                if (team.members.size >= team.limit) throw StubServer.Failure(4070, "真爱团人数已满")
                team.members.putIfAbsent(uid, 0)
            } else {
                if (uid != me.userid) owner(room, me)
                team.members.remove(uid)
            }
            true
        }
        server.route("/room/loveteam/widen") { call ->
            val me = state().login(call)
            val room = room(call)
            owner(room, me)
            pay(me, 200)
            team(room).limit += 20
            team(room).limit
        }
        server.route("/room/loveteam/name") { call ->
            val room = room(call)
            owner(room, state().login(call))
            if (call.param("name").isBlank()) throw StubServer.Failure(4071, "团名不能为空")
            team(room).name = call.param("name")
            null
        }

        // chips: exchanged for a gift into the bag
        server.route("/room/chips/list") { call ->
            mapOf("chips" to (panels().chips[state().login(call).userid] ?: 0), "list" to panels().chipsProducts)
        }
        server.route("/room/chips/exchange") { call ->
            val me = state().login(call)
            val product = panels().chipsProducts.firstOrNull { it.product_id == call.int("product_id") } ?: throw StubServer.Failure(4008, "商品不存在")
            val chips = panels().chips[me.userid] ?: 0
            if (chips < product.need_chips) throw StubServer.Failure(4009, "碎片不足")
            panels().chips[me.userid] = chips - product.need_chips
            val gift = state().gifts.first { it.giftid == product.giftid }
            val bag = state().mine.bags.getOrPut(me.userid) { mutableListOf() }
            bag.firstOrNull { it.giftid == gift.giftid }?.let { it.nums++ } ?: bag.add(BagGift(gift.giftid, gift.name, 1, gift.price))
            null
        }

        // the room's password and managers, for its owner and managers
        server.route("/room/room/password") { call ->
            val room = room(call)
            state().manager(room, state().login(call))
            mapOf("password" to room.password)
        }
        server.route("/room/room/admin-list") { call ->
            val admins = panels().admins[room(call).id].orEmpty().mapNotNull { state().users[it] }
            mapOf("total" to admins.size, "list" to call.pageOf(admins.map { state().userJson(it, null) }))
        }

        // 1v1 calls: the caller pays chat1v1Price per started minute once connected
        fun busy(uid: Int) = panels().calls.values.any { it.caller == uid || it.callee == uid }
        fun remain(user: User) = (state().coins[user.userid] ?: 0) / panels().chat1v1Price * 60
        fun callJson(call: Call1v1, user: User, payer: User) = mapOf("channel_name" to call.channel, "token" to "rtm-${call.channel}-${user.userid}",
            "coin" to (state().coins[payer.userid] ?: 0), "remain_time" to remain(payer))
        server.route("/room/chat1v1/create") { call ->
            val me = state().login(call)
            val callee = state().users[call.int("uid")] ?: throw StubServer.Failure(1002, "用户不存在")
            if (busy(callee.userid) || busy(me.userid)) throw StubServer.Failure(4208, "对方正忙")
            if ((state().coins[me.userid] ?: 0) < panels().chat1v1Price) throw StubServer.Failure(4200, "余额不足")
            val chat = Call1v1("1v1-${me.userid}-${callee.userid}", me.userid, callee.userid)
            panels().calls[chat.channel] = chat
            callJson(chat, me, me)
        }
        // uid: the caller; result 1 accepts, 2 refuses (no call then). The caller hears the answer in the
        // call's channel: status 1 agreed.
        server.route("/room/chat1v1/accept") { call ->
            val me = state().login(call)
            val chat = panels().calls[call.param("channel")]
            if (chat == null || chat.callee != me.userid || chat.caller != call.int("uid")) throw StubServer.Failure(1010, "通话已结束")
            server.socket.toChannel(chat.channel, MessageBean(MessageActionIds.ACTION_WATCH_SEND_ACTION, channel = chat.channel, status = call.int("result")))
            if (call.int("result") != 1) {
                panels().calls.remove(chat.channel)
                return@route null
            }
            chat.connectedAt = panels().clock()
            callJson(chat, me, state().users.getValue(chat.caller))
        }
        server.route("/room/chat1v1/disconnect") { call ->
            val me = state().login(call)
            val other = call.int("uid")
            val chat = panels().calls.values.firstOrNull { (it.caller == me.userid && it.callee == other) || (it.callee == me.userid && it.caller == other) }
                ?: return@route false
            panels().calls.remove(chat.channel)
            if (chat.connectedAt > 0) {
                val minutes = ((panels().clock() - chat.connectedAt + 59_999) / 60_000).toInt().coerceAtLeast(1)
                state().coins[chat.caller] = ((state().coins[chat.caller] ?: 0) - minutes * panels().chat1v1Price).coerceAtLeast(0)
            }
            true
        }
        server.route("/ucenter/follow/state") { call ->
            val me = state().login(call)
            val uid = call.int("uid")
            mapOf("be_concerned" to (state().follows[uid]?.contains(me.userid) == true), "concern" to (state().follows[me.userid]?.contains(uid) == true))
        }
    }
}
