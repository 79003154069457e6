/*
 * Pending permission request kept while the picture permissions are asked for. It holds the
 * fragment weakly and remembers isCover, so grant can later open the picker for the right slot.
 */
package com.data.pjw.ui.add_goods

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

/**
 * 请求权限
 *
 */
internal class AddGoodsFragmentGetPicturePermissionRequest(target: AddGoodsFragment, private val isCover: Boolean) : GrantableRequest {
    private val weakTarget: WeakReference<AddGoodsFragment> = WeakReference<AddGoodsFragment>(target)
    override fun proceed() {
        // If the fragment has been collected, the request silently does nothing.
        val target: AddGoodsFragment = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_GETPICTURE, REQUEST_GETPICTURE)
    }

    override fun cancel() {}
    override fun grant() {
        val target = weakTarget.get() ?: return
        target.getPicture(isCover)
    }

}
