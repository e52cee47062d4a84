package com.draretec.voice.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

/**
 * Part of the stand-in server (a stand-in for the app's backend, which can't be had here; see StubServer):
 * the room message socket (path /ws), speaking the frames MessageClient
 * documents: login, join/leave a channel, channel messages relayed to the channel's other members, and
 * global notices sent to every connected user.
 */
class SocketHub(private val server: StubServer) {

    private class Peer(val socket: WebSocket) {
        var uid = 0
        val channels = HashSet<String>()
    }

    private val peers = LinkedHashMap<WebSocket, Peer>()

    fun upgrade(): MockResponse = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(peers) { peers[webSocket] = Peer(webSocket) }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val frame = JsonParser.parseString(text).asJsonObject
            val peer = synchronized(peers) { peers[webSocket] } ?: return
            val channel = frame.get("channel")?.asString ?: ""
            when (frame.get("cmd")?.asString) {
                "login" -> {
                    val token = frame.get("token")?.asString ?: ""
                    peer.uid = server.state.tokens[token] ?: frame.get("uid")?.asInt ?: 0
                    reply(webSocket, "login", null)
                }
                "join" -> {
                    peer.channels.add(channel)
                    server.state.rooms[channel]?.online?.add(peer.uid)
                    reply(webSocket, "join", channel)
                }
                "leave" -> {
                    peer.channels.remove(channel)
                    server.state.rooms[channel]?.online?.remove(peer.uid)
                    reply(webSocket, "leave", channel)
                }
                "channel_msg" -> {
                    reply(webSocket, "channel_msg_ack", null)
                    val out = JsonObject()
                    out.addProperty("cmd", "channel_msg")
                    out.addProperty("fuid", peer.uid)
                    out.addProperty("channel", channel)
                    out.add("msg", frame.get("msg"))
                    send(channel, out, except = webSocket)
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            synchronized(peers) { peers.remove(webSocket) }
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            synchronized(peers) { peers.remove(webSocket) }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            synchronized(peers) { peers.remove(webSocket) }
        }
    })

    private fun reply(socket: WebSocket, cmd: String, channel: String?) {
        val out = JsonObject()
        out.addProperty("cmd", cmd)
        channel?.let { out.addProperty("channel", it) }
        out.addProperty("success", true)
        socket.send(out.toString())
    }

    /**
     * Sends a global notice (the hot tab's notice board: [msg], a MsgBean with its listBean of
     * danmaku lines or floatList of float notices) to every connected user.
     */
    fun notice(msg: Any) {
        val out = JsonObject()
        out.addProperty("cmd", "global_msg")
        out.addProperty("type", "GLOBAL_NOTICE")
        out.addProperty("fuid", 0)
        out.addProperty("msg", Gson().toJson(msg))
        val targets = synchronized(peers) { peers.keys.toList() }
        targets.forEach { it.send(out.toString()) }
    }

    /** Sends a room message from the server ([msg], a MessageBean's fields) to every member of [channel]. */
    fun toChannel(channel: String, msg: Any) {
        val out = JsonObject()
        out.addProperty("cmd", "channel_msg")
        out.addProperty("fuid", 0)
        out.addProperty("channel", channel)
        out.addProperty("msg", Gson().toJson(msg))
        send(channel, out, except = null)
    }

    /** Sends a frame to every member of [channel] but [except]. */
    private fun send(channel: String, frame: JsonObject, except: WebSocket?) {
        val targets = synchronized(peers) { peers.values.filter { it.socket != except && channel in it.channels } }
        targets.forEach { it.socket.send(frame.toString()) }
    }
}
