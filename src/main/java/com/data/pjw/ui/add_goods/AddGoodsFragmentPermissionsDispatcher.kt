/*
 * Runtime permission flow for picking a picture. getPictureWithPermissionCheck either calls
 * getPicture at once or stores a pending request and asks for PERMISSION_GETPICTURE.
 * onRequestPermissionsResult then grants that stored request and clears it. Both must be used
 * together, since only the stored request carries isCover forward.
 */
package com.data.pjw.ui.add_goods

import android.Manifest
import android.content.Context
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_GETPICTURE = 0
/**
 * One file-level slot shared by all fragments; a second request made before the result replaces
 * the first.
 */
private var PENDING_GETPICTURE: GrantableRequest? = null
/**
 * 运行时权限的框架
 */
fun AddGoodsFragment.getPictureWithPermissionCheck(isCover: Boolean) {
    val ctx: Context = this.requireActivity()
    if (PermissionUtils.hasSelfPermissions(ctx, *PERMISSION_GETPICTURE)) {
        getPicture(isCover)
    } else {
        PENDING_GETPICTURE = AddGoodsFragmentGetPicturePermissionRequest(this@getPictureWithPermissionCheck, isCover)
        this.requestPermissions( PERMISSION_GETPICTURE, REQUEST_GETPICTURE)
    }
}

fun AddGoodsFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_GETPICTURE -> {
            // Grants only when all results are granted. Any denial skips grant, so getPicture is
            // not called.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_GETPICTURE.let {
                    // permission granted, proceed
                    it?.grant()
                }
            }
            // Cleared on every result for this code, granted or not, so a stale request is never
            // reused.
            PENDING_GETPICTURE = null
        }
    }
}
internal val PERMISSION_GETPICTURE = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
