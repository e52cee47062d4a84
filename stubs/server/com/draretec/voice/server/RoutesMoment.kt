package com.draretec.voice.server

import com.draretec.voice.server.ServerState.Comment
import com.draretec.voice.server.ServerState.User

/**
 * Part of the stand-in server (a stand-in for the app's backend, which can't be had here; see StubServer):
 * moment comments and deletion (common/api/SyMomentService), publishing (voice/lib MineService),
 * and the find pages: say hi (network/service/UserApiService), voice cards and sound matching (find
 * FindFriendService), star sign matching (find FindFriendV2Service).
 */
object RoutesMoment {

    /**
     * A comment as the app reads it: the author's fields inline (the age as text under birthday, the
     * comment list's form), the user replied to in comment_puser.
     */
    private fun commentJson(state: ServerState, comment: Comment, viewer: User?): Map<String, Any?> = mapOf(
        "commentid" to comment.commentid, "content" to comment.content, "create_time" to comment.create_time,
        "userid" to comment.author.userid, "username" to comment.author.username,
        "avatar_imgurl" to comment.author.avatar_imgurl, "em_username" to comment.author.em_username,
        "gender" to comment.author.gender, "birthday" to comment.author.age.toString(),
        "comment_puser" to comment.replyTo?.let { state.userJson(it, viewer) })

    private fun moment(state: ServerState, call: StubServer.Call): ServerState.Moment =
        state.moments.firstOrNull { it.momentsid == call.int("momentid") } ?: throw StubServer.Failure(1002, "动态不存在")

    /** The star sign of a yyyy-MM-dd birthday (0..11, from Capricorn), or null without one. */
    private fun starSign(birthday: String): Int? {
        val parts = birthday.split("-")
        if (parts.size != 3) return null
        val month = parts[1].toIntOrNull() ?: return null
        val day = parts[2].toIntOrNull() ?: return null
        // The day each sign after the month's first one begins, January to December.
        val starts = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)
        return if (day >= starts[month - 1]) month % 12 else month - 1
    }

    fun install(server: StubServer) {
        val state = { server.state }

        server.route("/moment/comment/list") { call ->
            val me = state().caller(call)
            val moment = moment(state(), call)
            // Newest first, so a comment just sent shows on page 1.
            val all = state().comments.filter { it.momentsid == moment.momentsid }.reversed()
            mapOf("count" to all.size, "list" to call.pageOf(all).map { commentJson(state(), it, me) })
        }
        server.route("/moment/comment") { call ->
            val me = state().login(call)
            val moment = moment(state(), call)
            val comments = state().comments
            when (call.param("action")) {
                "add" -> {
                    val content = call.param("content").trim()
                    if (content.isEmpty()) throw StubServer.Failure(1001, "评论内容不能为空")
                    // A comment id names the comment answered; it must be on the same moment.
                    val replyTo = if (call.param("commentid").isEmpty()) null else
                        comments.firstOrNull { it.commentid == call.int("commentid", -1) && it.momentsid == moment.momentsid }?.author
                                ?: throw StubServer.Failure(1002, "评论不存在")
                    comments.add(Comment(++state().lastCommentId, moment.momentsid, me, content, replyTo))
                }
                "del" -> {
                    val comment = comments.firstOrNull { it.commentid == call.int("commentid", -1) && it.momentsid == moment.momentsid }
                            ?: throw StubServer.Failure(1002, "评论不存在")
                    // The comment's author, or the moment's author, may delete it.
                    if (comment.author.userid != me.userid && moment.author.userid != me.userid) {
                        throw StubServer.Failure(1003, "无权删除该评论")
                    }
                    comments.remove(comment)
                }
                else -> throw StubServer.Failure(1001, "参数错误")
            }
            null
        }
        val delete = { call: StubServer.Call ->
            val me = state().login(call)
            val moment = moment(state(), call)
            if (moment.author.userid != me.userid) throw StubServer.Failure(1003, "只能删除自己的动态")
            state().moments.remove(moment)
            state().comments.removeAll { it.momentsid == moment.momentsid }
            null
        }
        server.route("/moment/delete", delete)
        // Publishing (mine's MineApi.createMoment): text, pictures pic1..picN (uploaded files or
        // addresses; an uploaded file is kept and served at an address of its own here) and the watch
        // room shared. Answers the new moment's id.
        server.route("/moment/publish") { call ->
            if (call.param("action") == "del") return@route delete(call)
            val me = state().login(call)
            val content = call.param("content").trim()
            val pics = call.params.keys.filter { it.matches(Regex("pic\\d+")) }.sorted()
            if (content.isEmpty() && pics.isEmpty()) throw StubServer.Failure(1001, "动态内容不能为空")
            val moment = state().addMoment(me, content)
            moment.pics = pics.map { pic ->
                call.param(pic).takeIf { it.startsWith("http") } ?: "/upload/${moment.momentsid}-$pic.jpg".let { path ->
                    state().uploads[path] = call.param(pic).toByteArray()
                    call.request.requestUrl.resolve(path).toString()
                }
            }
            moment.movie_room_id = call.param("movie_room_id")
            moment.movie_content = call.param("movie_content")
            moment.movie_cover = call.param("movie_cover")
            moment.momentsid.toString()
        }

        server.route("/ucenter/follow/sayhi") { call ->
            val me = state().login(call)
            val user = state().users[call.int("uid")] ?: throw StubServer.Failure(1002, "用户不存在")
            if (user.userid == me.userid) throw StubServer.Failure(1001, "不能和自己打招呼")
            state().greetings.getOrPut(me.userid) { LinkedHashSet() }.add(user.userid)
            state().userJson(user, me)
        }

        // find: voice cards and matching
        server.route("/app/soundtone/user") { call ->
            val me = state().caller(call)
            val user = state().users[call.int("userid")]
            if (user == null || user.voice_url.isEmpty()) throw StubServer.Failure(1002, "还没有声音名片")
            mapOf("user" to state().userJson(user, me))
        }
        server.route("/app/soundtone/match") { call ->
            val me = state().login(call)
            // Everyone else with a voice card.
            val matched = state().users.values.filter { it.userid != me.userid && it.voice_url.isNotEmpty() }
            mapOf("list" to matched.map { mapOf("room_id" to 0, "skill_name" to "", "user" to state().userJson(it, me)) })
        }
        server.route("/app/xingzuo/match") { call ->
            val me = state().login(call)
            val sign = starSign(me.birthday) ?: throw StubServer.Failure(1001, "请先填写生日")
            state().users.values.filter { it.userid != me.userid && starSign(it.birthday) == sign }
                    .map { mapOf("room_id" to 0, "skill_name" to "", "user" to state().userJson(it, me)) }
        }
    }
}
