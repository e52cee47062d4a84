package com.draretec.voice.common.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.SyMomentBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constants.CommonConstants.MomentType
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.common.R
import com.draretec.voice.common.widget.SyMomentAdapter
import com.draretec.voice.input.lib.SyInputLayout
import com.draretec.voice.mine.view.fragment.SySingleMomentRecyclerFragment
import com.draretec.voice.mine.view.fragment.MomentSquareContainerFragment
import com.draretec.voice.sdk.SyMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class SyMomentRecyclerFragmentTest : AppTest() {

    private lateinit var me: StubServerUser
    private val state get() = server.state
    private val author get() = state.users.values.first()

    @Before
    fun signInUser() {
        me = signIn()
        SPManager.setCurrentUserInfo(SyUserBean(userid = me.userid, username = "tester"))
        // What the app's start does (SyClient.initSDK): the emoji provider for the input bars.
        SyInputLayout.install()
        // A device has been up for more than the like debounce's second; the host's clock starts near 0.
        later(2000)
    }

    /** The list as PersonHome and the moment tab host it: a fragment with moment_from (and moment_user_id). */
    private fun openList(from: String, userId: Int = 0): FragmentActivity {
        val intent = Intent(context, BaseFragmentActivity::class.java)
                .putExtra(BaseFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME, SyMomentRecyclerFragment::class.java.name)
                .putExtra(MomentType.MOMENT_FROM, from).putExtra(MomentType.MOMENT_USER_ID, userId)
        return Robolectric.buildActivity(BaseFragmentActivity::class.java, intent).setup().get().also { host ->
            waitFor { host.moments().isNotEmpty() }
        }
    }

    private fun Activity.list() = findViewById<RecyclerView>(R.id.common_moment_recycler_view)
    private fun Activity.moments(): List<SyMomentBean> = (list().adapter as SyMomentAdapter).data

    /** The row of the moment at position, scrolled into view. */
    private fun Activity.row(position: Int): View {
        list().scrollToPosition(position)
        idle()
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun Activity.click(position: Int, id: Int) = row(position).findViewById<View>(id).performClick()

    private fun later(ms: Long) = ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)

    @Test
    fun momentTabShowsTheSquarePagesOnScrollAndRefreshesFromPageOne() {
        repeat(10) { state.addMoment(author, "动态$it") }
        val main = Robolectric.buildActivity(SyMainActivity::class.java).setup().get()
        main.findViewById<com.chaychan.library.BottomBarLayout>(com.draretec.voice.client.R.id.main_nav).getChildAt(2).performClick()
        waitFor { main.list() != null && main.moments().size == 10 }
        assertEquals("动态9", main.moments()[0].content)

        main.list().scrollToPosition(main.list().adapter!!.itemCount - 1)
        waitFor { main.moments().size == 12 }

        state.addMoment(author, "新动态")
        main.list().scrollToPosition(0)
        findRefresh(main).autoRefresh()
        waitFor { main.moments().size == 10 && main.moments()[0].content == "新动态" }
    }

    private fun findRefresh(activity: Activity) =
            activity.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.common_refresh_layout)

    @Test
    fun followsAndPersonFeedsShowOnlyTheirAuthorsMoments() {
        val followed = state.users.values.toList()[1]
        state.follows.getOrPut(me.userid) { LinkedHashSet() }.add(followed.userid)

        // The moment tab's second page is the follows feed
        val main = Robolectric.buildActivity(SyMainActivity::class.java).setup().get()
        main.findViewById<com.chaychan.library.BottomBarLayout>(com.draretec.voice.client.R.id.main_nav).getChildAt(2).performClick()
        main.findViewById<TabLayout>(com.draretec.voice.mine.R.id.moment_square_tabs).getTabAt(1)!!.select()
        val pages = main.supportFragmentManager.fragments.filterIsInstance<MomentSquareContainerFragment>().single().childFragmentManager
        val follows = { (pages.findFragmentByTag("tab1")!!.view!!.findViewById<RecyclerView>(R.id.common_moment_recycler_view).adapter as SyMomentAdapter).data }
        waitFor { follows().isNotEmpty() }
        assertEquals(listOf(followed.userid), follows().map { it.userid })
        assertEquals(listOf(author.userid), openList(MomentType.MOMENT_FROM_PERSON, author.userid).moments().map { it.userid })
    }

    @Test
    fun likeGoesToTheServerAndASecondTapWithinASecondIsDropped() {
        val host = openList(MomentType.MOMENT_FROM_SQUARE)
        val moment = state.moments[0]

        host.click(0, R.id.ll_praise_root)
        waitFor { me.userid in moment.likes }
        assertEquals("1", host.row(0).findViewById<TextView>(R.id.tv_praise_number).text.toString())

        host.click(0, R.id.ll_praise_root)
        later(200)
        assertTrue(host.moments()[0].like)

        later(1000)
        host.click(0, R.id.ll_praise_root)
        waitFor { moment.likes.isEmpty() }
        assertEquals("0", host.row(0).findViewById<TextView>(R.id.tv_praise_number).text.toString())
    }

    @Test
    fun aLikeTheServerRefusesIsTakenBack() {
        val host = openList(MomentType.MOMENT_FROM_SQUARE)
        state.moments.removeAt(0)

        host.click(0, R.id.ll_praise_root)
        assertTrue(host.moments()[0].like)
        waitFor { !host.moments()[0].like }
        assertEquals(0, host.moments()[0].like_quantity)
        assertEquals("0", host.row(0).findViewById<TextView>(R.id.tv_praise_number).text.toString())
    }

    @Test
    fun followOnARowFollowsTheAuthorAndHidesTheButton() {
        val host = openList(MomentType.MOMENT_FROM_SQUARE)
        assertEquals(View.VISIBLE, host.row(0).findViewById<View>(R.id.iv_concern_icon).visibility)

        host.click(0, R.id.iv_concern_icon)
        waitFor { state.follows[me.userid]?.contains(state.moments[0].author.userid) == true }
        // The row takes the new state half a second after the server agrees.
        waitFor { later(100); host.row(0).findViewById<View>(R.id.iv_concern_icon).visibility == View.GONE }
    }

    /** Opens the detail of the row's moment as the list does, for result 259. */
    private fun openDetail(list: FragmentActivity, position: Int, id: Int): BaseFragmentActivity {
        list.click(position, id)
        val started = shadowOf(list).nextStartedActivityForResult
        assertEquals(SySingleMomentRecyclerFragment::class.java.name,
                started.intent.getStringExtra(BaseFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME))
        return Robolectric.buildActivity(BaseFragmentActivity::class.java, started.intent).setup().get()
    }

    @Test
    fun aCommentInTheDetailOpenedFromAPersonListReachesThatList() {
        val host = openList(MomentType.MOMENT_FROM_PERSON, author.userid)
        val detail = openDetail(host, 0, R.id.ll_comment_root)
        assertEquals(MomentType.MOMENT_FROM_PERSON, detail.intent.getStringExtra(MomentType.MOMENT_FROM))
        assertTrue(detail.intent.getBooleanExtra("show_input", false))

        val input = detail.findViewById<com.draretec.voice.input.lib.SyCommentInputLayout>(R.id.common_moment_input)
        input.getEditTextView().setText("沙发")
        detail.findViewById<View>(R.id.input_layout_btn_send).performClick()
        waitFor { state.comments.singleOrNull()?.momentsid == host.moments()[0].momentsid }
        waitFor { host.moments()[0].comment_quantity == 1 }
    }

    @Test
    fun deletingTheMomentInTheDetailOpenedFromARowRefreshesTheList() {
        val mine = state.addMoment(state.users[me.userid]!!, "我的动态")
        val host = openList(MomentType.MOMENT_FROM_SQUARE)
        val started = run { host.click(0, R.id.moment_item_root); shadowOf(host).nextStartedActivityForResult }

        state.moments.remove(mine)
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, null)
        waitFor { host.moments().none { it.momentsid == mine.momentsid } }
    }

    @Test
    fun audioPlaysWithACountdownAndASecondTapPauses() {
        val url = "http://media.test/voice.aac"
        state.moments[0].apply { voice = url; voice_dur = 10 }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(10000, 0))
        val host = openList(MomentType.MOMENT_FROM_SQUARE)
        val time = { host.row(0).findViewById<TextView>(R.id.moment_audio_time).text.toString() }
        assertEquals("00:10", time())

        host.click(0, R.id.moment_audio_layout)
        later(10)
        val controller = host.row(0).findViewById<View>(R.id.moment_audio_controller)
        assertEquals(R.drawable.moment_audio_pause, shadowOf(controller.background).createdFromResId)
        later(4000)
        // About 4 s of the 10 played: the row counts down what is left (the host clock also moves a little per frame).
        waitFor { time() in listOf("00:06", "00:05", "00:04") }

        host.click(0, R.id.moment_audio_layout)
        later(200)
        assertEquals(R.drawable.moment_audio_play, shadowOf(controller.background).createdFromResId)
    }

    @Test
    fun imagesAndVideoOpenTheViewer() {
        state.moments[0].apply { pics = listOf("http://media.test/a.jpg", "http://media.test/b.png"); video = "http://media.test/v.mp4" }
        val host = openList(MomentType.MOMENT_FROM_SQUARE)

        host.row(0).findViewById<View>(R.id.moment_video_cover).performClick()
        val video = shadowOf(context as Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, video.action)
        assertEquals("http://media.test/v.mp4", video.dataString)
        assertEquals("video/*", video.type)

        host.row(0).findViewById<SyNineGridView>(R.id.moment_nine_grid).getChildAt(1).performClick()
        val image = shadowOf(context as Application).nextStartedActivity
        assertEquals("http://media.test/b.png", image.dataString)
        assertTrue(image.type!!.startsWith("image/"))
    }
}
