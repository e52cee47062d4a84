package com.draretec.voice.permission

/**
 * 一次权限申请的结果：已授予的权限与被拒绝的权限
 */
class PermissionsReport(val granted: List<String>, val denied: List<PermissionDenied>) {

    /** An empty answer (the request was interrupted) grants nothing. */
    val isAllGranted: Boolean
        get() = denied.isEmpty() && granted.isNotEmpty()

    override fun toString(): String =
        "PermissionsReport{granted=$granted, denied=${denied.map { it.permissionName + if (it.isPermanentlyDenied) "(permanently)" else "" }}}"
}
