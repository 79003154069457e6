/*
 * Startup task whose run body is empty, so it performs no setup.
 */
package com.data.pjw.task

import com.fmt.launch.starter.task.Task

class AutoSizeTask : Task() {
    override fun run() {
    }
}
