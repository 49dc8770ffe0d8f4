package recommend

import java.util.concurrent.Executors

/**
 * One background thread for the recommend exposure bookkeeping, so its steps run in order.
 */
object RecommendTaskRunner {
    private val executor = Executors.newSingleThreadExecutor()

    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }
}
