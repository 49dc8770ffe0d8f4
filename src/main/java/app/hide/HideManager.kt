package app.hide

import java.util.concurrent.CopyOnWriteArraySet

/**
 * The module entries the platform has hidden (e.g. "rcmd"); a module is enabled while it is not
 * hidden. Nothing fills the set yet (HideEntryApi has no caller), so every module is enabled.
 */
object HideManager : HideFilter {

    private val hiddenEntries = CopyOnWriteArraySet<String>()

    fun isModuleEnabled(moduleName: String): Boolean = !isHidden(moduleName)

    fun clear() = reset()

    override fun isHidden(target: String): Boolean = hiddenEntries.contains(target)

    override fun reset() {
        hiddenEntries.clear()
    }
}
