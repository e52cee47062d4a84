package com.draretec.voice.mine.view.fragment

import android.view.View
import android.widget.TextView
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.util.AesUtils
import com.draretec.voice.baselib.util.TextMaskUtil
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.mine.R
import com.draretec.voice.mine.bean.HoneyBillBean
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.gift.impl.MineApi

/**
 * 提现记录详情（sales_id）：数额、状态、时间、到账账户
 */
class HoneyBillDetailFragment : BaseFragment() {

    override fun provideLayout(): Int = R.layout.mine_fragment_honey_bill_detail

    override fun initView(rootView: View) {
        findView<TitleLayout>(R.id.honey_bill_detail_title).apply {
            setTitle("提现详情")
            setOnBackClickListener(View.OnClickListener { mActivity.finish() })
        }
        HttpRequestHelper.request(MineApi.getHoneyBillDetail(arguments?.getString("sales_id") ?: ""))
            .`as`(bindAutoDispose<HttpResponse<HoneyBillBean>>())
            .subscribe({ response ->
                response.data?.let {
                    val status = when (it.status) { 1 -> "已申请"; 2 -> "已成功"; 3 -> "已退还"; else -> it.status_name }
                    findView<TextView>(R.id.honey_bill_detail_text).text = "提现 ${it.honey} 蜜糖\n状态：$status\n时间：${it.create_time}\n" +
                        "账户：${TextMaskUtil.maskBankNo(AesUtils.decrypt(it.account ?: ""))}"
                }
            }, { findView<TextView>(R.id.honey_bill_detail_text).text = "加载失败，请稍后重试" })
    }
}
