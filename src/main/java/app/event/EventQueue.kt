/*
 * Buffers statistics events as EventTask runnables in a first-in, first-out list and runs them in
 * order on flush. enqueue and flush lock the same list.
 */
package app.event

import android.content.Context
import java.util.LinkedList

object EventQueue {
    private val pending = LinkedList<Runnable>()

    fun enqueue(
        context: Context, internalEventId: String,
        category: String?, action: String?, commonParams: Map<String, String>
    ) {
        synchronized(pending) {
            pending.addLast(EventTask(context, internalEventId, category, action, commonParams))
        }
    }

    fun flush() {
        // This size check runs outside the lock as a quick exit, so an event added at the same
        // moment may wait for the next flush.
        if (pending.size == 0) return
        synchronized(pending) {
            while (pending.size > 0) {
                val runnable = pending.pollFirst()
                runnable?.run()
            }
        }
    }
}
