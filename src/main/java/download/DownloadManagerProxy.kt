/*
 * Implements DownloadManager by forwarding each call to the one Downloader it owns; getInstance
 * hands out a shared proxy. initialize passes the application context once, and destroy clears the
 * flag so a later initialize sets the same downloader up again. Only initialize checks the flag;
 * other calls go straight to the downloader.
 */
package download

import android.app.Activity
import android.content.Context
import app.download2.DownloadListener
import app.downloader.Downloader
import com.zenritec.sdk.lib.download.core.IHDownloadModel
import com.zenritec.sdk.lib.download.core.IHDownloadTask
import com.zenritec.sdk.lib.utils.ThreadManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Delegates to a single Downloader. pause, cancelTask, setMaxSpeed and setTaskPriority are posted
 * through ThreadManager; the other calls run on the caller's thread.
 */
internal class DownloadManagerProxy : DownloadManager {
    /**
     * Created with the proxy and kept across destroy, so every initialize and destroy acts on this
     * same object.
     */
    private val downloader = Downloader()
    /**
     * Set only after downloader.initialize returns, so if that call throws the flag stays false
     * and the next initialize tries again.
     */
    private val initialized = AtomicBoolean(false)

    override fun initialize(context: Context) {
        if (initialized.get()) return
        // The application context is passed so the long-lived downloader holds no Activity or
        // other short-lived context.
        downloader.initialize(context.applicationContext)
        initialized.set(true)
    }

    override fun addListener(listener: DownloadListener?) {
        downloader.addListener(listener)
    }

    override fun removeListener(listener: DownloadListener?) {
        downloader.removeListener(listener)
    }

    override fun enqueueModel(model: IHDownloadModel?) {
        downloader.enqueueModel(model)
    }

    override fun startDownloadWithCallback(activity: Activity?, enabled: Boolean, listener: DownloadListener?) {
        downloader.startDownloadWithCallback(activity, enabled, listener)
    }

    override fun pause(taskId: String?) {
        // Returns once the action is posted; when the pause takes effect depends on ThreadManager.
        ThreadManager.postAction { downloader.pause(taskId) }
    }

    override fun pauseAll() {
        downloader.pauseAll()
    }

    override fun resume() {
        downloader.resume()
    }

    override fun start() {
        downloader.start()
    }

    override fun stop() {
        downloader.stop()
    }

    override fun stopAll() {
        downloader.stop()
    }

    override fun isRunning(taskId: String?): Boolean {
        return downloader.isRunning(taskId)
    }

    override fun deleteTask(taskId: String?) {
        downloader.deleteTask(taskId)
    }

    override fun removeTask(taskId: String?) {
        downloader.removeTask(taskId)
    }

    override fun cancelTask(taskId: String?) {
        ThreadManager.postAction { downloader.cancelTask(taskId) }
    }

    override fun downloadTaskForURL(taskId: String?): IHDownloadTask {
        return downloader.downloadTaskForURL(taskId)
    }

    override fun setMaxRetry(maxRetry: Int) {
        downloader.setMaxRetry(maxRetry)
    }

    override fun setMaxSpeed(taskId: String?, maxSpeed: Int) {
        ThreadManager.postAction { downloader.setMaxSpeed(taskId, maxSpeed) }
    }

    override fun setSavePath(savePath: String?) {
        downloader.setSavePath(savePath)
    }

    override fun setAutoRetryTimes(times: Int) {
        downloader.setAutoRetryTimes(times)
    }

    override fun setWifiRequired(wifiRequired: Boolean) {
        downloader.setWifiRequired(wifiRequired)
    }

    override fun setForceReDownload(forceReDownload: Boolean) {
        downloader.setForceReDownload(forceReDownload)
    }

    override fun setTaskPriority(url: String?, priority: Int) {
        ThreadManager.postAction { downloader.setTaskPriority(url, priority) }
    }

    override fun setPriority(priority: Int) {
        downloader.setPriority(priority)
    }

    override fun setBackgroundEnabled(enabled: Boolean) {
        downloader.setBackgroundEnabled(enabled)
    }

    override fun updateConfig(enabled: Boolean, path: String?) {
        downloader.updateConfig(enabled, path)
    }

    override fun getLogTag(): String {
        return downloader.getComponentName()
    }

    override fun destroy() {
        // Resets the flag so initialize runs again; the shared proxy and its Downloader are kept.
        downloader.destroy()
        initialized.set(false)
    }

    companion object {
        /**
         * The lock on getInstance keeps concurrent first calls to a single proxy.
         */
        @Volatile
        private var instance: DownloadManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): DownloadManager {
            // Created on the first call and never reset, so destroy does not lead to a new proxy
            // here.
            if (instance == null) {
                instance = DownloadManagerProxy()
            }
            return instance!!
        }
    }
}
