package com.draretec.video.lib

import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.client.message.lib.MessageClient
import com.draretec.voice.client.message.lib.SyMessageCallbackAdapter
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.server.StubServer
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.CopyOnWriteArrayList

/** Another user's socket in a room channel: the frames it receives. */
class ChannelListener(server: StubServer, channel: String) {
    val frames = CopyOnWriteArrayList<String>()
    private val socket = OkHttpClient().newWebSocket(Request.Builder().url(AppConfig.getSocketUrl()).build(), object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            frames.add(text)
        }
    })

    init {
        socket.send("""{"cmd":"login","token":"${server.state.signIn("听众").second}"}""")
        socket.send("""{"cmd":"join","channel":"$channel"}""")
    }

    fun close() = socket.close(1000, null)
}

/** Logs the app's socket in as the signed-in user (connecting it first when needed). */
fun AppTest.loginAppSocket() {
    var logined = false
    val callback = object : SyMessageCallbackAdapter() {
        override fun onLogined(success: Boolean, error: String?) {
            logined = success
        }
    }
    MessageClient.addCallback(callback)
    MessageClient.login()
    waitFor { logined }
    MessageClient.removeCallback(callback)
}
