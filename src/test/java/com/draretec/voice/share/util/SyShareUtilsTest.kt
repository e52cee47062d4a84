package com.draretec.voice.share.util

import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageInfo
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.SharedCallBack
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.im.utils.IMUtils
import com.draretec.voice.share.R
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMTextMessageBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SyShareUtilsTest : AppTest() {

    /** The outcomes the share reports to its caller, in order. */
    class Outcome : SharedCallBack {
        val calls = mutableListOf<String>()
        override fun onSuccess() { calls.add("success") }
        override fun onFailed() { calls.add("failed") }
        override fun onCancel() { calls.add("cancel") }
    }

    private val pic get() = "android.resource://${context.packageName}/${R.drawable.base_default_image}"

    private val host: FragmentActivity by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    private fun tap(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    private fun share(outcome: Outcome = Outcome(), watchRoom: Boolean = false) =
        SyShareUtils.share(host, "http://localhost/room/1001", "一起聊聊天", "来聊天", pic, "1001", outcome,
            isWatchRoomShare = watchRoom, canShareAPPFriend = true, canShareMoment = true)

    @Test
    fun sharingALinkToQqCountsTheTaskAndReportsTheOutcomeToTheCaller() {
        signIn()
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        val outcome = Outcome()
        share(outcome)

        tap(R.id.share_qq)

        waitFor { outcome.calls.isNotEmpty() }
        // The share service (a stand-in) answers that the user cancelled.
        assertEquals(listOf("cancel"), outcome.calls)
        assertEquals("QQ分享取消", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        waitFor { server.state.requests.contains("/ucenter/task/report") }
    }

    @Test
    fun copyPutsTheInviteWithTheUserAndRoomShortCodesOnTheClipboard() {
        SPManager.setCurrentUserInfo(SyUserBean(userid = 123, username = "tester"))
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        share()
        tap(R.id.share_copyurl)
        val chat = clipboard.primaryClip!!.getItemAt(0).text.toString()
        share(watchRoom = true)
        tap(R.id.share_copyurl)
        val watch = clipboard.primaryClip!!.getItemAt(0).text.toString()

        assertTrue(chat, chat.startsWith("你的好友 tester 邀请你参与聊天 [一起聊聊天]"))
        assertTrue(watch, watch.startsWith("你的好友 tester 邀请你一起看 [一起聊聊天]"))
        // 123 and 1001 in base 62.
        assertTrue(chat.endsWith("€1Z|g9€") && watch.endsWith("€1Z|g9€"))
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun weChatWithoutItsClientOnlyTellsTheUser() {
        val outcome = Outcome()
        share(outcome)

        tap(R.id.share_wechat)

        assertEquals("抱歉，您未安装微信客户端", ShadowToast.getTextOfLatestToast())
        assertTrue(outcome.calls.isEmpty())
    }

    @Test
    fun friendsPickedForAShareGetItAsAnImMessage() {
        val me = signIn()
        val friend = server.state.addUser("阿杰")
        server.state.follows[me.userid] = linkedSetOf(friend.userid)
        SPManager.setEMUserName("em-me")
        IMUtils.initIM()
        for (watchRoom in listOf(false, true)) {
            share(watchRoom = watchRoom)
            tap(R.id.share_friend)
            val picker = Robolectric.buildActivity(BaseFragmentActivity::class.java, shadowOf(context as Application).nextStartedActivity).setup().get()
            val list = picker.findViewById<RecyclerView>(R.id.select_friend_concern_list)
            waitFor { list.adapter!!.itemCount == 1 }
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            picker.findViewById<View>(R.id.select_friend_title_view).findViewById<View>(R.id.right_layout).performClick()
        }

        val sent = EMClient.getInstance().chatManager().getConversation(friend.em_username)!!.allMessages
        assertEquals("一起聊聊天\nhttp://localhost/room/1001", (sent[0].body as EMTextMessageBody).message)
        assertTrue(sent[1].getStringAttribute("syFilm", "").contains("\"roomId\":\"1001\""))
        IMUtils.closeSession()
    }

    @Test
    fun momentTargetPublishesTheSharedRoomAsAMoment() {
        val me = signIn()
        share(watchRoom = true)
        tap(R.id.share_moment)
        val create = shadowOf(host).nextStartedActivityForResult
        assertEquals(65520, create.requestCode)
        val editor = Robolectric.buildActivity(BaseFragmentActivity::class.java, create.intent).setup().get()
        editor.findViewById<EditText>(com.draretec.voice.mine.R.id.moment_create_content).setText("一起来看")
        editor.findViewById<View>(com.draretec.voice.mine.R.id.moment_create_publish).performClick()

        waitFor { editor.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertEquals("一起来看", server.state.moments[0].content)
        assertEquals(me.userid, server.state.moments[0].author.userid)
        assertEquals("1001", server.state.moments[0].movie_room_id)
    }

    @Test
    fun cancelSharesNothing() {
        signIn()
        share()
        tap(R.id.action_cancel_share)
        assertEquals("您取消了分享", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        settle()
        assertFalse(server.state.requests.contains("/ucenter/task/report"))
    }
}
