package com.draretec.voice.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonSerializer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/**
 * Stand-in for the app's backend, which can't be had here: a small working replacement that runs in
 * the test JVM (tests and the start command use it). It serves the paths the app's Retrofit
 * interfaces declare, from the in-memory [ServerState], in the app's envelope {code, message, data},
 * and the room message socket at /ws (see [SocketHub]). Sign-in, payment and the voice engine are
 * plain: a token is handed out for any user, payment answers unpaid.
 *
 * One server per JVM; [start] points the app's base_url setting (a system property over the string
 * resource) at it, and [reset] gives each test fresh state.
 */
object StubServer {

    /** Rooms go out with their online users (ServerState.roomJson). */
    private val gson = GsonBuilder().registerTypeAdapter(ServerState.Room::class.java, JsonSerializer<ServerState.Room> { room, _, _ -> state.roomJson(room) }).create()
    private val server = MockWebServer()
    private var started = false
    var state = ServerState()
        private set
    val socket = SocketHub(this)
    private val routes = HashMap<String, (Call) -> Any?>()

    /** One request: its path parameters and the caller (from the access token). */
    class Call(val request: RecordedRequest, val params: Map<String, String>) {
        fun param(name: String): String = params[name] ?: ""
        fun int(name: String, default: Int = 0): Int = params[name]?.toIntOrNull() ?: default

        /** The items of the page asked for: page (from 1) and pagesize (default 10). */
        fun <T> pageOf(all: List<T>): List<T> {
            val size = int("pagesize", 10)
            return all.drop((int("page", 1).coerceAtLeast(1) - 1) * size).take(size)
        }
    }

    /** A failed call: code and message go into the envelope. */
    class Failure(val code: Int, message: String) : RuntimeException(message)

    @Synchronized
    fun start(): StubServer {
        if (!started) {
            Routes.install(this)
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
            }
            server.start()
            started = true
        }
        System.setProperty("base_url", server.url("/").toString())
        return this
    }

    fun reset() {
        state = ServerState(if (started) server.url("/").toString() else "")
    }

    fun route(path: String, handler: (Call) -> Any?) {
        routes[path] = handler
    }

    private fun handle(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        if (url.encodedPath() == "/ws") {
            return socket.upgrade()
        }
        state.uploads[url.encodedPath()]?.let { return MockResponse().setBody(Buffer().write(it)) }
        val params = HashMap<String, String>()
        for (name in url.queryParameterNames()) {
            params[name] = url.queryParameter(name) ?: ""
        }
        params.putAll(formFields(request))
        val body = JsonObject()
        synchronized(this) {
            state.requests.add(url.encodedPath())
            val handler = routes[url.encodedPath()]
            if (handler == null) {
                return MockResponse().setResponseCode(404)
            }
            try {
                body.addProperty("code", 0)
                body.addProperty("message", "")
                body.add("data", gson.toJsonTree(handler(Call(request, params))))
            } catch (e: Failure) {
                body.addProperty("code", e.code)
                body.addProperty("message", e.message)
            }
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())
    }

    /** Fields of a urlencoded or multipart form body (file parts by their field name). */
    private fun formFields(request: RecordedRequest): Map<String, String> {
        val type = request.getHeader("Content-Type") ?: return emptyMap()
        val text = request.body.clone().readUtf8()
        val fields = HashMap<String, String>()
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (pair in text.split("&").filter { it.isNotEmpty() }) {
                val (k, v) = (pair.split("=", limit = 2) + "").take(2)
                fields[java.net.URLDecoder.decode(k, "UTF-8")] = java.net.URLDecoder.decode(v, "UTF-8")
            }
        } else if (type.startsWith("multipart/")) {
            val regex = Regex("name=\"([^\"]+)\"(?:; filename=\"[^\"]*\")?\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n([\\s\\S]*?)\\r?\\n--")
            regex.findAll(text).forEach { fields[it.groupValues[1]] = it.groupValues[2] }
        }
        return fields
    }
}
