package sound

/**
 * Per list position, whether an item's full animation (with its sound) has played once; later it
 * plays only its standby frames.
 */
object PlayStateManager {
    class State {
        @Volatile
        private var played = false

        fun isPlayed(): Boolean = played

        fun isReady(): Boolean = played

        internal fun markPlayed() {
            played = true
        }
    }

    private val states = java.util.concurrent.ConcurrentHashMap<Int, State>()

    fun getState(position: Int): State? = states[position]

    fun find(position: Int): State? = getState(position)

    fun markPlayed(position: Int) {
        states.getOrPut(position) { State() }.markPlayed()
    }

    /** The full animation starts now; next time the position plays its standby frames. */
    fun stop(position: Int) = markPlayed(position)

    fun release() {
        states.clear()
    }
}
