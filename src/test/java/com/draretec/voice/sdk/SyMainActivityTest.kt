package com.draretec.voice.sdk

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chaychan.library.BottomBarLayout
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.widget.NoScrollViewPager
import com.draretec.voice.client.R
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.client.ui.SplashActivity
import com.draretec.voice.im.utils.IMUtils
import com.draretec.voice.server.ServerState
import com.draretec.voice.voice.lib.dialog.NewMovieNoticeDialog
import com.hyphenate.chat.EMClient
import android.support.v7.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SyMainActivityTest : AppTest() {

    private fun start() = Robolectric.buildActivity(SyMainActivity::class.java).setup().get()

    private fun tab(activity: SyMainActivity, index: Int) =
        activity.findViewById<BottomBarLayout>(R.id.main_nav).getChildAt(index) as ViewGroup

    /** The red dot: the BottomBarItem's child that is not its label. */
    private fun badgeShown(activity: SyMainActivity, index: Int): Boolean {
        val item = tab(activity, index)
        return (0 until item.childCount).map { item.getChildAt(it) }.any { it !is TextView && it.visibility == View.VISIBLE }
    }

    @Test
    fun tabsSwitchThePages() {
        val main = start()
        val pager = main.findViewById<NoScrollViewPager>(R.id.main_viewpager)
        assertEquals(5, pager.adapter!!.count)
        assertEquals(0, pager.currentItem)

        tab(main, 4).performClick()
        assertEquals(4, pager.currentItem)
        tab(main, 1).performClick()
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun storedUnreadSystemMessageShowsTheMessageBadgeUntilTheTabIsOpened() {
        SPManager.setUnreadSysMsg(true)
        val main = start()
        assertTrue(badgeShown(main, 3))

        tab(main, 3).performClick()
        assertFalse(badgeShown(main, 3))
    }

    @Test
    fun aMessageArrivingWhileMainIsOpenShowsTheMessageBadge() {
        // A signed-in user's start: the splash signs in to IM and opens the main screen
        signIn()
        SPManager.setEMUserName("em-me")
        SPManager.setIsAgreePrivacy(true)
        enableAccessibility()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val main = Robolectric.buildActivity(SyMainActivity::class.java, shadowOf(context as Application).nextStartedActivity).setup().get()
        assertEquals("em-me", EMClient.getInstance().currentUser)
        assertFalse(badgeShown(main, 3))

        EMClient.getInstance().chatManager().receiveTxtMessage("em-peer", "在吗", mapOf("syUserInfo" to "{\"userid\":7}"))
        idle()
        assertTrue(badgeShown(main, 3))
        IMUtils.closeSession()
    }

    @Test
    fun backExitsOnlyOnASecondPressWithin1500ms() {
        val main = start()

        main.onBackPressed()
        assertFalse(main.isFinishing)
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast())

        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun aNewFilmIsAnnouncedOnceToASignedInUser() {
        signIn()
        server.state.newMovie = ServerState.NewMovie(7, "http://localhost/film.png", 2, "1001")
        start()
        waitFor { ShadowDialog.getLatestDialog() is NewMovieNoticeDialog }
        ShadowDialog.getLatestDialog().dismiss()

        ShadowDialog.reset()
        start()
        waitFor { server.state.requests.count { it == "/app/newmovie" } == 2 }
        settle()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aNewVersionOpensTheUpdatePromptForASignedInUser() {
        signIn()
        server.state.update = ServerState.UpdateInfo(1, 1, "2.0", "http://localhost/app.apk", "修复问题")
        start()

        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("修复问题", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
