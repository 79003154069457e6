// Stand-in for the launch starter (com.fmt.launch.starter): TaskDispatcher, which runs the start-up
// tasks.
package com.fmt.launch.starter

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.fmt.launch.starter.task.Task

/**
 * Runs start-up tasks once, in the order added. From Application.onCreate:
 * ```
 * TaskDispatcher.init(this)
 * TaskDispatcher.createInstance()
 *     .addTask(InitKoinTask())
 *     .addTask(SmartTask())
 *     .addTask(AutoSizeTask())
 *     .start()
 * ```
 * init must come first: tasks read [context] as mContext. start() runs every task before it
 * returns when called on the main thread (the usual case); called elsewhere, plain tasks run on
 * the calling thread and MainTasks are posted to the main thread.
 */
class TaskDispatcher private constructor() {

    private val tasks = ArrayList<Task>()

    fun addTask(task: Task): TaskDispatcher = apply { tasks.add(task) }

    fun start() {
        val onMain = Looper.myLooper() == Looper.getMainLooper()
        for (task in tasks) {
            if (task.runOnMainThread() && !onMain) Handler(Looper.getMainLooper()).post { task.run() } else task.run()
        }
        tasks.clear()
    }

    companion object {
        lateinit var context: Context
            private set

        fun init(context: Context) {
            this.context = context.applicationContext ?: context
        }

        fun createInstance(): TaskDispatcher = TaskDispatcher()
    }
}
