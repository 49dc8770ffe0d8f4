package locks

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * The [CancellableLock] is a [DelegatingLock] that is like a lock, however if we are unable to obtain a lock, a
 * check for being cancelled is run with [checkCancelled] on each loop.
 *
 * The secondary constructor for this class is used in the case when you want a [ReentrantLock] as your [lock] and
 * [CancellableLock].
 */
class CancellableLock constructor(lock: Lock, private val checkCancelled: Runnable) : DelegatingLock(lock) {

    constructor(checkCancelled: Runnable) : this(ReentrantLock(), checkCancelled)

    override fun lock() {
        // Each wait lasts at most 50 ms. The loop ends only when the lock is taken or when
        // checkCancelled or tryLock throws.
        while(!lock.tryLock(50, TimeUnit.MILLISECONDS)) {
            checkCancelled.run()
        }
    }

}
