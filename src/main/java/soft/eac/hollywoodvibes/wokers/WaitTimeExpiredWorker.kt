/*
 * Schedules a one-off delayed job that posts a notification telling the player the wait timer is
 * over. start enqueues the job under one unique name with a delay, and cancel removes it by that
 * same name. When the job runs, doWork makes sure the channel exists, builds a tap action that
 * opens LaunchActivity, and posts the notification under a fixed id.
 */
package soft.eac.hollywoodvibes.wokers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import java.util.concurrent.TimeUnit

import soft.eac.hollywoodvibes.R
import soft.eac.hollywoodvibes.frames.launch.LaunchActivity

/**
 * Reminds the player with a notification that the wait timer is over.
 */
class WaitTimeExpiredWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    companion object {
        private const val WORK_NAME = "WAIT_TIME_EXPIRED"
        private const val CHANNEL_ID = "wait_time_expired"
        /**
         * A fixed id means a newer reminder replaces one still in the notification shade instead
         * of stacking beside it.
         */
        private const val NOTIFICATION_ID = 1001
        private const val TEXT = "Your wait is over: the story goes on!"

        /**
         * Only one reminder is kept: a new start replaces the one waiting.
         */
        fun start(context: Context, delayMs: Long) {
            val request = OneTimeWorkRequest.Builder(WaitTimeExpiredWorker::class.java)
                .setInitialDelay(delayMs, TimeUnit.MILLISECONDS)
                .build()
            WorkManager.getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
        }

        /**
         * Cancels only the pending job; a notification already posted stays.
         */
        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
        }
    }

    override fun doWork(): Result {
        val context = applicationContext
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val title = context.getString(R.string.app_name)

        // Channels exist from API 26 on, and creating one again with the same id on every run
        // leaves the existing channel's settings in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT)
            )

        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        val intent = Intent(context, LaunchActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_IMMUTABLE exists from API 23 on
        val immutable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        // Request code 0 and the same intent give every run the same PendingIntent, refreshed by
        // FLAG_UPDATE_CURRENT.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent, immutable or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(TEXT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()

        manager.notify(NOTIFICATION_ID, notification)
        // The job reports success without retry, so it does not run again until start is called.
        return Result.success()
    }
}
