package com.draretec.voice.server

/**
 * The paths the app's service interfaces declare, each doing its work on [ServerState].
 */
object Routes {

    fun install(server: StubServer) {
        val state = { server.state }

        // client/api/service/AppService
        server.route("/app/startup") { state().launchView }
        server.route("/ucenter/ad/reportV2") { call ->
            state().adReports.add(mapOf(
                "oaid" to call.param("oaid"), "mac" to call.param("mac"),
                "android" to call.param("android"), "event_type" to call.param("event_type")))
            null
        }

        // network/service/AppApiService
        server.route("/app/checkupdate") { state().update }
        server.route("/app/newmovie") { state().newMovie }
    }
}
