package com.melvetro.android.gameLib.dialog

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.draretec.voice.baselib.base.BaseBlankFragmentActivity
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.util.ConfirmDialog
import com.draretec.voice.client.testsupport.VoiceRoomTest
import com.melvetro.android.gameLib.R
import com.melvetro.android.gameLib.adapter.BeeGameGiftListAdapter
import com.melvetro.android.gameLib.adapter.BeeGameShowResultAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Native graphics: the frame animation decodes its frame files (the main screen put them in place). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class BeeGameDialogTest : VoiceRoomTest() {

    @After
    fun closeTheDialogs() {
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
    }

    /** With coins, in a voice room: its float item (the room's operation) opens the bee game. */
    private fun openGame(coins: Int): BeeGameDialog {
        server.state.coins[me.userid] = coins
        val room = enter(server.state.rooms.values.first { it.type == 1 })
        val floats = room.view!!.findViewById<LinearLayout>(com.draretec.voice.voice.lib.R.id.chat_room_float)
        waitFor { floats.childCount == 1 }
        floats.getChildAt(0).performClick()
        val game = ShadowDialog.getLatestDialog() as BeeGameDialog
        waitFor { game.text(R.id.beegame_coin_remaincount) == "$coins" }
        return game
    }

    private fun BeeGameDialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun <T> shown(cls: Class<T>): T? = ShadowDialog.getShownDialogs().filterIsInstance(cls).lastOrNull()

    private fun rows(dialog: android.app.Dialog): List<GiftBean> {
        fun list(view: View): RecyclerView? = view as? RecyclerView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { list(group.getChildAt(it)) } }
        return (list(dialog.window!!.decorView)!!.adapter as BeeGameShowResultAdapter).data
    }

    @Test
    fun aRoundSpendsTheCountsCoinsShowsThePrizesAndKeepsThemInTheRecord() {
        val game = openGame(100)
        game.findViewById<View>(R.id.beegame_count_add)!!.performClick()
        game.findViewById<View>(R.id.beegame_count_add)!!.performClick()
        assertEquals("30蜜豆", game.text(R.id.beegame_total))
        game.findViewById<View>(R.id.beegame_startgame_btn)!!.performClick()
        waitFor { shown(BeeGameShowResultDialog::class.java) != null }
        assertEquals(3, rows(shown(BeeGameShowResultDialog::class.java)!!).sumOf { it.nums })
        assertEquals(70, server.state.coins[me.userid])
        assertEquals(3, server.state.mine.bags[me.userid]!!.sumOf { it.nums })
        waitFor { game.text(R.id.beegame_coin_remaincount) == "70" }

        game.findViewById<View>(R.id.beegame_more_img)!!.performClick()
        waitFor { shown(BeeGamePrizelistDialog::class.java)?.let { rows(it).sumOf { gift -> gift.nums } } == 3 }

        game.findViewById<View>(R.id.beegame_info)!!.performClick()
        assertEquals(context.getString(R.string.beegame_info), (shown(BeeGameInfoDialog::class.java)!!.window!!.decorView as ViewGroup).let {
            fun text(view: View): String? = (view as? TextView)?.text?.toString()
                ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { text(group.getChildAt(it)) } }
            text(it)
        })

        game.findViewById<View>(R.id.beegame_list)!!.performClick()
        val page = follow(BaseBlankFragmentActivity::class.java)
        val grid = page.findViewById<RecyclerView>(R.id.beegame_giftlist_review)
        waitFor { grid.adapter!!.itemCount == 3 }
        assertEquals(listOf("玫瑰", "棒棒糖", "跑车"), (grid.adapter as BeeGameGiftListAdapter).data.map { it.name })
    }

    @Test
    fun theCountStaysWithin0And300AndTooFewCoinsAskForARecharge() {
        val game = openGame(50)
        val count = game.findViewById<EditText>(R.id.beegame_et_count)!!
        count.setText("450")
        assertEquals("300", count.text.toString())
        game.findViewById<View>(R.id.beegame_count_add)!!.performClick()
        assertEquals("300", count.text.toString())
        assertEquals("3000蜜豆", game.text(R.id.beegame_total))

        game.findViewById<View>(R.id.beegame_startgame_btn)!!.performClick()
        waitFor { ShadowDialog.getLatestDialog() is ConfirmDialog }
        assertEquals(50, server.state.coins[me.userid])

        count.setText("")
        assertEquals("0蜜豆", game.text(R.id.beegame_total))
        val calls = server.state.requests.size
        game.findViewById<View>(R.id.beegame_startgame_btn)!!.performClick()
        settle()
        assertTrue(server.state.requests.drop(calls).none { it == "/room/honey/play" })
    }
}
