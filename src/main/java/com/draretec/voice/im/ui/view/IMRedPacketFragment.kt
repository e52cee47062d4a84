package com.draretec.voice.im.ui.view

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.im.R
import com.draretec.voice.im.api.IMRedPacketApi
import com.draretec.voice.network.http.HttpRequestHelper

/**
 * 单聊发红包（arg syUserBean 为收红包的人）：金币付出后以结果码 6 带回 amount，聊天页再发出红包消息
 */
@Route(path = "/im/IMRedPacketFragment")
class IMRedPacketFragment : BaseFragment() {

    override fun provideLayout() = R.layout.im_fragment_red_packet

    override fun initView(rootView: View) {
        val user = arguments?.getParcelable<SyUserBean>("syUserBean") ?: return
        findViewById<TextView>(R.id.im_red_packet_to).text = user.username
        val amountView = findViewById<EditText>(R.id.im_red_packet_amount)
        findViewById<View>(R.id.im_red_packet_send).setOnClickListener {
            val amount = amountView.text.toString().toIntOrNull() ?: 0
            if (amount <= 0) return@setOnClickListener
            HttpRequestHelper.request(IMRedPacketApi.apiService.sendRedPacket(user.userid, amount))
                    .`as`(bindAutoDispose())
                    .subscribe({
                        mActivity.setResult(6, Intent().putExtra("amount", amount.toString()))
                        mActivity.finish()
                    }, {})
        }
    }
}
