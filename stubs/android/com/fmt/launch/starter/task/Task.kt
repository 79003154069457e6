// Stand-in for the launch starter (com.fmt.launch.starter): Task, a start-up job run by
// TaskDispatcher, and MainTask, one that must run on the main thread.
package com.fmt.launch.starter.task

import android.content.Context
import com.fmt.launch.starter.TaskDispatcher

abstract class Task {
    /** The application context given to TaskDispatcher.init. */
    val mContext: Context get() = TaskDispatcher.context

    abstract fun run()

    open fun runOnMainThread(): Boolean = false
}

abstract class MainTask : Task() {
    final override fun runOnMainThread(): Boolean = true
}
