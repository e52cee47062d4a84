package com.draretec.voice.order.fragment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.OrderSkillBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.order.R
import com.draretec.voice.order.contact.OrderDealAffirmContact
import com.draretec.voice.order.presenter.OrderDealAffirmPresenter

/**
 * 下单：对方的一项技能，填数量后确认
 */
@Route(path = "/order/OrderDealFragment")
class OrderDealAffirmFragment : BaseMVPFragment<OrderDealAffirmPresenter>(), OrderDealAffirmContact.View {

    override fun provideLayout() = R.layout.order_fragment_deal_affirm

    override fun initView(rootView: View) {
        presenter.attachView(this)
        val user = arguments?.getParcelable<SyUserBean>(OrderPersonFragment.KEY_USER) ?: return
        val skill = arguments?.getSerializable(OrderPersonFragment.KEY_SKILL) as? OrderSkillBean ?: return
        findView<TextView>(R.id.order_deal_skill).text = "${user.username} ${skill.skillName} ${skill.price}"
        val count = findView<EditText>(R.id.order_deal_count)
        findView<View>(R.id.order_deal_confirm).setOnClickListener {
            count.text.toString().toIntOrNull()?.takeIf { it > 0 }?.let { presenter.takeOrder(user, skill, it.toString()) }
        }
    }

    override fun close() {
        mActivity.finish()
    }
}
