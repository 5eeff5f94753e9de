package soft.eac.hollywoodvibes

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import java.util.concurrent.Executor

/**
 * What Android's start does beside App.onCreate and Robolectric leaves out: the manifest's
 * content providers (WorkManager's initializer among them) are not run.
 */
object Host {
    fun prepare(context: Context) {
        WorkManager.initialize(context, Configuration.Builder().setExecutor(Executor { it.run() }).build())
    }
}
