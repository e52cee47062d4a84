package com.draretec.voice.server

/**
 * The stand-in backend's data, in memory. Field names are the JSON names the app reads.
 */
class ServerState {

    class User(
        val userid: Int,
        var username: String,
        var avatar_imgurl: String = "",
        var em_username: String = "em$userid",
        var gender: Int = 1,
        var age: Int = 20,
        var level: Int = 1,
        var signature: String = ""
    )

    class LaunchView(val image: String, val jump_type: Int, val jump_link: String)

    class UpdateInfo(val new: Int, val type: Int, val version: String, val url: String, val content: String)

    class NewMovie(val id: Int, val image: String, val jump_type: Int, val jump_link: String)

    /** Paths in the order they were called. */
    val requests = mutableListOf<String>()

    val users = LinkedHashMap<Int, User>()
    val tokens = HashMap<String, Int>()

    var launchView: LaunchView? = null
    var update: UpdateInfo = UpdateInfo(0, 1, "", "", "")
    var newMovie: NewMovie? = null

    /** Ad-attribution reports: oaid, mac, android, event_type as received. */
    val adReports = mutableListOf<Map<String, String>>()

    /** Adds a user and signs them in: the token the app sends as accesstoken. */
    fun signIn(name: String): Pair<User, String> {
        val user = User(100000 + users.size + 1, name)
        users[user.userid] = user
        val token = "token-${user.userid}"
        tokens[token] = user.userid
        return user to token
    }

    fun caller(call: StubServer.Call): User? = tokens[call.param("accesstoken")]?.let { users[it] }
}
