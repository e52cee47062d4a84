package com.draretec.voice.server

import java.util.Random
import java.util.WeakHashMap

/**
 * Part of the stand-in server (a stand-in for the app's backend): the game-play and video-play
 * rooms' play addresses and the anchors' love teams (video.lib VideoApiService), the text check of
 * a love team's name, the coin balance, and the bee (honey) game of gift.lib GiftApi with the rooms'
 * float item that opens it. Entering these rooms, their online users, follows and moderation are
 * the shared room paths (RoutesVoiceRoom).
 */
object RoutesVideo {

    /** An anchor's love team: its id, name, and members (user id -> closeness). */
    class LoveTeam(val id: String, var name: String) {
        val members = LinkedHashMap<Int, Int>()
    }

    class Video {
        /** Each room's streams by quality (fullhd, hd, sd, ld); a room not listed streams in hd and sd. */
        val streams = HashMap<String, Map<String, String>>()
        val loveTeams = HashMap<Int, LoveTeam>()
        /** The bee game: coins one draw costs, its prizes (gift id -> weight), and each user's prizes, newest first. */
        var honeyPrice = 10
        val honeyPrizes = linkedMapOf(1 to 70, 2 to 28, 3 to 2)
        val honeyBuckets = setOf("167", "199")
        val honeyRecords = HashMap<Int, MutableList<Map<String, Any>>>()
        val random = Random()
        /** The rooms' float items (operation slots), in rows: the bee game. */
        val floatItems = listOf(listOf(mapOf("id" to 1, "title" to "采蜜")))
    }

    private val videos = WeakHashMap<ServerState, Video>()
    val ServerState.video: Video get() = synchronized(videos) { videos.getOrPut(this) { Video() } }

    fun install(server: StubServer) {
        val state = { server.state }
        val video = { server.state.video }

        fun gift(id: Int, nums: Int) = state().gifts.first { it.giftid == id }.let {
            mapOf("giftid" to it.giftid, "name" to it.name, "icon" to it.icon, "price" to it.price, "nums" to nums)
        }

        /** The first quality present is the room's address. */
        server.route("/video/live/play-url") { call ->
            val rid = call.param("rid")
            state().rooms[rid] ?: throw StubServer.Failure(4010, "房间不存在")
            val streams = video().streams[rid] ?: listOf("hd", "sd").associateWith { call.request.requestUrl.resolve("/video/stream/$rid/$it.m3u8").toString() }
            streams + ("url" to (listOf("fullhd", "hd", "sd", "ld").firstNotNullOfOrNull { streams[it] } ?: ""))
        }

        fun team(anchor: Int) = video().loveTeams.getOrPut(anchor) {
            LoveTeam("$anchor", "${state().users[anchor]?.username ?: ""}的真爱团")
        }
        server.route("/video/loveteam/fans-list") { call ->
            val team = team(call.int("anchorid"))
            mapOf("list" to team.members.entries.sortedByDescending { it.value }.mapNotNull { (uid, score) ->
                state().users[uid]?.let { mapOf("avatar_image" to it.avatar_imgurl, "name" to it.username, "close_score" to "$score", "level" to it.level) }
            })
        }
        // only the anchor renames the team
        server.route("/video/loveteam/edit-name") { call ->
            val anchor = call.int("anchorid")
            if (state().login(call).userid != anchor) throw StubServer.Failure(4001, "没有权限")
            val team = team(anchor)
            if (team.id != call.param("id")) throw StubServer.Failure(4010, "真爱团不存在")
            team.name = call.param("name")
            null
        }
        server.route("/ucenter/word/validate") { call ->
            mapOf("pass" to if (state().sensitiveWords.any { it in call.param("content") }) 0 else 1)
        }

        // The bee game: num draws (1-300) cost num x honeyPrice coins; each draw wins one prize, and
        // the prizes go to the user's bag.
        server.route("/room/honey/play") { call ->
            val me = state().login(call)
            if (call.param("bucketid") !in video().honeyBuckets) throw StubServer.Failure(4010, "奖池不存在")
            val num = call.int("num")
            if (num !in 1..300) throw StubServer.Failure(4002, "次数为1到300")
            val balance = state().coins[me.userid] ?: 0
            if (balance < num * video().honeyPrice) throw StubServer.Failure(4003, "余额不足")
            state().coins[me.userid] = balance - num * video().honeyPrice
            val total = video().honeyPrizes.values.sum()
            val won = (1..num).map {
                var pick = video().random.nextInt(total)
                video().honeyPrizes.entries.first { pick -= it.value; pick < 0 }.key
            }.groupingBy { it }.eachCount().map { (id, nums) -> gift(id, nums) }
            video().honeyRecords.getOrPut(me.userid) { mutableListOf() }.addAll(0, won)
            val bag = state().mine.bags.getOrPut(me.userid) { mutableListOf() }
            won.forEach { prize ->
                val id = prize["giftid"] as Int
                bag.firstOrNull { it.giftid == id }?.let { it.nums += prize["nums"] as Int }
                    ?: bag.add(RoutesMine.BagGift(id, prize["name"] as String, prize["nums"] as Int, prize["price"] as Int))
            }
            mapOf("list" to won)
        }
        server.route("/room/room/operation") { video().floatItems }
        server.route("/room/honey/record") { call ->
            mapOf("list" to call.pageOf(video().honeyRecords[state().login(call).userid].orEmpty()))
        }
        server.route("/room/honey/gifts") { call ->
            if (call.param("id") !in video().honeyBuckets) throw StubServer.Failure(4010, "奖池不存在")
            mapOf("list" to video().honeyPrizes.keys.map { gift(it, 0) })
        }
    }
}
