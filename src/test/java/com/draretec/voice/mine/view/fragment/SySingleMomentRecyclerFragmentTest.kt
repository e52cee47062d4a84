package com.draretec.voice.mine.view.fragment

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.SyMomentBean
import com.draretec.voice.baselib.bean.SyMomentCommentBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.baselib.constants.CommonConstants.MomentType
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.common.R
import com.draretec.voice.common.widget.SyMomentCommentsAdapter
import com.draretec.voice.input.lib.SyCommentInputLayout
import com.draretec.voice.input.lib.SyInputLayout
import com.draretec.voice.server.ServerState
import com.google.gson.Gson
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SySingleMomentRecyclerFragmentTest : AppTest() {

    private lateinit var me: ServerState.User
    private val state get() = server.state
    private val other get() = state.users.values.first()

    @Before
    fun signInUser() {
        val user = signIn()
        me = state.users[user.userid]!!
        SPManager.setCurrentUserInfo(SyUserBean(userid = me.userid, username = me.username))
        // What the app's start does (SyClient.initSDK): the emoji provider for the input bars.
        SyInputLayout.install()
        // A device has been up for more than the like debounce's second; the host's clock starts near 0.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS)
    }

    /** The detail as the moment list opens it: the moment as the server lists it, and the list it came from. */
    private fun openDetail(moment: ServerState.Moment): BaseFragmentActivity {
        val bean = Gson().run { fromJson(toJsonTree(state.momentJson(moment, me)), SyMomentBean::class.java) }
        val intent = Intent(context, BaseFragmentActivity::class.java)
                .putExtra(BaseFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME, SySingleMomentRecyclerFragment::class.java.name)
                .putExtra("fragment_TITLE", "动态详情")
                .putExtra("moment", bean).putExtra(MomentType.MOMENT_FROM, MomentType.MOMENT_FROM_SQUARE)
        return Robolectric.buildActivity(BaseFragmentActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun comment(moment: ServerState.Moment, author: ServerState.User, text: String) =
            ServerState.Comment(++state.lastCommentId, moment.momentsid, author, text, null).also { state.comments.add(it) }

    private fun Activity.comments(): List<SyMomentCommentBean> =
            (findViewById<RecyclerView>(R.id.common_comment_recycler_view).adapter as SyMomentCommentsAdapter).data

    private fun Activity.commentRow(position: Int): View {
        val list = findViewById<RecyclerView>(R.id.common_comment_recycler_view)
        list.scrollToPosition(position)
        idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun Activity.momentRow(): View =
            findViewById<RecyclerView>(R.id.common_moment_recycler_view).findViewHolderForAdapterPosition(0)!!.itemView

    private fun Activity.send(text: String) {
        findViewById<SyCommentInputLayout>(R.id.common_moment_input).getEditTextView().setText(text)
        findViewById<View>(R.id.input_layout_btn_send).performClick()
    }

    private fun views(root: View): List<View> =
            listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** The bottom sheet the title's "more" button or a long press opens. */
    private fun sheet() = ShadowDialog.getLatestDialog().window!!.decorView

    private fun confirm() = views(ShadowDialog.getLatestDialog().window!!.decorView)
            .first { it is Button && it.text.toString() == "确定" }.performClick()

    private fun BaseFragmentActivity.more() = getTitleLayout().let { it.getChildAt(it.childCount - 1) }.performClick()

    @Test
    fun commentsArePagedTenAtATime() {
        val moment = state.moments[0]
        repeat(13) { comment(moment, other, "评论$it") }
        val detail = openDetail(moment)
        waitFor { detail.comments().size >= 10 }
        assertEquals("评论12", detail.comments()[0].content)

        val list = detail.findViewById<RecyclerView>(R.id.common_comment_recycler_view)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitFor { detail.comments().size == 13 }
        assertEquals("评论0", detail.comments()[12].content)
    }

    @Test
    fun aCommentersAvatarOpensTheirPage() {
        comment(state.moments[0], other, "有人吗")
        val detail = openDetail(state.moments[0])
        waitFor { detail.comments().size == 1 }

        detail.commentRow(0).findViewById<View>(R.id.img_avatar).performClick()
        assertEquals(other.userid, shadowOf(detail).nextStartedActivity.getIntExtra(CommonConstants.PERSON_KEY_USER_ID, 0))
    }

    @Test
    fun aSentCommentIsStoredAndTheListReloadsWithIt() {
        val moment = state.moments[0]
        val detail = openDetail(moment)

        detail.send("第一条评论")
        waitFor { detail.comments().size == 1 }
        assertEquals(me.userid, state.comments.single().author.userid)
        assertEquals("第一条评论", detail.comments()[0].content)
        waitFor { detail.momentRow().findViewById<TextView>(R.id.tv_comment_number).text.toString() == "1条评论" }
    }

    @Test
    fun replyAnswersTheChosenCommentAndLaterCommentsArePlain() {
        val moment = state.moments[0]
        comment(moment, other, "有人吗")
        val detail = openDetail(moment)
        waitFor { detail.comments().size == 1 }

        detail.commentRow(0).findViewById<View>(R.id.cmt_reply).performClick()
        idle()
        detail.send("我在")
        waitFor { state.comments.size == 2 }
        assertEquals(other.userid, state.comments[1].replyTo?.userid)
        waitFor { detail.comments().size == 2 }
        assertEquals(View.VISIBLE, detail.commentRow(0).findViewById<View>(R.id.reply_container).visibility)

        detail.send("大家好")
        waitFor { state.comments.size == 3 }
        assertNull(state.comments[2].replyTo)

        // A long press whose sheet is cancelled leaves the next comment plain too.
        detail.commentRow(0).performLongClick()
        sheet().findViewById<View>(R.id.rl_cancel_layout).performClick()
        idle()
        detail.send("还有人吗")
        waitFor { state.comments.size == 4 }
        assertNull(state.comments[3].replyTo)
    }

    @Test
    fun theAuthorDeletesTheMomentFromTheTitleMenu() {
        val mine = state.addMoment(me, "我的动态")
        val detail = openDetail(mine)

        detail.more()
        assertEquals(View.VISIBLE, sheet().findViewById<View>(R.id.rl_delete_layout).visibility)
        assertEquals(View.GONE, sheet().findViewById<View>(R.id.rl_report_layout).visibility)
        sheet().findViewById<View>(R.id.rl_delete_layout).performClick()
        confirm()

        waitFor { detail.isFinishing }
        assertFalse(state.moments.contains(mine))
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        assertEquals("删除动态成功!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun othersGetReportNotDeleteInTheTitleMenuAndTheReportReachesTheServer() {
        val moment = state.moments[0]
        val detail = openDetail(moment)

        detail.more()
        assertEquals(View.GONE, sheet().findViewById<View>(R.id.rl_delete_layout).visibility)
        assertEquals(View.VISIBLE, sheet().findViewById<View>(R.id.rl_report_layout).visibility)
        sheet().findViewById<View>(R.id.rl_report_layout).performClick()
        confirm()
        (ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).listView.performItemClick(null, 2, 2)

        waitFor { state.reports.isNotEmpty() }
        assertEquals(mapOf("from" to "2", "reported" to moment.author.userid.toString(), "reason" to "广告骚扰", "by" to me.userid.toString()), state.reports[0])
    }

    @Test
    fun aCommentCanBeDeletedByItsAuthorOrTheMomentsAuthorOnly() {
        val mine = state.addMoment(me, "我的动态")
        comment(mine, other, "路过")
        val onMine = openDetail(mine)
        waitFor { onMine.comments().size == 1 }

        onMine.commentRow(0).performLongClick()
        assertEquals(View.VISIBLE, sheet().findViewById<View>(R.id.rl_delete_layout).visibility)
        sheet().findViewById<View>(R.id.rl_delete_layout).performClick()
        confirm()
        waitFor { state.comments.isEmpty() }
        waitFor { onMine.comments().isEmpty() }

        val theirs = state.moments.last()
        comment(theirs, other, "自己的评论")
        val onTheirs = openDetail(theirs)
        waitFor { onTheirs.comments().size == 1 }
        onTheirs.commentRow(0).performLongClick()
        assertEquals(View.GONE, sheet().findViewById<View>(R.id.rl_delete_layout).visibility)
    }

    @Test
    fun likeInTheInputBarLikesTheMomentOncePerSecond() {
        val moment = state.moments[0]
        val detail = openDetail(moment)
        val like = detail.findViewById<View>(R.id.input_layout_btn_like)

        like.performClick()
        waitFor { me.userid in moment.likes }
        idle()
        assertTrue(like.isSelected)
        assertEquals("1个赞", detail.momentRow().findViewById<TextView>(R.id.tv_praise_number).text.toString())

        like.performClick()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertTrue(like.isSelected)
    }

    @Test
    fun followInTheDetailFollowsTheAuthor() {
        val moment = state.moments[0]
        val detail = openDetail(moment)

        detail.momentRow().findViewById<View>(R.id.iv_concern_icon).performClick()
        waitFor { state.follows[me.userid]?.contains(moment.author.userid) == true }
        waitFor {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            detail.momentRow().findViewById<View>(R.id.iv_concern_icon).visibility == View.GONE
        }
    }
}
