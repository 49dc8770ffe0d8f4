package evalconfig

import com.zenritec.library.quamero.bean.SEConfig

/**
 * Ends a native evaluation by voice activity: with the config's vadEnable, a take is over after vadBos ms of
 * silence before any voice, or vadEos ms of silence after it; and, with maxEvalTime (ms) set, once the take is
 * that long. Each volume reading covers one 100 ms chunk; below 40 (of ~90) a chunk is silent.
 */
class EvalConfigManager private constructor() {
    private var config: SEConfig? = null
    private var heardVoice = false
    private var silentMs = 0
    private var elapsedMs = 0

    /** Starts a take with this config. */
    @Synchronized
    fun setConfig(config: SEConfig?) {
        this.config = config
        heardVoice = false
        silentMs = 0
        elapsedMs = 0
    }

    @Synchronized
    fun isVolumeOver(volume: Double): Boolean {
        val cfg = config ?: return false
        elapsedMs += CHUNK_MS
        if (volume < SILENCE_VOLUME) silentMs += CHUNK_MS else {
            heardVoice = true
            silentMs = 0
        }
        if (cfg.maxEvalTime > 0 && elapsedMs >= cfg.maxEvalTime) return true
        if (!cfg.vadEnable) return false
        val limit = if (heardVoice) cfg.vadEos else cfg.vadBos
        return limit > 0 && silentMs >= limit
    }

    companion object {
        private const val CHUNK_MS = 100
        private const val SILENCE_VOLUME = 40.0
        private val instance = EvalConfigManager()

        @JvmStatic
        fun getInstance(): EvalConfigManager = instance
    }
}
