/*
 * Holds runnables and drops any that is already pending by equality; runPending runs them in
 * insertion order and then empties the list.
 */
package com.zenritec.sdk.lib.datasync.manager

object TaskQueue {

    private val pendingRunnables = mutableListOf<Runnable>()

    fun enqueue(runnable: Runnable) {
        if (!pendingRunnables.contains(runnable)) {
            pendingRunnables.add(runnable)
        }
    }

    fun runPending() {
        pendingRunnables.forEach {
            it.run()
        }
        pendingRunnables.clear()
    }

}
