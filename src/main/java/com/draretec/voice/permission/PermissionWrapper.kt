package com.draretec.voice.permission

/**
 * 一项被申请的权限
 */
class PermissionWrapper(val permission: String)
