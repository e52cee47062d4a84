package com.draretec.voice.server

import java.util.WeakHashMap

/**
 * Part of the stand-in server (a stand-in for the app's backend): the watch-together paths.
 * Rooms are joined and seats taken through the voice room's paths (RoutesVoiceRoom); here: the
 * film catalogue (types with their filters, albums paged and filtered, episodes, search, le.com
 * source match), each room's playing list with the film now playing and its position, and the music
 * rooms' playlists (watch/lib WatchApiService, MusicApiService; voice.lib RoomService).
 */
object RoutesWatch {

    class Video(val vid: Int, @Transient val album: Album, val vname: String, val duration: Long) {
        val pid get() = album.pid
    }

    class Album(val pid: Int, val name: String, val category: String, val subcategory: String, val area: String,
                val releaseYear: String, val upload_user: String = "") {
        @Transient val episodes = mutableListOf<Video>()
    }

    class Music(val id: Int, val title: String, val duration: String)

    /** What a room is playing: the video (or song), when it started (ms). */
    class Playing(var vid: Int, var startedAt: Long)

    class Watch {
        /** Filter rows per category; a category without rows is a recommend-like page. */
        val types = mutableListOf(
            mapOf("category" to "推荐"),
            mapOf("category" to "电影", "subcategory" to listOf("全部", "动作", "喜剧"), "area" to listOf("全部", "大陆", "美国"),
                "releaseYear" to listOf("全部", "2020", "2019")),
            mapOf("category" to "VIP", "subcategory" to listOf("全部")),
            mapOf("category" to "其他链接"))
        /** Categories the caller may not browse (answered with 1002). */
        val restricted = mutableSetOf("VIP")
        val albums = mutableListOf<Album>()
        val recommended = mutableListOf<Int>()
        /** le.com video ids that may be added, with their album. */
        val letvWhiteList = HashMap<String, Int>()
        val playlists = HashMap<String, MutableList<Int>>()
        val playing = HashMap<String, Playing>()
        val musicLists = HashMap<String, MutableList<Music>>()
        val musicPlaying = HashMap<String, Playing>()
        var clock: () -> Long = { System.currentTimeMillis() }

        init {
            var vid = 2000
            listOf(Album(501, "流浪星球", "电影", "动作", "大陆", "2019", "小鹿"), Album(502, "夏日喜事", "电影", "喜剧", "大陆", "2020"),
                Album(503, "城市猎人", "电影", "动作", "美国", "2020"), Album(504, "海边的家", "电视剧", "剧情", "大陆", "2019"))
                .forEach { album ->
                    albums.add(album)
                    repeat(if (album.category == "电视剧") 12 else 1) { album.episodes.add(Video(++vid, album, "${album.name} 第${it + 1}集", 2400)) }
                }
            recommended.addAll(listOf(501, 504))
            letvWhiteList["12345"] = 501
        }

        /** An episode of the catalogue, or a listed le.com video (its album's film from that source). */
        fun video(vid: Int): Video? = albums.asSequence().flatMap { it.episodes.asSequence() }.firstOrNull { it.vid == vid }
            ?: letvWhiteList[vid.toString()]?.let { pid -> albums.firstOrNull { it.pid == pid } }?.let { Video(vid, it, it.name, it.episodes.first().duration) }
    }

    private val watches = WeakHashMap<ServerState, Watch>()
    val ServerState.watch: Watch get() = synchronized(watches) { watches.getOrPut(this) { Watch() } }

    fun install(server: StubServer) {
        val state = { server.state }
        val watch = { server.state.watch }

        fun room(call: StubServer.Call): ServerState.Room =
            state().rooms[call.param("rid")] ?: throw StubServer.Failure(4010, "房间不存在")

        /** The episode as the app's WatchPlayingBean, with a play address on this server. */
        fun playingJson(video: Video, base: String) = mapOf("vid" to video.vid, "pid" to video.pid, "vname" to video.vname,
            "albumName" to video.album.name, "duration" to video.duration, "upload_user" to video.album.upload_user,
            "play_url" to "${base}film/${video.vid}.mp4")

        fun base(call: StubServer.Call) = call.request.requestUrl.newBuilder().encodedPath("/").query(null).build().toString()

        fun albumPage(list: List<Album>, call: StubServer.Call): Map<String, Any> {
            val size = 9
            val page = call.int("page", 1).coerceAtLeast(1)
            return mapOf("current_page" to page, "total_page" to (list.size + size - 1) / size,
                "list" to list.drop((page - 1) * size).take(size).map {
                    mapOf("pid" to it.pid, "name" to it.name, "pic" to "", "upload_user" to it.upload_user)
                })
        }

        // rooms: joining, seats and online users are the voice room's paths (RoutesVoiceRoom)

        // the film catalogue
        server.route("/film/type") { mapOf("list" to watch().types) }
        server.route("/film/recommend") { call -> albumPage(watch().recommended.mapNotNull { pid -> watch().albums.firstOrNull { it.pid == pid } }, call) }
        server.route("/film/filter") { call ->
            if (call.param("category") in watch().restricted) throw StubServer.Failure(1002, "暂无权限观看")
            fun matches(value: String, filter: String) = filter.isEmpty() || filter == "全部" || value == filter
            albumPage(watch().albums.filter {
                it.category == call.param("category") && matches(it.subcategory, call.param("subcategory")) &&
                        matches(it.area, call.param("area")) && matches(it.releaseYear, call.param("releaseYear"))
            }, call)
        }
        server.route("/film/search") { call -> albumPage(watch().albums.filter { it.name.contains(call.param("keyword")) }, call) }
        server.route("/film/episode") { call ->
            val album = watch().albums.firstOrNull { it.pid == call.int("pid") } ?: throw StubServer.Failure(1002, "影片不存在")
            val size = 10
            mapOf("total_page" to (album.episodes.size + size - 1) / size,
                "videolist" to album.episodes.drop((call.int("page", 1).coerceAtLeast(1) - 1) * size).take(size).map {
                    mapOf("vid" to it.vid, "pid" to it.pid, "vname" to it.vname, "duration" to it.duration)
                })
        }
        server.route("/film/letv-match") { call ->
            val pid = watch().letvWhiteList[call.param("vid")]
            mapOf("can_add" to (pid != null), "pid" to pid?.toString())
        }

        // a room's playing list; the first film starts playing when the list is first read
        fun playlist(rid: String) = watch().playlists.getOrPut(rid) { mutableListOf(2001) }
        fun playing(rid: String) = watch().playing.getOrPut(rid) { Playing(playlist(rid).first(), watch().clock()) }
        server.route("/room/watch/playlist") { call ->
            val rid = room(call).id
            val videos = playlist(rid).mapNotNull { watch().video(it) }
            mapOf("video_list" to videos.map { playingJson(it, base(call)) },
                "current_video" to watch().video(playing(rid).vid)?.let { playingJson(it, base(call)) })
        }
        server.route("/room/watch/playlist-add") { call ->
            val list = playlist(room(call).id)
            val vids = call.param("vid").split(",").mapNotNull { it.trim().toIntOrNull() }
            if (vids.isEmpty() || vids.any { watch().video(it) == null }) throw StubServer.Failure(1003, "影片不存在")
            if (vids.all { it in list }) throw StubServer.Failure(1010, "已在播放列表")
            vids.filter { it !in list }.forEach { list.add(it) }
            null
        }
        // play_time: seconds since the film started
        server.route("/room/watch/playtime") { call ->
            val now = playing(room(call).id)
            mapOf("play_time" to ((watch().clock() - now.startedAt) / 1000).toInt(),
                "videoinfo" to watch().video(now.vid)?.let { playingJson(it, base(call)) })
        }
        server.route("/room/watch/play") { call ->
            val me = state().login(call)
            val room = room(call)
            if (room.userInfo.userid != me.userid) throw StubServer.Failure(4050, "只有房主可以切换视频")
            val vid = call.int("vid")
            if (watch().video(vid) == null) throw StubServer.Failure(1003, "影片不存在")
            watch().playing[room.id] = Playing(vid, watch().clock())
            null
        }
        server.route("/room/watch/play-count") { null }
        server.route("/room/watch/voice") { call -> room(call).mike_status = if (call.int("status") == 1) "1" else "0"; null }
        server.route("/room/watch/create") { call ->
            val me = state().login(call)
            val vids = call.param("vid").split(",").mapNotNull { it.trim().toIntOrNull() }.filter { watch().video(it) != null }
            if (vids.isEmpty()) throw StubServer.Failure(1003, "请选择影片")
            val room = state().addRoom("${me.username}的观影房", 1, me)
            watch().playlists[room.id] = vids.toMutableList()
            room
        }

        // music rooms
        fun musicList(rid: String) = watch().musicLists.getOrPut(rid) {
            mutableListOf(Music(1, "晴天", "04:29"), Music(2, "夜空中最亮的星", "04:12"), Music(3, "平凡之路", "05:01"))
        }
        // the first song starts playing when the list is first read
        fun musicPlaying(rid: String) = watch().musicPlaying.getOrPut(rid) { Playing(1, watch().clock()) }
        server.route("/room/room/music-playlist") { call ->
            val rid = room(call).id
            val list = musicList(rid).map { mapOf("id" to it.id, "title" to it.title, "duration" to it.duration, "url" to "${base(call)}music/${it.id}.mp3") }
            mapOf("musiclist" to list, "current_music" to list.firstOrNull { it["id"] == musicPlaying(rid).vid })
        }
        // play_time: seconds since the song started
        server.route("/room/room/music-playtime") { call ->
            val now = musicPlaying(room(call).id)
            mapOf("id" to now.vid, "play_time" to ((watch().clock() - now.startedAt) / 1000).toInt())
        }
    }
}
