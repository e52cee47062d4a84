package com.draretec.voice.im.ui.view

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.dialog.ChatVoiceConfirmDialog
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.im.R
import com.draretec.voice.im.bean.IMOrderBean
import com.draretec.voice.im.provider.IMChatMultiAdapter
import com.draretec.voice.im.utils.IMUtils
import com.draretec.voice.server.ServerState
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVoiceMessageBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatRoomIMChatFragmentTest : AppTest() {

    private lateinit var me: SyUserBean
    private lateinit var peer: ServerState.User

    @Before
    fun signInToIm() {
        val user = signIn()
        me = SyUserBean(userid = user.userid, username = "tester", em_username = "em${user.userid}")
        SPManager.setCurrentUserInfo(me)
        SPManager.setEMUserName(me.em_username!!)
        IMUtils.initIM()
        peer = server.state.addUser("阿杰")
    }

    private val chats = mutableListOf<ChatRoomIMChatFragment>()

    /** The panel removes its IM listener only when hidden; the IM client outlives the test. */
    @After
    fun signOutOfIm() {
        chats.forEach { EMClient.getInstance().chatManager().removeMessageListener(it) }
        IMUtils.closeSession()
    }

    /** Opens the chat as the app does: the /im/ChatActivity route with emId and syUserBean. */
    private fun openChat(): ChatActivity {
        ARouter.getInstance().build("/im/ChatActivity")
            .withString("emId", peer.em_username)
            .withParcelable("syUserBean", SyUserBean(userid = peer.userid, username = peer.username, em_username = peer.em_username))
            .navigation()
        val host = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(context as Application).nextStartedActivity).setup().get()
        chats.add(host.supportFragmentManager.fragments.first() as ChatRoomIMChatFragment)
        return host
    }

    private fun receive(text: String, attributes: Map<String, String> = emptyMap()) =
            EMClient.getInstance().chatManager().receiveTxtMessage(peer.em_username, text, attributes)

    private fun conversation() = EMClient.getInstance().chatManager().getConversation(peer.em_username)!!.allMessages

    private fun list(chat: Activity) = chat.findViewById<RecyclerView>(R.id.message_list)

    private fun shown(chat: Activity): List<String> {
        val list = list(chat)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.im_chat_content).text.toString() }
    }

    private fun type(chat: Activity, text: String) {
        chat.findViewById<EditText>(R.id.im_input_edit).setText(text)
        chat.findViewById<View>(R.id.im_input_send).performClick()
    }

    private fun more(chat: Activity, entry: Int) {
        chat.findViewById<View>(R.id.im_input_more).performClick()
        chat.findViewById<View>(entry).performClick()
    }

    @Test
    fun chatLoadsTheConversationAndSendsText() {
        receive("你好呀")
        val chat = openChat()
        waitFor { shown(chat) == listOf("你好呀") }
        val title = chat.findViewById<ViewGroup>(R.id.title_view)
        assertTrue((0 until title.childCount).any { (title.getChildAt(it) as TextView).text == "阿杰" })
        assertEquals(0, EMClient.getInstance().chatManager().unreadMessageCount)

        type(chat, "周末一起看电影")
        waitFor { shown(chat) == listOf("你好呀", "周末一起看电影") }
        val sent = conversation().last()
        assertEquals("周末一起看电影", (sent.body as EMTextMessageBody).message)
        assertEquals(me.userid, GsonUtils.json2Bean(sent.getStringAttribute("syUserInfo", ""), SyUserBean::class.java)!!.userid)
    }

    @Test
    fun textWithASensitiveWordIsNotSent() {
        val chat = openChat()
        type(chat, "一起去赌博吗")
        waitFor { ShadowToast.getTextOfLatestToast() == "内容包含敏感词，请修改后再发送" }
        assertNull(EMClient.getInstance().chatManager().getConversation(peer.em_username))
    }

    @Test
    fun incomingMessagesShowAndOlderOnesLoadAtTheTop() {
        repeat(25) { receive("旧消息$it") }
        val chat = openChat()
        waitFor { list(chat).adapter?.itemCount == 20 }
        receive("[):] 在吗 [(F)]")
        waitFor { list(chat).adapter?.itemCount == 21 }
        // Reaching the top loads the older messages; the list then shows the newest again
        list(chat).scrollToPosition(0)
        waitFor { list(chat).adapter?.itemCount == 26 }
        assertEquals("旧消息0", ((list(chat).adapter as IMChatMultiAdapter).data.first().message.body as EMTextMessageBody).message)
        waitFor { shown(chat).last() == "\uD83D\uDE0A 在吗 \uD83C\uDF39" }
    }

    @Test
    fun aPictureFromTheGalleryNeedsOnlyStorageAndIsCheckedBeforeSending() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val chat = openChat()
        more(chat, R.id.im_input_image)
        val picker = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)

        val photo = File(context.cacheDir, "photo.jpg").apply { writeBytes(ByteArray(16)) }
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitFor { EMClient.getInstance().chatManager().getConversation(peer.em_username) != null }
        assertEquals(photo.absolutePath, (conversation().single().body as EMImageMessageBody).localUrl)
        waitFor { list(chat).childCount == 1 && list(chat).getChildAt(0).findViewById<View>(R.id.im_chat_image).visibility == View.VISIBLE }

        // A picture the check refuses is not sent
        server.state.sensitiveImages.add("bad.jpg")
        val bad = File(context.cacheDir, "bad.jpg").apply { writeBytes(ByteArray(16)) }
        more(chat, R.id.im_input_image)
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(bad)))
        waitFor { ShadowToast.getTextOfLatestToast() == "图片可能包含敏感信息，已取消发送，请重试~" }
        assertEquals(1, conversation().size)
    }

    @Test
    fun holdingToTalkSendsTheRecording() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val chat = openChat()
        chat.findViewById<View>(R.id.im_input_voice).performClick()
        val press = chat.findViewById<View>(R.id.im_input_press)
        val now = SystemClock.uptimeMillis()
        press.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.voice_recorder).visibility)
        // The label follows the finger: above the button a release cancels
        press.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10f, -300f, 0))
        assertEquals("松开 取消", (press as TextView).text.toString())
        press.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, 10f, 10f, 0))
        assertEquals("松开 结束", press.text.toString())
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2300))
        press.dispatchTouchEvent(MotionEvent.obtain(now, now + 2300, MotionEvent.ACTION_UP, 10f, 10f, 0))
        assertEquals("按住 说话", press.text.toString())

        waitFor { EMClient.getInstance().chatManager().getConversation(peer.em_username) != null }
        val voice = conversation().single()
        assertEquals(EMMessage.Type.VOICE, voice.type)
        assertEquals(2, (voice.body as EMVoiceMessageBody).length)
        waitFor { shown(chat) == listOf("2''") }
    }

    @Test
    fun aRedPacketIsPaidThenSent() {
        server.state.coins[me.userid] = 100
        val chat = openChat()
        waitFor { chat.findViewById<View>(R.id.im_input_red_packet).isEnabled }
        more(chat, R.id.im_input_red_packet)
        val started = shadowOf(chat).nextStartedActivityForResult
        val packet = Robolectric.buildActivity(BaseFragmentActivity::class.java, started.intent).setup().get()
        packet.findViewById<EditText>(R.id.im_red_packet_amount).setText("500")
        packet.findViewById<View>(R.id.im_red_packet_send).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "金币不足" }
        assertFalse(packet.isFinishing)

        packet.findViewById<EditText>(R.id.im_red_packet_amount).setText("30")
        packet.findViewById<View>(R.id.im_red_packet_send).performClick()
        waitFor { packet.isFinishing }
        assertEquals(70, server.state.coins[me.userid])
        assertEquals(30, server.state.coins[peer.userid])
        assertEquals(6, shadowOf(packet).resultCode)

        shadowOf(chat).receiveResult(started.intent, shadowOf(packet).resultCode, shadowOf(packet).resultIntent)
        waitFor { EMClient.getInstance().chatManager().getConversation(peer.em_username) != null }
        assertEquals("30", conversation().single().getStringAttribute("redPacket", ""))
    }

    @Test
    fun theUserCardOffersAVoiceCall() {
        val chat = openChat()
        waitFor { chat.findViewById<View>(R.id.im_input_card).isEnabled }
        more(chat, R.id.im_input_card)
        assertTrue(ShadowDialog.getLatestDialog() is ChatVoiceConfirmDialog)
    }

    @Test
    fun reportingThePeerReachesTheServer() {
        val chat = openChat()
        waitFor { chat.findViewById<View>(R.id.im_input_report).isEnabled }
        more(chat, R.id.im_input_report)
        (ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).listView.performItemClick(null, 0, 0)

        waitFor { server.state.reports.isNotEmpty() }
        assertEquals(peer.userid.toString(), server.state.reports[0]["reported"])
        assertEquals("2", server.state.reports[0]["from"])
    }

    private fun orderMessage(orderId: String, status: String?): EMMessage {
        status?.let { server.state.playOrders[orderId] = ServerState.PlayOrder(orderId, peer.userid, me.userid, it) }
        return receive("收到新的陪玩订单", mapOf("syOrder" to GsonUtils.bean2Json(IMOrderBean(orderId, 0, "", "阿杰", "10豆", "20豆"))))
    }

    private fun acceptButton(chat: Activity, position: Int): View? {
        list(chat).scrollToPosition(position)
        idle()
        return list(chat).findViewHolderForAdapterPosition(position)?.itemView?.findViewById(R.id.im_chat_order_accept)
    }

    private fun orderState(message: EMMessage) = GsonUtils.json2Bean(message.getStringAttribute("syOrder", ""), IMOrderBean::class.java)!!.state

    @Test
    fun takingAnOrderMarksItTakenAndReplies() {
        val order = orderMessage("9001", "0")
        val chat = openChat()
        waitFor { acceptButton(chat, 0)?.visibility == View.VISIBLE }
        acceptButton(chat, 0)!!.performClick()

        waitFor { conversation().any { (it.body as EMTextMessageBody).message == "我已接单～" } }
        assertEquals("1", server.state.playOrders["9001"]!!.status)
        assertEquals(1, orderState(order))
        assertEquals(peer.em_username, order.to)
        assertEquals(View.GONE, acceptButton(chat, 0)!!.visibility)
    }

    @Test
    fun anOrderThatCantBeTakenShowsWhyAndKeepsItsState() {
        // Server status -> the toast and the state the message then shows
        val cases = listOf(Triple("1", "您已接此单", 1), Triple("3", "订单已完成", 3), Triple("2", "订单已失效", 2), Triple(null, "接单失败", 0))
        val orders = cases.mapIndexed { i, case -> orderMessage("95$i", case.first) }
        val chat = openChat()
        cases.forEachIndexed { i, (_, toast, state) ->
            waitFor { acceptButton(chat, i)?.visibility == View.VISIBLE }
            acceptButton(chat, i)!!.performClick()
            waitFor { ShadowToast.getTextOfLatestToast() == toast }
            assertEquals(state, orderState(orders[i]))
        }
        assertTrue(conversation().none { (it.body as EMTextMessageBody).message == "我已接单～" })
    }
}
