/*
 * Startup task that sets the defaults every SmartRefreshLayout picks up: behaviour flags through
 * an initializer and a ClassicsHeader as the refresh header.
 */
package com.data.pjw.task

import android.content.Context
import com.fmt.launch.starter.task.Task
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

class SmartTask : Task() {
    override fun run() {
        // Applied to each layout as it is built: over-scroll drag off, content stays usable while
        // loading, content scrolls after a refresh ends.
        SmartRefreshLayout.setDefaultRefreshInitializer { context: Context?,
                                                          layout: RefreshLayout ->
            layout.setEnableOverScrollDrag(false)
            layout.setDisableContentWhenLoading(false)
            layout.setEnableScrollContentWhenRefreshed(true)
        }

        // Every layout without its own header gets a new ClassicsHeader.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context?, layout: RefreshLayout? ->
            ClassicsHeader(context)
        }
    }
}
