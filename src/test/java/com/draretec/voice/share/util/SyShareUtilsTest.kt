package com.draretec.voice.share.util

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageInfo
import android.support.v4.app.FragmentActivity
import android.view.View
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.SharedCallBack
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.share.R
import com.draretec.voice.share.ui.SelectFriendFragment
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

    private fun host(): FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun tap(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    private fun share(outcome: Outcome = Outcome(), watchRoom: Boolean = false) =
        SyShareUtils.share(host(), "http://localhost/room/1001", "一起聊聊天", "来聊天", pic, "1001", outcome,
            isWatchRoomShare = watchRoom, canShareAPPFriend = true)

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
    fun friendOpensTheFriendPickerAndCancelSharesNothing() {
        signIn()
        share()
        tap(R.id.share_friend)
        val picker = shadowOf(context as Application).nextStartedActivity
        assertEquals(BaseFragmentActivity::class.java.name, picker.component?.className)
        assertEquals(SelectFriendFragment::class.java.name, picker.getStringExtra(BaseFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME))

        // The tap counted the share task: its report is let in before the requests are forgotten.
        waitFor { server.state.requests.contains("/ucenter/task/report") }
        server.state.requests.clear()
        share()
        tap(R.id.action_cancel_share)
        assertEquals("您取消了分享", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        settle()
        assertFalse(server.state.requests.contains("/ucenter/task/report"))
    }
}
