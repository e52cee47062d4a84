package com.draretec.voice.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/**
 * Part of the stand-in server (a stand-in for the app's backend, which can't be had here; see StubServer):
 * the backend's data, in memory. Field names are the JSON names the app reads. [base] is this
 * server's address, under which it serves the pictures it hands out.
 */
class ServerState(private val base: String = "") {

    class User(
        val userid: Int,
        var username: String,
        var avatar_imgurl: String = "",
        var em_username: String = "em$userid",
        var gender: String = "male",
        var age: Int = 20,
        var level: Int = 1,
        var signature: String = "",
        var voice_url: String = "",
        var voice_duration: Int = 0,
        var birthday: String = "",
        var is_streamer: Int = 0,
        var streamer_roomid: Int = 0,
        /** 2: real-name certified. */
        var auth_model: Int = 0,
        var level_point: Int = 0,
        var streamer_level_point: Int = 0
    )

    class Room(
        val id: String,
        var name: String,
        val type: Int,
        val userInfo: User,
        var icon: String = "",
        var greeting: String = "",
        var status: Int = 0,
        var lock: Int = 0,
        var password: String = "",
        var people_limit: Int = 100,
        var score: Int = 0,
        var groupId: String = "group$id",
        var categoryName: String = "",
        /** Director + speaker seats: "1+8", "1+6" or "1+0" (4 speakers); mike_status "1" lets users take seats. */
        var micConfig: String = "1+8",
        var mike_status: String = "1",
        /** The room's cover in the film lists. */
        var picW16h9: String = ""
    ) {
        /** Ids of the users in the room. */
        @Transient val online = LinkedHashSet<Int>()

        @Transient private val seatSlots = List(8) { Seat() }
        /** Speaker seats by position (as many as micConfig gives), and the director seat (position 100). */
        val seats: List<Seat> get() = seatSlots.take(when (micConfig) { "1+6" -> 6; "1+0" -> 4; else -> 8 })
        @Transient val director = Seat()
        /** Users waiting for a seat, in order; users silenced; users sent out of the room. */
        @Transient val waiting = LinkedHashSet<Int>()
        @Transient val silenced = HashSet<Int>()
        @Transient val kicked = HashSet<Int>()
    }

    /** A seat: the user on it (null when free) and its mic status (1 closed, 0 open). */
    class Seat(var user: Int? = null, var status: Int = 0)

    /** A tab of the room home; child are its sub-types (one room list per cid). */
    class RoomType(val type: Int, val title: String, val child: List<SubType>? = null)

    class SubType(val cid: Int, val name: String)

    class CreateRoomType(val id: Int, val name: String, val can_create: Int)

    class Gift(val giftid: Int, val name: String, val price: Int, val icon: String = "", val category_id: Int = 1, val multisend: Int = 0)

    class Focus(val img: String, val jump: String, val title: String)

    class Task(val name: String, var status: Int, var complete_num: Int, val complete_criteria: Int,
               val rewards: String, val item_type: Int = 0, val icon: String = "", @Transient val taskType: Int = 0)

    class Moment(
        val momentsid: Int,
        @Transient val author: User,
        var content: String,
        var create_time: String = "刚刚",
        var voice: String = "",
        var voice_dur: Int = 0,
        var pics: List<String> = emptyList(),
        var video: String = "",
        var video_cover: String = "",
        /** The watch room the moment shares, with its text and cover. */
        var movie_room_id: String = "",
        var movie_content: String = "",
        var movie_cover: String = ""
    ) {
        /** Ids of the users who liked it. */
        @Transient val likes = LinkedHashSet<Int>()
    }

    class LaunchView(val image: String, val jump_type: Int, val jump_link: String)

    class UpdateInfo(val new: Int, val type: Int, val version: String, val url: String, val content: String)

    class NewMovie(val id: Int, val image: String, val jump_type: Int, val jump_link: String)

    /** Paths in the order they were called. */
    val requests = mutableListOf<String>()

    /** Reports and feedback received: from (the screen), reported, reason, by (the reporter). */
    val reports = mutableListOf<Map<String, String>>()

    val users = LinkedHashMap<Int, User>()
    val tokens = HashMap<String, Int>()

    var launchView: LaunchView? = null
    var update: UpdateInfo = UpdateInfo(0, 1, "", "", "")
    var newMovie: NewMovie? = null

    /** Room tabs of the home page: type 3 is the hot page, 5 the play orders. */
    val roomTypes = mutableListOf(RoomType(3, "热门"), RoomType(10, "语音"), RoomType(1, "观影", listOf(SubType(1, "一起看"), SubType(2, "自动放映"))), RoomType(7, "游戏"), RoomType(5, "陪玩"))
    /** The gift shop, and the home page's focus banners. */
    val gifts = mutableListOf(Gift(1, "玫瑰", 1), Gift(2, "棒棒糖", 10), Gift(3, "跑车", 500))
    val focus = mutableListOf(Focus("http://localhost/banner.png", "http://localhost/event", "新人活动"))
    val createRoomTypes = mutableListOf(CreateRoomType(10, "语音房", 1), CreateRoomType(1, "观影房", 1), CreateRoomType(7, "游戏房", 0))
    var roomAlert = "欢迎来到聊天室，请文明发言"
    val rooms = LinkedHashMap<String, Room>()
    /** How many rooms a user may create and own. */
    var createRoomLimit = 1

    /** Daily tasks per user: sign-in, stay in a room, send a gift. */
    val tasks = HashMap<Int, MutableList<Task>>()
    /** Follows: follower id -> ids followed. */
    val follows = HashMap<Int, MutableSet<Int>>()

    val moments = mutableListOf<Moment>()

    /** Files this server serves by their path here: moment pictures uploaded (the contents received), room covers. */
    val uploads = HashMap<String, ByteArray>()

    /** A gift sent: from -> to in a room, with when (ms). Gift walls and contribution boards add these up. */
    class GiftSent(val from: Int, val to: Int, val room: String, val giftid: Int, val nums: Int, val time: Long = System.currentTimeMillis())
    val giftsSent = mutableListOf<GiftSent>()

    /** The coins each sender spent on these gifts (the shop's price times nums): sender id -> coins. */
    fun coinsBySender(sent: List<GiftSent>): Map<Int, Int> = sent.groupBy { it.from }.mapValues { (_, given) ->
        given.sumOf { g -> (gifts.firstOrNull { it.giftid == g.giftid }?.price ?: 0) * g.nums }
    }

    /** Users' properties (UserApiService get/setProperty): user id -> name -> value. */
    val properties = HashMap<Int, MutableMap<String, String>>()

    /** A comment on a moment; replyTo is the author of the comment it answers. */
    class Comment(val commentid: Int, @Transient val momentsid: Int, @Transient val author: User, val content: String,
                  @Transient val replyTo: User?, val create_time: String = "刚刚")

    /** Comments of every moment, oldest first. */
    val comments = mutableListOf<Comment>()
    var lastCommentId = 0

    /** Greetings sent from the find pages: sender id -> ids greeted. */
    val greetings = HashMap<Int, MutableSet<Int>>()

    init {
        val hosts = listOf("小鹿", "阿远", "晴天").map { addUser(it) }
        addRoom("一起聊聊天", 10, hosts[0])
        addRoom("周末电影夜", 1, hosts[1]).greeting = "欢迎来到周末电影夜"
        addRoom("开黑小分队", 7, hosts[2])
        addMoment(hosts[0], "今天的晚霞真好看")
        addMoment(hosts[1], "周末一起看电影吗？")
    }

    fun addMoment(author: User, content: String): Moment {
        val moment = Moment((moments.maxOfOrNull { it.momentsid } ?: 0) + 1, author, content)
        moments.add(0, moment)
        return moment
    }

    /** A moment as the app reads it: the author in userinfo, like for the viewer. */
    fun momentJson(moment: Moment, viewer: User?): Map<String, Any?> = mapOf(
        "momentsid" to moment.momentsid, "content" to moment.content, "create_time" to moment.create_time,
        "like_quantity" to moment.likes.size, "comment_quantity" to comments.count { it.momentsid == moment.momentsid },
        "like" to (viewer != null && viewer.userid in moment.likes), "voice" to moment.voice, "voice_dur" to moment.voice_dur,
        "pics" to moment.pics, "video" to moment.video, "video_cover" to moment.video_cover,
        "movie_room_id" to moment.movie_room_id, "movie_content" to moment.movie_content, "movie_cover" to moment.movie_cover,
        "userinfo" to userJson(moment.author, viewer))

    /** A room as the app reads it: with its online users (user_list) and their count (concurrentUser). */
    fun roomJson(room: Room): JsonObject = Gson().toJsonTree(room).asJsonObject.apply {
        val online = room.online.toList().mapNotNull { users[it] }
        addProperty("concurrentUser", online.size)
        add("user_list", Gson().toJsonTree(online.map { userJson(it, null) }))
    }

    /** A user with isConcern from the viewer's follows. */
    fun userJson(user: User, viewer: User?): Map<String, Any?> = mapOf(
        "userid" to user.userid, "username" to user.username, "avatar_imgurl" to user.avatar_imgurl,
        "em_username" to user.em_username, "gender" to user.gender, "age" to user.age, "level" to user.level,
        "signature" to user.signature, "isConcern" to (viewer != null && follows[viewer.userid]?.contains(user.userid) == true),
        "voice_url" to user.voice_url, "voice_duration" to user.voice_duration, "birthday" to user.birthday,
        "is_streamer" to user.is_streamer, "streamer_roomid" to user.streamer_roomid,
        "streamer_roomname" to rooms[user.streamer_roomid.toString()]?.name)

    fun addUser(name: String): User {
        val user = User(100000 + users.size + 1, name)
        users[user.userid] = user
        return user
    }

    fun addRoom(name: String, type: Int, owner: User): Room {
        val room = Room((1000 + rooms.size + 1).toString(), name, type, owner)
        uploads["/upload/room-${room.id}.png"] = COVER
        room.icon = "${base}upload/room-${room.id}.png"
        room.picW16h9 = room.icon
        rooms[room.id] = room
        owner.is_streamer = 1
        owner.streamer_roomid = room.id.toInt()
        return room
    }

    fun tasksOf(user: User): MutableList<Task> = tasks.getOrPut(user.userid) {
        mutableListOf(Task("每日签到", 2, 1, 1, "10金币", item_type = 1, taskType = 0),
            Task("在房间待满5分钟", 1, 0, 1, "20金币", taskType = 1),
            Task("送出一个礼物", 1, 0, 1, "30金币", taskType = 5))
    }

    /** Ad-attribution reports: oaid, mac, android, event_type as received. */
    val adReports = mutableListOf<Map<String, String>>()

    /** An account of the third-party platform (the host app) linked to one of ours; mobile empty until bound. */
    class ThirdAccount(val user: User, var mobile: String = "", val em_password: String = "em-${user.userid}")

    /** Third-party sign-in: the platform's token for its user -> the linked account. */
    val thirdAccounts = HashMap<String, ThirdAccount>()

    /** The identity register certification checks against: ID number -> name. */
    val identities = HashMap<String, String>()
    /** Certified users: user id -> ID number. */
    val certified = HashMap<Int, String>()

    /** Coin balances (user id -> coins), e.g. from the special-event reward. */
    val coins = HashMap<Int, Int>()
    /** Users who took the special-event coin reward. */
    val eventCoinTaken = HashSet<Int>()
    var eventCoinReward = 50
    /** Invitations: invited user id -> inviter id (the invite code is the inviter's user id). */
    val invitedBy = HashMap<Int, Int>()
    /** Invite rewards an inviter has not withdrawn yet, and what each binding earns. */
    val inviteRewards = HashMap<Int, Int>()
    var inviteReward = 100

    /** A play order: the buyer's order of the anchor's skill; status as the app sends it. */
    class PlayOrder(val orderid: String, val buyer: Int, val anchor: Int, var status: String = "0",
                    val skillId: Int = 0, val count: Int = 0, val price: Int = 0)
    val playOrders = LinkedHashMap<String, PlayOrder>()

    /** Words the text filter refuses, and picture file names the picture check refuses. */
    val sensitiveWords = mutableSetOf("赌博")
    /** Words the text filter lets through masked with '*'. */
    val maskedWords = mutableSetOf("笨蛋")
    val sensitiveImages = HashSet<String>()

    /** The mine pages' state (RoutesMine). */
    val mine = RoutesMine.State()
    /** Skills and positions (RoutesOrder). */
    val order = RoutesOrder.State()
    /** Red packs, sofas, PK, love teams, chips, 1v1 calls (RoutesRoomPanels). */
    val panels = RoutesRoomPanels.State()

    /** Signs the user in: the token the app sends as accesstoken. */
    fun tokenFor(user: User): String {
        val token = "token-${user.userid}"
        tokens[token] = user.userid
        return token
    }

    /** Adds a user and signs them in. */
    fun signIn(name: String): Pair<User, String> {
        val user = addUser(name)
        return user to tokenFor(user)
    }

    fun caller(call: StubServer.Call): User? = tokens[call.param("accesstoken")]?.let { users[it] }

    /** The signed-in caller, or the server's "not logged in" failure. */
    /** The room's managers (role 2), kept by RoutesRoomPanels. */
    fun isManager(room: Room, uid: Int) = uid in panels.admins[room.id].orEmpty()

    /** Fails unless the user owns the room or manages it: they act on others in it. */
    fun manager(room: Room, user: User) {
        if (room.userInfo.userid != user.userid && !isManager(room, user.userid)) throw StubServer.Failure(4001, "没有权限")
    }

    fun login(call: StubServer.Call): User = caller(call) ?: throw StubServer.Failure(2007, "请先登录")

    companion object {
        /** The rooms' cover: a plain 16:9 PNG. */
        private val COVER: ByteArray by lazy {
            ByteArrayOutputStream().also { ImageIO.write(BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        }
    }
}
