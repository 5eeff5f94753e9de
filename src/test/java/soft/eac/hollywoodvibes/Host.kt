package soft.eac.hollywoodvibes

import android.content.Context
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.concurrent.Executor

/**
 * What Android's start does beside App.onCreate and Robolectric leaves out: the manifest's
 * content providers are not run, WorkManager's initializer among them. Each test's application
 * gets its own WorkManager.
 */
object Host {
    fun prepare(context: Context) {
        val configuration = Configuration.Builder().setExecutor(Executor { it.run() }).build()
        WorkManagerImpl.setDelegate(
            WorkManagerImpl(context, configuration, WorkManagerTaskExecutor(configuration.taskExecutor))
        )
    }
}
