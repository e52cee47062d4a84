package com.draretec.voice.order.fragment

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.im.bean.IMOrderBean
import com.draretec.voice.im.ui.view.ChatActivity
import com.draretec.voice.im.utils.IMUtils
import com.draretec.voice.order.R
import com.draretec.voice.server.RoutesOrder
import com.draretec.voice.server.ServerState
import com.hyphenate.chat.EMClient
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A person's skills tab (from the order service), ordering a skill, and a streamer's own skills. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp") // a phone's height: the page's header leaves the tabs room below it
class OrderPersonFragmentTest : AppTest() {

    private lateinit var me: ServerState.User
    private lateinit var host: ServerState.User

    @Before
    fun signInToIm() {
        me = server.state.users[signIn("老板").userid]!!
        SPManager.setCurrentUserInfo(SyUserBean(userid = me.userid, username = me.username, em_username = me.em_username))
        SPManager.setEMUserName(me.em_username)
        IMUtils.initIM()
        host = server.state.addUser("小鱼")
        server.state.addRoom("小鱼的房间", 10, host)
        server.state.order.skills.add(RoutesOrder.Skill(1, host.userid, 1, 1, 20))
    }

    @After
    fun signOutOfIm() {
        EMClient.getInstance().logout(true, null)
    }

    private fun next() = Robolectric.buildActivity(BaseFragmentActivity::class.java, shadowOf(context as Application).nextStartedActivity).setup().get()

    /** The person page as the app opens it, settled on its skills tab. */
    private fun personPage(uid: Int): BaseFragmentActivity {
        val fragment = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as BaseFragment
        BaseFragmentActivity.start(context, fragment.javaClass.name, Bundle().apply { putInt(CommonConstants.PERSON_KEY_USER_ID, uid) })
        return next().also { settle() }
    }

    private fun skills(page: Activity) = page.findViewById<RecyclerView>(R.id.order_list)

    private fun tapSkill(page: Activity, position: Int) {
        skills(page).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun chooseInDialog(item: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, 0)
        settle()
    }

    @Test
    fun orderingASkillTakesTheCoinsAndSendsTheOrderMessageWithItsDealPrice() {
        server.state.coins[me.userid] = 100
        tapSkill(personPage(host.userid), 0)
        val deal = next()
        deal.findViewById<EditText>(R.id.order_deal_count).setText("3")
        deal.findViewById<View>(R.id.order_deal_confirm).performClick()

        waitFor { deal.isFinishing }
        assertEquals(40, server.state.coins[me.userid])
        val order = server.state.playOrders.values.single()
        assertEquals(listOf(me.userid, host.userid, 3, 60), listOf(order.buyer, order.anchor, order.count, order.price))
        val message = EMClient.getInstance().chatManager().getConversation(host.em_username)!!.allMessages.single()
        val sent = GsonUtils.json2Bean(message.getStringAttribute("syOrder", ""), IMOrderBean::class.java)!!
        assertEquals(listOf(order.orderid, "20豆/局", "60豆"), listOf(sent.orderId, sent.unitprice, sent.dealprice))
        assertEquals(ChatActivity::class.java.name, shadowOf(context as Application).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSkillThatStoppedTakingOrdersClosesTheOrderScreen() {
        tapSkill(personPage(host.userid), 0)
        val deal = next()
        server.state.order.skills[0].status = 0
        deal.findViewById<View>(R.id.order_deal_confirm).performClick()

        waitFor { deal.isFinishing }
        assertEquals("该技能失效", ShadowToast.getTextOfLatestToast())
        assertTrue(server.state.playOrders.isEmpty())
    }

    @Test
    fun aStreamerPausesAndDeletesASkill() {
        server.state.addRoom("我的房间", 10, me)
        server.state.order.skills.add(RoutesOrder.Skill(2, me.userid, 3, 1, 30))
        val page = personPage(me.userid)

        tapSkill(page, 0)
        chooseInDialog(0)
        assertEquals(0, server.state.order.skills[1].status)
        assertEquals("暂停接单", skills(page).getChildAt(0).findViewById<TextView>(R.id.item_person_skill_status).text.toString())

        tapSkill(page, 0)
        chooseInDialog(1)
        assertEquals(1, server.state.order.skills.size)
        assertEquals(0, skills(page).adapter!!.itemCount)
    }

    @Test
    fun publishingASkillShowsItAndARepeatIsRefused() {
        server.state.addRoom("我的房间", 10, me)
        val page = personPage(me.userid)
        page.findViewById<View>(R.id.person_tv_send_order).performClick()
        val send = next()
        settle()
        val types = send.findViewById<RecyclerView>(R.id.order_send_types)
        val publish = {
            types.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            idle()
            send.findViewById<EditText>(R.id.order_send_price).setText("80")
            send.findViewById<View>(R.id.order_send_image).performClick()
            val file = File(send.cacheDir, "skill.png").apply { writeText("png") }
            shadowOf(send).receiveResult(shadowOf(send).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            send.findViewById<View>(R.id.order_send_commit).performClick()
        }
        publish()
        waitFor { send.isFinishing }
        val skill = server.state.order.skills.single { it.uid == me.userid }
        assertEquals(listOf(2, 80), listOf(skill.category, skill.price))
        settle()
        assertEquals("和平精英", skills(page).getChildAt(0).findViewById<TextView>(R.id.item_person_skill_name).text.toString())

        publish()
        waitFor { ShadowToast.getTextOfLatestToast() == "不可重复发布" }
        assertEquals(1, server.state.order.skills.count { it.uid == me.userid })
    }
}
