package core

/**
 * Holds the operation window back while the game suspends presenting it (during a level, say):
 * a window asked for meanwhile waits, and shows when presenting resumes.
 */
class OperationViewPresenter private constructor() {

    private var suspended = false
    private var pending: Runnable? = null

    /**
     * Runs show now, or keeps it (replacing one kept before) until resume.
     */
    @Synchronized
    fun present(show: Runnable) {
        if (suspended) {
            pending = show
        } else {
            show.run()
        }
    }

    /**
     * Returns false when presenting was already suspended.
     */
    @Synchronized
    fun suspend(): Boolean {
        if (suspended) {
            return false
        }
        suspended = true
        return true
    }

    /**
     * Shows the window kept meanwhile; returns false when presenting was not suspended.
     */
    fun resume(): Boolean {
        val show: Runnable?
        synchronized(this) {
            if (!suspended) {
                return false
            }
            suspended = false
            show = pending
            pending = null
        }
        show?.run()
        return true
    }

    companion object {
        private val instance = OperationViewPresenter()

        @JvmStatic
        fun getInstance(): OperationViewPresenter = instance
    }
}
