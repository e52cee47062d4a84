package com.draretec.android.watch.lib.view

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.draretec.android.watch.lib.ExtraKeys
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.bean.WatchVideoBean
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.server.RoutesWatch.watch
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SelectFilmFragmentTest : AppTest() {

    /** A game room: the room entry hands it to /watch/watch, whose room screen holds the playing list. */
    private val roomId get() = server.state.rooms.values.first { it.type == 7 }.id

    @Before
    fun signInUser() {
        val me = SyUserBean(userid = signIn().userid, username = "tester")
        SPManager.setCurrentUserInfo(me)
        MessageCenter.UserCenter.init(context, me)
    }

    /** The picker as the playing list opens it (add to roomId's list), or for creating a film room. */
    private fun openPicker(addToRoom: Boolean): BaseFragmentActivity {
        val intent = Intent(context, BaseFragmentActivity::class.java)
            .putExtra(BaseFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME, SelectFilmFragment::class.java.name)
        if (addToRoom) {
            intent.putExtra(ExtraKeys.keyType(), ExtraKeys.typeAddFilm()).putExtra(ExtraKeys.keyRoomId(), roomId.toInt())
        }
        return showPicker(intent)
    }

    private fun showPicker(intent: Intent): BaseFragmentActivity {
        val activity = Robolectric.buildActivity(BaseFragmentActivity::class.java, intent).setup().get()
        waitFor { (activity.findViewById<ViewPager>(R.id.select_film_pager).adapter?.count ?: 0) > 0 }
        return activity
    }

    private fun all(fragments: List<Fragment>): List<Fragment> = fragments + fragments.flatMap { all(it.childFragmentManager.fragments) }

    private inline fun <reified T : Fragment> Activity.fragment(): T =
        all((this as BaseFragmentActivity).supportFragmentManager.fragments).last { it is T && it.isVisible && it.userVisibleHint } as T

    private fun Activity.showTab(index: Int) {
        findViewById<ViewPager>(R.id.select_film_pager).currentItem = index
        idle()
    }

    private fun RecyclerView.rowAt(position: Int): View {
        waitFor { (adapter?.itemCount ?: 0) > position }
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun Activity.albums(): RecyclerView = fragment<SelectFilmPageFragment>().requireView().findViewById(R.id.select_film_page_recyclerView)

    /** Picks the album at position and adds all its episodes. */
    private fun Activity.addAlbum(position: Int) {
        albums().rowAt(position).performClick()
        idle()
        val episodes = fragment<SelectEpisodeFragment>().requireView()
        waitFor { (episodes.findViewById<RecyclerView>(R.id.item_film_list_episode_view).adapter?.itemCount ?: 0) > 0 }
        episodes.findViewById<View>(R.id.item_film_list_episode_add).performClick()
    }

    /** From the add button of the room's playing list, through the picker and back: the list reloads. */
    @Test
    fun aFilteredAlbumsEpisodesAreAddedToTheRoomsList() {
        val app = context as Application
        ChatRoomActivity.enterRoom(roomId, "list")
        Robolectric.buildActivity(ChatRoomActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == WatchRoomActivity::class.java.name }
        val room = Robolectric.buildActivity(WatchRoomActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        fun playing() = room.findViewById<RecyclerView>(R.id.playing_list_view)?.adapter?.itemCount
        waitFor { playing() == 1 }
        room.findViewById<View>(R.id.playing_list_add).performClick()
        val pick = shadowOf(room).peekNextStartedActivityForResult().intent
        val activity = showPicker(pick)
        assertEquals(4, activity.findViewById<ViewPager>(R.id.select_film_pager).adapter!!.count)
        activity.showTab(1)
        waitFor { activity.albums().adapter!!.itemCount == 3 }
        // the first filter row: 全部 动作 喜剧
        val rows = activity.fragment<SelectFilmPageFragment>().requireView().findViewById<android.view.ViewGroup>(R.id.select_film_page_filter)
        (rows.getChildAt(0) as RecyclerView).rowAt(2).performClick()
        waitFor { activity.albums().adapter!!.itemCount == 1 }

        activity.addAlbum(0)
        waitFor { activity.isFinishing }
        assertEquals(listOf(2001, 2002), server.state.watch.playlists[roomId])
        shadowOf(room).receiveResult(pick, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        waitFor { playing() == 2 }
    }

    @Test
    fun anEpisodeAlreadyInTheListIsNotAddedAgain() {
        val activity = openPicker(addToRoom = true)
        activity.showTab(0)
        activity.addAlbum(0)
        waitFor { ShadowToast.getTextOfLatestToast() == "该影片已在播放列表中" }
        assertEquals(listOf(2001), server.state.watch.playlists[roomId])
    }

    @Test
    fun pickedEpisodesCreateAFilmRoom() {
        val activity = openPicker(addToRoom = false)
        activity.showTab(0)
        activity.addAlbum(1)
        idle()
        activity.fragment<CreateFilmRoomBottomSheetFragment>().requireView().findViewById<View>(R.id.create_film_room_commit).performClick()
        waitFor { server.state.rooms.values.any { it.name.endsWith("的观影房") } }
        val created = server.state.rooms.values.first { it.name.endsWith("的观影房") }
        // nothing selected: every loaded episode (the first page of 10)
        assertEquals(10, server.state.watch.playlists[created.id]!!.size)
    }

    @Test
    fun aRestrictedCategoryShowsNoAlbums() {
        val activity = openPicker(addToRoom = true)
        activity.showTab(2)
        val empty = activity.fragment<SelectFilmPageFragment>().requireView().findViewById<View>(R.id.select_film_page_empty)
        waitFor { empty.visibility == View.VISIBLE }
    }

    @Test
    fun searchFindsAlbumsByName() {
        val activity = Robolectric.buildActivity(BaseFragmentActivity::class.java, Intent(context, BaseFragmentActivity::class.java)
            .putExtra(BaseFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME, SearchFilmFragment::class.java.name)).setup().get()
        val input = activity.findViewById<EditText>(R.id.search_film_input)
        val results = activity.findViewById<RecyclerView>(R.id.search_film_result_view)
        input.setText("城市")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { results.adapter!!.itemCount == 1 }

        input.setText("不存在的片")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { activity.findViewById<View>(R.id.search_film_empty).visibility == View.VISIBLE }
    }

    /** Both le.com address forms give the video id; a listed id opens the create sheet, which creates the room, others toast. */
    @Test
    fun otherSourceLinksMatchOnlyListedLeVideos() {
        val activity = openPicker(addToRoom = false)
        activity.showTab(3)
        settle()
        ShadowToast.reset()
        val page = activity.fragment<SelectOtherSourceFragment>().requireView()
        fun submit(url: String) {
            page.findViewById<EditText>(R.id.select_other_source_input).setText(url)
            page.findViewById<View>(R.id.select_other_source_commit).performClick()
            settle()
        }
        submit("https://www.youku.com/v/12345.html")
        assertEquals("暂不支持该链接", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        submit("http://m.le.com/vplay_99999.html")
        assertEquals("暂不支持该链接", ShadowToast.getTextOfLatestToast())

        submit("https://www.le.com/ptv/vplay/12345.html?from=share")
        val videos = activity.fragment<CreateFilmRoomBottomSheetFragment>().arguments!!.getParcelableArrayList<WatchVideoBean>(ExtraKeys.listKey())!!
        assertEquals(listOf(12345 to 501), videos.map { it.vid to it.pid })
        assertTrue(server.state.requests.contains("/film/letv-match"))
        // and it creates a film room playing that video
        activity.fragment<CreateFilmRoomBottomSheetFragment>().requireView().findViewById<View>(R.id.create_film_room_commit).performClick()
        waitFor { server.state.rooms.values.any { it.name.endsWith("的观影房") } }
        assertEquals(listOf(12345), server.state.watch.playlists[server.state.rooms.values.last().id])
    }
}
