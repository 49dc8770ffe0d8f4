/*
 * Posts local notifications, either at once or after a delay through WorkManager, and cancels them
 * by id. postNotification checks the icon, title and content, creates the high-importance channel
 * on Android O and later, and then either shows the notification or schedules a job.
 * showNotification reports the show, posts it, and while repeats remain raises currentRepeatCount
 * and schedules the next show after repeatInterval. One integer id serves as the notification id,
 * the PendingIntent request code and, as a string, the unique work name, so cancelling by id
 * reaches both the shown notification and its pending job.
 */
package app.notification

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context.NOTIFICATION_SERVICE
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.analytics.LocalPushReporter
import com.zenritec.library.push.local.IHLocalNotificationWorker
import com.zenritec.library.push.local.IHPushNotificationConfig
import com.zenritec.library.push.ui.IHNotificationActivity
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import java.util.concurrent.TimeUnit

object NotificationScheduler {

    /**
     * The builder in showNotification uses the same id, so it must match the channel created in
     * postNotification.
     */
    const val CHANNEL_ID = "local_push_notification"
    const val CHANNEL_NAME = "local_push_name"

    /**
     * Clears every notification this app shows and all of its WorkManager work, not only jobs
     * queued here; exceptions from WorkManager, such as when it has not been initialized, are
     * swallowed.
     */
    fun cancelAll() {
        val manager = AppUtils.getAppContext().getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.cancelAll()
        try {
            WorkManager.getInstance(AppUtils.getAppContext()).cancelAllWork()
        } catch (e: Exception) {
        }
    }

    /**
     * Removes the visible notification and any queued show or repeat under the same id.
     */
    fun cancelNotification(id: Int) {
        cancelNotificationById(id)
        cancelWork(id)
    }

    fun cancelNotificationById(id: Int) {
        val manager = AppUtils.getAppContext().getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(id)
    }

    /**
     * The work name is the id as text, e.g. 7 becomes "7", matching the name scheduleWork enqueues
     * under.
     */
    fun cancelWork(id: Int) {
        try {
            WorkManager.getInstance(AppUtils.getAppContext()).cancelUniqueWork(id.toString())
        } catch (e: Exception) {
        }
    }

    fun postNotification(config: IHPushNotificationConfig) {
        try {
            // Only an exception during the icon lookup stops the post; a title or content that is
            // null or empty also stops it before a channel is created or work is queued.
            if (ResourcesCompat.getDrawable(AppUtils.getAppContext().resources, config.icon, null) == null) {
                ToastUtils.show("icon(${config.icon}) is illegal")
            }
        } catch (e: Exception) {
            ToastUtils.show("icon(${config.icon}) is illegal")
            return
        }
        if (config.title.isNullOrEmpty() || config.content.isNullOrEmpty()) {
            ToastUtils.show("title or content is empty!")
            return
        }
        val manager = AppUtils.getAppContext().getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel with an existing id does not add a second channel, so this runs on
        // every post.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
            )
            manager.createNotificationChannel(channel)
        }
        // A delay of zero or less shows the notification now; a delay of 30 queues a job that runs
        // after 30 seconds.
        if (config.initialDelay <= 0) {
            showNotification(config)
        } else {
            scheduleWork(config)
        }
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    fun showNotification(config: IHPushNotificationConfig) {
        LocalPushReporter.INSTANCE.reportLocalShow(config)
        val manager = AppUtils.getAppContext().getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The notification id is the request code, and FLAG_UPDATE_CURRENT means a later post with
        // the same id updates the extras of the existing PendingIntent.
        val pendingIntent = if (android.os.Build.VERSION.SDK_INT >= 23) {
            PendingIntent.getActivity(AppUtils.getAppContext(), config.notificationId, Intent(AppUtils.getAppContext(), config.targetActivity ?: IHNotificationActivity::class.java).apply {
                data = Uri.parse(config.scheme)
                putExtra("scheme", config.scheme)
                putExtra("content", config.content)
                putExtra("title", config.title)
            }, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getActivity(AppUtils.getAppContext(), config.notificationId, Intent(AppUtils.getAppContext(), config.targetActivity ?: IHNotificationActivity::class.java).apply {
                data = Uri.parse(config.scheme)
                putExtra("scheme", config.scheme)
                putExtra("content", config.content)
                putExtra("title", config.title)
            }, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        val notification = NotificationCompat.Builder(AppUtils.getAppContext(), CHANNEL_ID)
            .setVibrate(longArrayOf(1000L, 1000L))
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            .setAutoCancel(true)
            .setSmallIcon(config.icon)
            .setContentTitle(config.title)
            .setContentText(config.content)
            .setContentIntent(pendingIntent)
            .build()
        manager.notify(config.notificationId, notification!!)
        // The count is raised before scheduling, so the follow-up job's data carries the new
        // value. With repeatCount 3, calls that see currentRepeatCount 0, 1 or 2 schedule another
        // show, and a call that sees 3 does not.
        if (config.repeatInterval > 0 && config.repeatCount > 0 && config.repeatCount > config.currentRepeatCount) {
            // Drops any pending job under this id before the follow-up job is enqueued under the
            // same name.
            cancelWork(config.notificationId)
            config.currentRepeatCount++
            scheduleWork(config, true)
        }
    }

    /**
     * With repeat set, the delay is repeatInterval; otherwise it is initialDelay. Both are in
     * seconds.
     */
    fun scheduleWork(config: IHPushNotificationConfig, repeat: Boolean = false) {
        val builder = OneTimeWorkRequest.Builder(IHLocalNotificationWorker::class.java)
        if (repeat) {
            builder.setInitialDelay(
                config.repeatInterval,
                TimeUnit.SECONDS
            )
        } else {
            builder.setInitialDelay(
                config.initialDelay,
                TimeUnit.SECONDS
            )
        }
        // A work request carries only this Data and not the config object, so every field is
        // copied here. targetActivity travels as a class name and is added only when it is set.
        val data = Data.Builder()
            .putInt("notificationId", config.notificationId)
            .putString("title", config.title)
            .putString("content", config.content)
            .putString("scheme", config.scheme)
            .putLong("initialDelay", config.initialDelay)
            .putLong("repeatInterval", config.repeatInterval)
            .putInt("repeatCount", config.repeatCount)
            .putInt("currentRepeatCount", config.currentRepeatCount)
            .putInt("icon", config.icon)
        if (config.targetActivity != null) {
            data.putString("targetActivity", config.targetActivity.name)
        }
        val workRequest = builder.setInputData(data.build()).build()
        // Initialize WorkManager if it has not been initialized yet
        try {
            // getInstance throws IllegalStateException when WorkManager is not initialized; the
            // enqueue below depends on this fallback having set up a default configuration.
            WorkManager.getInstance(AppUtils.getAppContext())
        } catch (e: IllegalStateException) {
            try {
                WorkManager.initialize(
                    AppUtils.getAppContext(),
                    Configuration.Builder().build()
                )
            } catch (e: Exception) {
            }
        }
        // REPLACE cancels a pending request with the same id, so posting id 5 twice with delays
        // keeps only the later job.
        WorkManager.getInstance(AppUtils.getAppContext())
            .enqueueUniqueWork(
                config.notificationId.toString(),
                ExistingWorkPolicy.REPLACE,
                workRequest
            )
    }

}
