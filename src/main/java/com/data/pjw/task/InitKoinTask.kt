/*
 * Startup task that starts Koin with the task's mContext as the Android context and loads
 * appModule for dependency lookups.
 */
package com.data.pjw.task

import com.data.pjw.di.appModule
import com.fmt.launch.starter.task.MainTask
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * Description: koin配置
 */
class InitKoinTask:MainTask(){
    override fun run() {
        // startKoin is called on every run, so this task should run once per process.
        startKoin{
            androidContext(mContext)
            modules(appModule)
        }
    }
}
