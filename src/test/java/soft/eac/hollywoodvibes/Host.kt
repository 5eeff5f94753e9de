package soft.eac.hollywoodvibes

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.time.Duration
import java.util.concurrent.Executor
import org.robolectric.Shadows.shadowOf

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

/** Runs what the main looper has due within the next ms milliseconds. */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Taps the story's link tile that shows the given label. */
fun tapLink(activity: Activity, label: String) {
    val links = activity.findViewById<ViewGroup>(R.id.linksLayout)
    (0 until links.childCount).map { links.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.linkTextField).text == label }
        .findViewById<View>(R.id.linkTile).performClick()
}
