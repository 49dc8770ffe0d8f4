/*
 * Hands out shared, lazily created executors and a main-thread Handler from a companion object,
 * with post helpers routing Runnables or lambdas to them: post to the main looper, postBackground
 * to one cached pool, postSingle to one single-thread executor, postOnThread to a single-thread
 * executor per name. getThreadLooper keeps a separate HandlerThread per name. Runnables posted
 * with a key are stored so cancelByKey can later remove them from the main Handler. The getters
 * are synchronized on the companion, and the key map is guarded by its own lock.
 */
package com.zenritec.sdk.lib.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ThreadManager {

    companion object {

        private val handlerThreads = mutableMapOf<String, HandlerThread>()
        /**
         * Entries are added per name and no method here removes or shuts one down.
         */
        private var namedExecutors = mutableMapOf<String, ExecutorService>()

        @Volatile
        private var singleExecutor: ExecutorService? = null

        @Volatile
        private var cachedExecutor: ExecutorService? = null

        @Volatile
        private var mainHandler: Handler? = null

        // 按key登记的主线程任务，用于之后取消
        private val pendingRunnables = hashMapOf<String, Runnable>()

        @Synchronized
        fun getCachedExecutor(): ExecutorService? {
            if (cachedExecutor == null) {
                cachedExecutor = Executors.newCachedThreadPool()
            }
            return cachedExecutor
        }
        @Synchronized
        fun getMainHandler(): Handler {
            if (mainHandler == null) {
                mainHandler = Handler(Looper.getMainLooper())
            }
            return mainHandler!!
        }
        @Synchronized
        fun getSingleExecutor(): ExecutorService? {
            if (singleExecutor == null) {
                singleExecutor = Executors.newSingleThreadExecutor()
            }
            return singleExecutor
        }
        @Synchronized
        fun getNamedExecutor(name: String): ExecutorService? {
            // The same name always returns the same executor, so tasks posted under one name run
            // one at a time in submission order.
            return if (namedExecutors.containsKey(name)) {
                namedExecutors[name]
            } else {
                val executor = Executors.newSingleThreadExecutor()
                namedExecutors[name] = executor
                executor
            }
        }

        @JvmStatic
        fun post(runnable: Runnable) {
            getMainHandler().post(runnable)
        }

        @JvmStatic
        fun postByKey(key: String, runnable: Runnable) {
            // Storing before posting lets a cancelByKey right after this call find the entry.
            // Posting again under the same key overwrites the entry, so the earlier runnable stays
            // queued but can no longer be cancelled by key.
            synchronized(pendingRunnables) { pendingRunnables[key] = runnable }
            post(runnable)
        }

        @JvmStatic
        fun postAction(action: () -> Unit) {
            // The lambda is wrapped in a new Runnable on each call, so it cannot be removed later
            // with removeCallbacks.
            getMainHandler().post(action)
        }

        @JvmStatic
        fun postDelayed(runnable: Runnable, delayMillis: Long) {
            getMainHandler().postDelayed(runnable, delayMillis)
        }

        @JvmStatic
        fun postDelayedByKey(key: String, runnable: Runnable, delayMillis: Long) {
            synchronized(pendingRunnables) { pendingRunnables[key] = runnable }
            postDelayed(runnable, delayMillis)
        }

        @JvmStatic
        fun postBackground(runnable: Runnable) {
            getCachedExecutor()?.execute(runnable)
        }

        @JvmStatic
        fun postBackgroundAction(action: () -> Unit) {
            getCachedExecutor()?.execute(action)
        }

        @JvmStatic
        fun postSingle(runnable: Runnable) {
            getSingleExecutor()?.execute(runnable)
        }

        @JvmStatic
        fun postSingleAction(action: () -> Unit) {
            getSingleExecutor()?.execute(action)
        }

        @JvmStatic
        fun postOnThread(name: String, runnable: Runnable) {
            getNamedExecutor(name)?.execute(runnable)
        }

        @JvmStatic
        fun postOnThreadAction(name: String, action: () -> Unit) {
            getNamedExecutor(name)?.execute(action)
        }

        // 线程不存在或已结束时重新创建
        @JvmStatic
        @Synchronized
        fun getThreadLooper(name: String): Looper {
            // A thread that is missing or no longer alive is replaced: after quitThread("io"), the
            // next getThreadLooper("io") starts a fresh thread.
            if (handlerThreads[name] == null || !handlerThreads[name]!!.isAlive) {
                val thread = HandlerThread(name)
                thread.start()
                handlerThreads[name] = thread
            }
            // getLooper blocks until the started thread has prepared its looper.
            return handlerThreads[name]!!.looper
        }

        @JvmStatic
        @Synchronized
        fun quitThread(name: String) {
            // quitSafely still delivers messages already due; removing the entry first means the
            // next getThreadLooper creates a new thread.
            handlerThreads.remove(name)?.quitSafely()
        }

        @JvmStatic
        fun removeCallbacks(runnable: Runnable) {
            getMainHandler().removeCallbacks(runnable)
        }

        // 移除按key登记的任务并取消其主线程回调
        @JvmStatic
        fun cancelByKey(key: String?) {
            // Post methods only store non-null keys, so cancelByKey(null) finds nothing and does
            // nothing.
            val runnable = synchronized(pendingRunnables) { pendingRunnables.remove(key) }
            runnable?.let { removeCallbacks(it) }
        }

        // Other names the callers use for the members above.
        val helper: Companion
            get() = this

        /**
         * These delegate unchanged to post or postBackground.
         */
        @JvmStatic fun postMain(runnable: Runnable) = post(runnable)
        @JvmStatic fun postToMain(runnable: Runnable) = post(runnable)
        @JvmStatic fun runOnMain(runnable: Runnable) = post(runnable)
        @JvmStatic fun runOnUiThread(runnable: Runnable) = post(runnable)
        @JvmStatic fun execute(runnable: Runnable) = postBackground(runnable)
        @JvmStatic fun postInBackground(runnable: Runnable) = postBackground(runnable)
        @JvmStatic fun runInBackground(runnable: Runnable) = postBackground(runnable)
    }

}
