package com.draretec.voice.order.fragment

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.OrderRefreshEvent
import com.draretec.voice.baselib.bean.OrderSkillBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.order.R
import com.draretec.voice.order.adapter.OrderPersonSkillAdapter
import com.draretec.voice.order.contact.OrderPersonContact
import com.draretec.voice.order.presenter.OrderPersonPresenter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 个人主页的技能页（OrderService.getPersonSkillFragment）。本人点技能可暂停/恢复接单或删除，
 * 别人点技能去下单；发布技能后（OrderRefreshEvent）重新加载
 */
class OrderPersonFragment : BaseMVPFragment<OrderPersonPresenter>(), OrderPersonContact.View {

    private val user by lazy { arguments?.getParcelable<SyUserBean>(KEY_USER) ?: SyUserBean() }
    private val adapter = OrderPersonSkillAdapter(mutableListOf())

    override fun provideLayout() = R.layout.order_fragment_list

    override fun initView(rootView: View) {
        presenter.attachView(this)
        EventBusHelper.register(this)
        val list = findView<RecyclerView>(R.id.order_list)
        list.layoutManager = LinearLayoutManager(context)
        adapter.bindToRecyclerView(list)
        adapter.setOnItemClickListener { _, _, position -> adapter.getItem(position)?.let { onSkillClick(it) } }
        refreshList()
    }

    override fun showSkill(data: List<OrderSkillBean>?) {
        adapter.setNewData(data?.toMutableList())
    }

    override fun refreshList() {
        presenter.getPersonSkill(user.userid.toString())
    }

    private fun onSkillClick(skill: OrderSkillBean) {
        if (user.userid == SPManager.getCurrentUserInfo()?.userid) {
            val pause = skill.status == 1
            AlertDialog.Builder(mActivity).setItems(arrayOf(if (pause) "暂停接单" else "恢复接单", "删除")) { _, which ->
                if (which == 0) presenter.changeOrder(skill.skillId, if (pause) 0 else 1) else presenter.deleteOrder(skill.skillId)
            }.show()
        } else {
            val fragment = ARouter.getInstance().build("/order/OrderDealFragment").navigation() as BaseFragment
            BaseFragmentActivity.start(mActivity, fragment.javaClass.name, Bundle().apply {
                putParcelable(KEY_USER, user)
                putSerializable(KEY_SKILL, skill)
            })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderRefreshEvent) {
        refreshList()
    }

    override fun onDestroyView() {
        EventBusHelper.unregister(this)
        super.onDestroyView()
    }

    companion object {
        const val KEY_USER = "order_user"
        const val KEY_SKILL = "order_skill"
    }
}
