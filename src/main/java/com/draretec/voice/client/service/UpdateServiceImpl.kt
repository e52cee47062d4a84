package com.draretec.voice.client.service

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.bean.SyUpdateInfoBean
import com.draretec.voice.baselib.bean.UPDATE_TYPE_FORCE
import com.draretec.voice.baselib.provider.route.UpdateServcie

/**
 * 版本更新提示（仅有新版本 new == 1 时）：强制更新不可取消，点更新打开下载地址
 */
@Route(path = "/checkverson/init")
class UpdateServiceImpl : UpdateServcie {

    override fun init(context: Context) {}

    override fun showUpdateInfo(context: Context, info: SyUpdateInfoBean) {
        if (info.new != 1) return
        val force = info.type == UPDATE_TYPE_FORCE
        val builder = AlertDialog.Builder(context)
            .setTitle("发现新版本 ${info.version ?: ""}")
            .setMessage(info.content)
            .setCancelable(!force)
            .setPositiveButton("更新") { _, _ ->
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.url ?: "")))
            }
        if (!force) {
            builder.setNegativeButton("以后再说", null)
        }
        val dialog = builder.show()
        if (force) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.url ?: "")))
            }
        }
    }
}
