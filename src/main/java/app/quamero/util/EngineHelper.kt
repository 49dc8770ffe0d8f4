package app.quamero.util

/**
 * Helpers of the native evaluators. The native models keep their state in their own Asr* objects, so there is
 * nothing to set up before a model loads or to let go of before it reloads.
 */
object EngineHelper {
    /** The text the model reads: its letters and digits only ("一丝不苟！" gives "一丝不苟"); empty means nothing to read. */
    @JvmStatic
    fun prepareText(text: String): String = text.filter { Character.isLetterOrDigit(it) }

    @JvmStatic
    fun initEngine() {
    }

    @JvmStatic
    fun releaseEngine() {
    }

    /** The similarity flag the letter model scores with: the simplicity (0..100), or 0 for no text. */
    @JvmStatic
    fun getSimValue(text: String, simplicity: Int): Int = if (text.isEmpty()) 0 else simplicity.coerceIn(0, 100)
}
