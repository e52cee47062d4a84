package com.draretec.voice.client.testsupport

import android.app.Activity
import android.app.Application
import android.support.v7.widget.RecyclerView
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.sdk.SyClient
import com.draretec.voice.sdk.SyMainActivity
import com.draretec.voice.server.ServerState
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.service.ChatRoomService
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.ChatRoomDetailActivity
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomDetailFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Base of the voice room's tests: signed in as 小明 with the login gift and first-recharge offer taken, on the main screen, with
 * the room service SyClient starts (the host starts no service by itself); other users in the room.
 */
abstract class VoiceRoomTest : AppTest() {

    lateinit var me: ServerState.User
    lateinit var mainScreen: ActivityController<SyMainActivity>
    lateinit var roomService: ServiceController<ChatRoomService>
    val main get() = mainScreen.get()
    val app get() = context as Application
    val screens = mutableListOf<ActivityController<out Activity>>()
    private val others = mutableListOf<OtherUser>()

    @Before
    fun openTheApp() {
        me = server.state.users.getValue(signIn("小明").userid)
        SPManager.setCurrentUserInfo(SyUserBean(userid = me.userid, username = me.username))
        // Seats are polled every second here (10 s by default)
        SPManager.setKeyValue(SPManager.KEY_BOOT_CONFIG_ROLE_LIST_TIME, "1")
        // the login gift and the first-recharge offer already taken (their panels: ChatRoomPanelsTest)
        server.state.properties[me.userid] = hashMapOf("bee_firstlogin" to "1", "first_recharge" to "1")
        ChatRoomActivity.setLastChannelID(null)
        SyClient.initSDK(AppSettings.getApp(), AppSettings.getAppKey(), true)
        mainScreen = Robolectric.buildActivity(SyMainActivity::class.java).setup()
        roomService = Robolectric.buildService(ChatRoomService::class.java).create()
    }

    /** Ends the screens (a room screen polls its seats until it ends) and the other users' sockets. */
    @After
    fun closeTheApp() {
        screens.forEach { it.pause().stop().destroy() }
        others.forEach { it.close() }
        roomService.destroy()
        mainScreen.pause().stop().destroy()
    }

    /** Builds the screen the app started last. */
    fun <T : Activity> follow(cls: Class<T>): T {
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().also { screens.add(it) }.get()
    }

    /** From the room entry (ChatRoomActivity) to the room screen, with the room and its seats. */
    fun toRoomScreen(): ChatRoomDetailFragment {
        follow(ChatRoomActivity::class.java)
        val screen = follow(ChatRoomDetailActivity::class.java)
        val room = screen.supportFragmentManager.findFragmentById(R.id.chat_room_detail_container) as ChatRoomDetailFragment
        waitFor { room.presenter.getRoomInfo() != null && room.view!!.findViewById<RecyclerView>(R.id.chat_room_seats).adapter?.itemCount ?: 0 > 0 }
        settle()
        return room
    }

    fun enter(room: ServerState.Room): ChatRoomDetailFragment {
        ChatRoomActivity.enterRoom(room.id, "list")
        return toRoomScreen()
    }

    /** A request of another user's app (signed in with [token]) to the stand-in server; the answer. */
    fun http(path: String, token: String): String = OkHttpClient().newCall(
        Request.Builder().url(AppConfig.getBaseUrl().trimEnd('/') + path + "&accesstoken=$token").build()).execute().use { it.body()!!.string() }

    /** Another user in the room, on another device: their own socket, and the calls their app makes. */
    inner class OtherUser(name: String, room: ServerState.Room) {
        val user: ServerState.User
        private val token: String
        private val frames = CopyOnWriteArrayList<String>()
        private val socket: WebSocket
        private val roomId = room.id

        init {
            val signedIn = server.state.signIn(name)
            user = signedIn.first
            token = signedIn.second
            socket = OkHttpClient().newWebSocket(Request.Builder().url(AppConfig.getSocketUrl()).build(), object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) {
                    frames.add(text)
                }
            })
            socket.send("""{"cmd":"login","token":"$token"}""")
            socket.send("""{"cmd":"join","channel":"$roomId"}""")
            call("/room/room/join?rid=$roomId&uid=${user.userid}&password=${room.password}")
            waitFor { frames.any { it.contains("\"cmd\":\"join\"") } }
            others.add(this)
        }

        fun close() = socket.close(1000, null)

        fun bean() = SyUserBean(userid = user.userid, username = user.username)

        fun call(path: String) = http(path, token)

        fun say(message: MessageBean) {
            message.channel = roomId
            socket.send(JsonObject().apply {
                addProperty("cmd", "channel_msg")
                addProperty("channel", roomId)
                addProperty("msg", message.toString())
            }.toString())
        }

        /** The room messages that reached this user. */
        fun messages(): List<MessageBean> = frames.map { JsonParser.parseString(it).asJsonObject }
            .filter { it.get("cmd").asString == "channel_msg" }
            .mapNotNull { GsonUtils.json2Bean(it.get("msg").asString, MessageBean::class.java) }
    }
}
