package com.draretec.voice.server

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

/**
 * The room message socket of the stand-in backend (path /ws).
 */
class SocketHub(private val server: StubServer) {

    val sockets = mutableListOf<WebSocket>()

    fun upgrade(): MockResponse = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(sockets) { sockets.add(webSocket) }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            synchronized(sockets) { sockets.remove(webSocket) }
        }
    })
}
