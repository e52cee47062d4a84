package com.draretec.voice.client.message.lib

import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The room message socket: one okhttp websocket to AppConfig.getSocketUrl() (ws://<api host>/ws).
 *
 * Protocol: one JSON object per text frame, its kind in "cmd".
 *
 * Client -> server
 *   {"cmd":"login","uid":7,"token":"<access token>"}          first frame after every open
 *   {"cmd":"join","channel":"42"}                               join a channel (room id, 1v1 channel)
 *   {"cmd":"leave","channel":"42"}
 *   {"cmd":"channel_msg","channel":"42","msg":"<text>"}         room messages: msg is a MessageBean JSON
 *
 * Server -> client
 *   {"cmd":"login","success":true,"error":null}                 -> onLogined(success, error)
 *   {"cmd":"join","channel":"42","success":true,"error":null}   -> onChannelJoined(channel, success, error)
 *   {"cmd":"leave","channel":"42","success":true,"error":null}  -> onChannelLeved(channel, success, error)
 *   {"cmd":"channel_msg_ack","success":true,"error":null}       -> onChannelMessageSend(success, error)
 *   {"cmd":"channel_msg","fuid":7,"channel":"42","msg":"<text>"} -> onChannelMessageReceived(fuid, 42, msg)
 *       sent to every member of the channel except the sender; fuid 0 is the server itself
 *   {"cmd":"user_msg","fuid":7,"tuid":9,"msg":"<text>"}         -> onUserMessageReceived(fuid, tuid, msg)
 *   {"cmd":"global_msg","type":"GLOBAL_USER","fuid":0,"msg":"<text>"}
 *                                                               -> onGlobalMessageReceived(type, fuid, msg)
 *       type GLOBAL_USER: msg is a MessageBean JSON; GLOBAL_NOTICE: msg is a MsgBean JSON
 *   (msg is a string; a JSON object there is taken as its JSON text)
 *   {"cmd":"error","action":"join","code":403,"msg":"<text>"}   -> onError(action, code, msg)
 * Other frames are ignored. Socket open / closing / closed / failure -> onConnectionOpened /
 * onConnectionClosing / onConnectionClosed / onConnectionFailed. After a close or failure connect()
 * opens a new socket; the channels joined so far are joined again right after the login.
 */
object MessageClient {

    private val callbacks = CopyOnWriteArrayList<SyMessageCallback>()
    private val channels = LinkedHashSet<String>()
    private val client: OkHttpClient by lazy { OkHttpClient() }
    private var socket: WebSocket? = null
    private var opened = false

    @Synchronized
    fun connect() {
        if (socket != null) {
            return
        }
        val request = Request.Builder().url(AppConfig.getSocketUrl()).build()
        socket = client.newWebSocket(request, Listener())
    }

    /**
     * Logs in again as the user now stored (after a login change); connects when not connected.
     */
    @Synchronized
    fun login() {
        val ws = socket
        if (ws == null) {
            connect()
        } else if (opened) {
            sendLogin(ws)
        }
    }

    /**
     * Ends the socket and the channels joined: a later connect starts with none.
     */
    @Synchronized
    internal fun disconnect() {
        socket?.close(1000, null)
        socket = null
        opened = false
        channels.clear()
    }

    fun addCallback(callback: SyMessageCallback) {
        callbacks.addIfAbsent(callback)
    }

    fun removeCallback(callback: SyMessageCallback) {
        callbacks.remove(callback)
    }

    @Synchronized
    fun joinChannel(channel: String) {
        channels.add(channel)
        if (opened) {
            socket?.send(frame("join").apply { addProperty("channel", channel) }.toString())
        }
    }

    @Synchronized
    fun leaveChannel(channel: String) {
        channels.remove(channel)
        if (opened) {
            socket?.send(frame("leave").apply { addProperty("channel", channel) }.toString())
        }
    }

    fun sendChannelMessage(channel: String, msg: String) {
        val sent = synchronized(this) {
            opened && socket?.send(frame("channel_msg").apply {
                addProperty("channel", channel)
                addProperty("msg", msg)
            }.toString()) == true
        }
        if (!sent) {
            callbacks.forEach { it.onChannelMessageSend(false, "not connected") }
        }
    }

    private fun frame(cmd: String) = JsonObject().apply { addProperty("cmd", cmd) }

    private fun sendLogin(ws: WebSocket) {
        ws.send(frame("login").apply {
            addProperty("uid", SPManager.getCurrentUserInfo()?.userid ?: 0)
            addProperty("token", SPManager.getAccessToken())
        }.toString())
    }

    @Synchronized
    private fun onOpened(ws: WebSocket) {
        if (socket !== ws) {
            return
        }
        opened = true
        sendLogin(ws)
        channels.forEach { ws.send(frame("join").apply { addProperty("channel", it) }.toString()) }
    }

    /**
     * Returns true when ws was the current socket (so its end is reported).
     */
    @Synchronized
    private fun onEnded(ws: WebSocket): Boolean {
        if (socket !== ws) {
            return false
        }
        socket = null
        opened = false
        return true
    }

    private fun dispatch(block: (SyMessageCallback) -> Unit) {
        callbacks.forEach {
            try {
                block(it)
            } catch (e: Exception) {
                LogUtils.e("MessageClient", e)
            }
        }
    }

    private fun JsonObject.str(name: String): String? =
        get(name)?.takeIf { !it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

    private fun JsonObject.int(name: String): Int =
        get(name)?.takeIf { !it.isJsonNull }?.asInt ?: 0

    private fun JsonObject.bool(name: String): Boolean =
        get(name)?.takeIf { !it.isJsonNull }?.asBoolean ?: false

    private fun onFrame(text: String) {
        val json = try {
            JsonParser().parse(text).asJsonObject
        } catch (e: Exception) {
            LogUtils.e("MessageClient", "bad frame $text")
            return
        }
        when (json.str("cmd")) {
            "login" -> dispatch { it.onLogined(json.bool("success"), json.str("error")) }
            "join" -> dispatch { it.onChannelJoined(json.str("channel") ?: "", json.bool("success"), json.str("error")) }
            "leave" -> dispatch { it.onChannelLeved(json.str("channel") ?: "", json.bool("success"), json.str("error")) }
            "channel_msg_ack" -> dispatch { it.onChannelMessageSend(json.bool("success"), json.str("error")) }
            "channel_msg" -> {
                val trid = json.str("channel")?.toIntOrNull() ?: 0
                dispatch { it.onChannelMessageReceived(json.int("fuid"), trid, json.str("msg")) }
            }
            "user_msg" -> dispatch { it.onUserMessageReceived(json.int("fuid"), json.int("tuid"), json.str("msg")) }
            "global_msg" -> {
                val type = GlobalMsgType.values().firstOrNull { it.name == json.str("type") } ?: return
                dispatch { it.onGlobalMessageReceived(type, json.int("fuid"), json.str("msg")) }
            }
            "error" -> dispatch { it.onError(json.str("action") ?: "", json.int("code"), json.str("msg") ?: "") }
        }
    }

    private class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            dispatch { it.onConnectionOpened() }
            onOpened(webSocket)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            onFrame(text)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            dispatch { it.onConnectionClosing() }
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (onEnded(webSocket)) {
                dispatch { it.onConnectionClosed() }
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            LogUtils.e("MessageClient", t)
            if (onEnded(webSocket)) {
                dispatch { it.onConnectionFailed() }
            }
        }
    }
}
