/*
 * Holds one denied permission, wrapped in PermissionWrapper, and whether it was permanently
 * denied. from builds one from a plain permission name.
 */
package com.draretec.voice.permission

class PermissionDenied internal constructor(val requestedPermission: PermissionWrapper, val isPermanentlyDenied: Boolean) {

  val permissionName: String
    get() = requestedPermission.permission

  companion object {
    @JvmStatic
    fun from(permission: String, permanentlyDenied: Boolean) : PermissionDenied {
      return PermissionDenied(PermissionWrapper(permission), permanentlyDenied)
    }
  }
}
