package com.draretec.video.lib.ui.presenter

import com.draretec.video.lib.ChannelListener
import com.draretec.video.lib.bean.LoveTeamFansListBean
import com.draretec.video.lib.loginAppSocket
import com.draretec.video.lib.ui.contact.VideoRoomLoveTeamControllerContact
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.server.RoutesVideo
import com.draretec.voice.server.RoutesVideo.video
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
class VideoRoomLoveTeamControllerPresenterTest : AppTest() {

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

    @Test
    fun theAnchorSeesTheFansAndRenamesTheTeamOnlyWithAnAcceptedName() {
        val anchor = server.state.addUser("主播")
        val fan = server.state.addUser("铁粉")
        server.state.video.loveTeams[anchor.userid] = RoutesVideo.LoveTeam("9", "星光团").apply { members[fan.userid] = 520 }
        SPManager.setAccessToken(server.state.tokenFor(anchor))
        MessageCenter.UserCenter.init(context, SyUserBean(userid = anchor.userid, username = anchor.username))
        loginAppSocket()
        val listener = ChannelListener(server, "${anchor.userid}")
        val view = View("${anchor.userid}")
        val presenter = VideoRoomLoveTeamControllerPresenter().apply { attachView(view) }

        presenter.getLoveTeamFansList(view.anchorId)
        waitFor { view.fans != null }
        assertEquals("星光团", view.fans!!.name)
        assertEquals(listOf("铁粉" to "520"), view.fans!!.list.map { it.name to it.close_score })

        presenter.filterMessage("赌博团", "9", view.anchorId)
        waitFor { ShadowToast.getTextOfLatestToast() == "内容包含敏感词，请修改后再发送" }
        assertFalse(view.renamed)
        presenter.filterMessage("甜心团", "9", view.anchorId)
        waitFor { view.renamed }
        assertEquals("甜心团", server.state.video.loveTeams[anchor.userid]!!.name)
        waitFor { listener.frames.any { "\"cmd\":\"channel_msg\"" in it } }
        listener.close()
    }
}
