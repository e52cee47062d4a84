package com.draretec.voice.voice.lib.ui.fragment

import android.widget.TextSwitcher
import android.widget.TextView
import com.draretec.voice.client.testsupport.VoiceRoomTest
import com.draretec.voice.voice.lib.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeHotBlockFragmentTest : VoiceRoomTest() {

    /** The notice board turns every 6 s on this clock (set before the main screen opens). */
    private val clock = TestScheduler().also { clock -> RxJavaPlugins.setComputationSchedulerHandler { clock } }

    @After
    fun realTimers() = RxJavaPlugins.reset()

    @Test
    fun aDanmakuAndAGiftInAnotherRoomShowOnTheHotTabsNoticeBoard() {
        val hot = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.first { it is HomeHotBlockFragment }
        val board = hot.view!!.findViewById<TextSwitcher>(R.id.room_page_tv_switcher)
        val room = server.state.rooms.values.first { it.type == 10 }
        val other = OtherUser("小红", room)
        server.state.coins[other.user.userid] = 11
        other.call("/room/danmaku/send?rid=${room.id}&uid=${other.user.userid}&danmu_id=1&word=晚上好")
        other.call("/room/gift/send?rid=${room.id}&giftid=2&nums=1&receiver_ids=${room.userInfo.userid}")

        // the text the board turned to (Robolectric's ViewAnimator keeps its own shown child, which
        // TextSwitcher.setText doesn't read: the text set may sit in the child not marked shown)
        fun turnsTo(text: String) = waitFor {
            (0 until board.childCount).any { (board.getChildAt(it) as TextView).text.toString() == text }
                .also { if (!it) clock.advanceTimeBy(6, TimeUnit.SECONDS) }
        }
        turnsTo("小红: 晚上好")
        turnsTo("小红送给小鹿棒棒糖～")
    }
}
