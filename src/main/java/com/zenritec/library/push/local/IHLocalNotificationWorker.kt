/*
 * Rebuilds a notification config from WorkManager input data, hands it to NotificationScheduler to
 * display and then reports success. Each value is read by a fixed key, and a missing key falls
 * back to a default instead of failing the work.
 */
package com.zenritec.library.push.local

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.notification.NotificationScheduler

/**
 * 调度通知
 */
class IHLocalNotificationWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {
    override fun doWork(): Result {
        // 显示当前通知
        val data = inputData
        // Missing int keys become 0 and missing strings become empty.
        val notificationId = data.getInt("notificationId", 0)
        val icon = data.getInt("icon", 0)
        val title = data.getString("title") ?: ""
        val content = data.getString("content") ?: ""
        val scheme = data.getString("scheme") ?: ""
        val targetActivityName = data.getString("targetActivity")
        // A missing targetActivity key also gives null.
        val targetActivity = if (targetActivityName == null) {
            null
        } else {
            // An unknown class name gives null, so the notification opens the default page.
            runCatching { Class.forName(targetActivityName) }.getOrNull()
        }

        val initialDelay: Long = data.getLong("initialDelay", 0)
        val repeatInterval: Long = data.getLong("repeatInterval", 0)
        val repeatCount: Int = data.getInt("repeatCount", 0)
        // With no timing keys present, the trigger is built as zero delay, zero interval and zero
        // repeats.
        val trigger = IHPushNotificationConfig.Trigger(
            initialDelay,
            repeatInterval,
            repeatCount
        )

        val notificationConfig = IHPushNotificationConfig(
            notificationId, icon, title,
            content, scheme, targetActivity, trigger
        )
        // The repeat counter from the input data is copied onto the config after it is built and
        // is 0 when absent.
        val currentRepeatCount = data.getInt("currentRepeatCount",0)
        notificationConfig.currentRepeatCount = currentRepeatCount

        // Success is returned whenever this call returns, without checking what it showed.
        NotificationScheduler.showNotification(notificationConfig)

        // 创建通知后直接告诉系统成功执行.
        return Result.success()
    }
}
