package com.draretec.voice.permission

/**
 * 权限申请结果回调
 */
interface PermissionsListener {
    fun onPermissionsChecked(report: PermissionsReport)
}
