package app.event

import android.content.Context
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The statistics thread: queued events (EventQueue) are drained and uploaded on it, one job after
 * another, away from the callers' threads. init keeps the application context; jobs posted before
 * init run as well.
 */
class AppEventManager private constructor() {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "ih_sdk_statistics").apply { isDaemon = true }
    }

    @Volatile
    var context: Context? = null
        private set

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    fun post(job: () -> Unit) {
        executor.execute(job)
    }

    companion object {
        private val instance = AppEventManager()

        @JvmStatic
        fun getInstance(): AppEventManager = instance
    }
}
