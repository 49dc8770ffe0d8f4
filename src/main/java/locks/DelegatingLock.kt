package locks

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * The [DelegatingLock] is a [Lockable] that holds another [lock] and delegates to it when this is used, all [lock], and
 * [unlock] calls redirected to the [lock].
 *
 * By default the primary constructor builds a [DelegatingLock] with a [ReentrantLock] as its [lock].
 */
open class DelegatingLock constructor(val lock: Lock = ReentrantLock()) : Lockable {

    override fun lock() {
        lock.lock()
    }

    /**
     * With the default ReentrantLock, calling this from a thread that does not hold it throws
     * IllegalMonitorStateException.
     */
    override fun unlock() = lock.unlock()

}
