package com.draretec.video.lib.ui.presenter

import com.draretec.video.lib.ui.contact.VideoRoomLoveTeamControllerContact
import com.draretec.voice.client.testsupport.VoiceRoomTest
import com.draretec.voice.server.RoutesVideo
import com.draretec.voice.server.RoutesVideo.video
import com.draretec.voice.server.ServerState
import com.draretec.voice.voice.lib.bean.LoveTeamFansListBean
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDisposeConverter
import com.uber.autodispose.ScopeProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoRoomLoveTeamControllerPresenterTest : VoiceRoomTest() {

    /** The anchor's back-stage view of the love team (the screen is not in the app). */
    private class View(override val anchorId: String) : VideoRoomLoveTeamControllerContact.View {
        var fans: LoveTeamFansListBean? = null
        var renamed = false

        override fun <T> bindAutoDispose(): AutoDisposeConverter<T> = AutoDispose.autoDisposable(ScopeProvider.UNBOUND)

        override fun showLoveTeamFansList(bean: LoveTeamFansListBean, more: Boolean) {
            fans = bean
        }

        override fun onEditNameSuccess() {
            renamed = true
        }
    }

    /** The signed-in user is the anchor; a fan is in the anchor's room (its channel is the anchor's id). */
    @Test
    fun theAnchorSeesTheFansAndRenamesTheTeamOnlyWithAnAcceptedName() {
        val room = ServerState.Room("${me.userid}", "主播的视频房", 2, me).also { server.state.rooms[it.id] = it }
        val fan = OtherUser("铁粉", room)
        server.state.video.loveTeams[me.userid] = RoutesVideo.LoveTeam("9", "星光团").apply { members[fan.user.userid] = 520 }
        val view = View(room.id)
        val presenter = VideoRoomLoveTeamControllerPresenter().apply { attachView(view) }

        presenter.getLoveTeamFansList(view.anchorId)
        waitFor { view.fans != null }
        assertEquals(listOf("铁粉" to "520"), view.fans!!.list.map { it.name to it.close_score })

        presenter.filterMessage("赌博团", "9", view.anchorId)
        waitFor { ShadowToast.getTextOfLatestToast() == "内容包含敏感词，请修改后再发送" }
        assertFalse(view.renamed)
        presenter.filterMessage("甜心团", "9", view.anchorId)
        waitFor { view.renamed }
        assertEquals("甜心团", server.state.video.loveTeams[me.userid]!!.name)
        waitFor { fan.messages().isNotEmpty() }
    }
}
