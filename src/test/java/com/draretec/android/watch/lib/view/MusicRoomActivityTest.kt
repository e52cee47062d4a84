package com.draretec.android.watch.lib.view

import android.app.Application
import android.content.ComponentName
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.draretec.android.watch.lib.R
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.sdk.SyClient
import com.draretec.voice.server.ServerState
import com.draretec.voice.voice.lib.service.ChatRoomService
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MusicRoomActivityTest : AppTest() {

    private lateinit var user: ServerState.User

    /** A listener opens a music room from the room entry. */
    private fun openMusicRoom(): MusicRoomActivity {
        user = server.state.addUser("听众")
        SPManager.setAccessToken(server.state.tokenFor(user))
        SyUserBean(userid = user.userid, username = user.username).let {
            SPManager.setCurrentUserInfo(it)
            MessageCenter.UserCenter.init(context, it)
        }
        val room = server.state.addRoom("午后音乐", 8, server.state.users.values.first())
        val base = System.getProperty("base_url")!!
        (1..3).forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("${base}music/$it.mp3"), ShadowMediaPlayer.MediaInfo(200_000, 0)) }

        // the host binds the room service the screen asks for
        val app = context as Application
        SyClient.initSDK(app, AppSettings.getAppKey(), true)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ChatRoomService::class.java),
            Robolectric.setupService(ChatRoomService::class.java).onBind(null))
        // the room entry loads the room and hands a music room to /watch/watch
        ChatRoomActivity.enterRoom(room.id, "list")
        Robolectric.buildActivity(ChatRoomActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == MusicRoomActivity::class.java.name }
        return Robolectric.buildActivity(MusicRoomActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /**
     * Only the owner adds songs: a listener's playing list has no add button. The list shows its
     * songs again when its view is made anew.
     */
    @Test
    fun aListenerSeesNoAddButtonAndTheListSurvivesANewView() {
        val activity = openMusicRoom()
        waitFor { activity.findViewById<View>(R.id.playing_list_add) != null }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.playing_list_add).visibility)

        val room = activity.supportFragmentManager.fragments.first { it is MusicRoomFragment }.childFragmentManager
        val list = room.fragments.first { it is MusicPlayingListFragment }
        waitFor { activity.findViewById<RecyclerView>(R.id.playing_list_view).adapter?.itemCount == 3 }
        room.beginTransaction().detach(list).commitNow()
        room.beginTransaction().attach(list).commitNow()
        waitFor { activity.findViewById<RecyclerView>(R.id.playing_list_view).adapter?.itemCount == 3 }
    }

    @Test
    fun aMusicRoomOpensFromTheRoomEntryAndPlaysItsPlaylist() {
        val activity = openMusicRoom()
        val song = activity.findViewById<TextView>(R.id.music_room_song)
        val play = activity.findViewById<TextView>(R.id.music_room_play)
        waitFor { song.text == "晴天" && play.text == "暂停" }

        play.performClick()
        assertEquals("播放", play.text)
        activity.findViewById<View>(R.id.music_room_next).performClick()
        waitFor { song.text == "夜空中最亮的星" && play.text == "暂停" }

        // entering another room leaves this one: the room service stops its music through /watch/watch
        val room = activity.supportFragmentManager.fragments.first { it is MusicRoomFragment } as MusicRoomFragment
        ChatRoomActivity.enterRoom(server.state.rooms.values.first { it.type != 8 }.id, "list")
        waitFor { !room.isPlaying() }

        activity.onBackPressed()
        fun find(view: View): Button? = when (view) {
            is Button -> view.takeIf { it.text == "确定" }
            is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        assertFalse(activity.isFinishing)
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
        idle()
        assertTrue(activity.isFinishing)
    }
}
