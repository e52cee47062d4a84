package com.draretec.voice.client.service

import android.app.Application
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.provider.route.FeedBackService
import com.draretec.voice.client.R
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.service.RequestFactory

/**
 * 举报与反馈：选择原因后提交给服务器。from 为入口（如 2 单聊、6 房间），reportedId 为被举报的对象
 */
@Route(path = "/feedback/load")
class FeedBackServiceImpl : FeedBackService {

    override fun init(context: Context) {}

    override fun initFeedBack(application: Application) {}

    override fun open(fragmentActivity: FragmentActivity, from: Int, reportedId: Int) {
        openString(fragmentActivity, from, reportedId.toString())
    }

    override fun openString(fragmentActivity: FragmentActivity, from: Int, reportedId: String) {
        val reasons = fragmentActivity.resources.getStringArray(R.array.feedback_reasons)
        AlertDialog.Builder(fragmentActivity)
            .setTitle(R.string.feedback_title)
            .setItems(reasons) { _, which ->
                HttpRequestHelper.request(RequestFactory.report(from, reportedId, reasons[which]))
                    .subscribe({ ToastUtils.showShort(fragmentActivity.getString(R.string.feedback_done)) }, {})
            }
            .show()
    }
}
