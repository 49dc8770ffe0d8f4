package toolbar

/**
 * Whether an SDK page has set its bar up (the update prompt sets it once its data is shown).
 */
object ToolbarHelper {

    @Volatile
    var flag: Boolean = false
        private set

    @JvmStatic
    fun setFlag(flag: Boolean) {
        this.flag = flag
    }
}
