package com.data.pjw

import android.app.Application
import com.data.pjw.task.AutoSizeTask
import com.data.pjw.task.InitKoinTask
import com.data.pjw.task.SmartTask
import com.data.pjw.util.SocialUtils
import com.fmt.launch.starter.TaskDispatcher
import com.wukangjie.baselib.data.storage.Preference

/**
 * Gives Preference its context and runs the start-up tasks, so Koin's appModule is loaded before any
 * screen asks for a view model.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Preference.init(this)
        SocialUtils.init(this)
        TaskDispatcher.init(this)
        TaskDispatcher.createInstance()
            .addTask(InitKoinTask())
            .addTask(SmartTask())
            .addTask(AutoSizeTask())
            .start()
    }
}
