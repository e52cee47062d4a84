package com.draretec.voice.permission

import android.Manifest
import android.content.Context

/**
 * 缺少权限时的提示文字（HTML），每项权限一行
 */
object PermissionTipsBuilder {

    private val names = mapOf(
        Manifest.permission.CAMERA to "相机",
        Manifest.permission.RECORD_AUDIO to "麦克风",
        Manifest.permission.WRITE_EXTERNAL_STORAGE to "存储",
        Manifest.permission.READ_EXTERNAL_STORAGE to "存储",
        Manifest.permission.ACCESS_FINE_LOCATION to "位置",
        Manifest.permission.ACCESS_COARSE_LOCATION to "位置",
        Manifest.permission.READ_PHONE_STATE to "电话"
    )

    fun buildTips(context: Context, vararg permission: String): String = buildTips(context, permission.toList())

    fun buildTips(context: Context, permission: List<String>): String {
        val appName = context.applicationInfo.loadLabel(context.packageManager)
        val items = permission.map { names[it] ?: it.substringAfterLast('.') }.distinct()
        return "${appName}需要以下权限才能继续使用，请在设置中开启：<br/>" +
            items.joinToString("<br/>") { "<b>$it</b>" }
    }
}
