/*
 * Provides a use-style extension that runs a block on an AutoCloseable and then always closes it.
 * closeFinally attaches any close failure to the block's exception. A factory wraps a lambda as an
 * AutoCloseable. The suppression lets the file use InlineOnly from kotlin.internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package util.io

import kotlin.internal.InlineOnly

@SinceKotlin("1.2")
@InlineOnly
public inline fun <T: AutoCloseable?, R> T.useResource(block: (T) -> R):R {
  // Records the block's exception so the finally step knows whether a close error should be
  // suppressed or thrown.
  var caught: Throwable? = null
  try {
    return block(this)
  } catch (ex: Throwable) {
    caught = ex
    throw ex

  } finally {
    // A null receiver is skipped. When the block succeeded, an exception from close propagates.
    closeFinally(caught)
  }
}

/**
 * 关闭资源；已有异常时，关闭产生的异常附加到该异常上
 */
@SinceKotlin("1.2")
@PublishedApi
internal fun AutoCloseable?.closeFinally(cause: Throwable?) = when {
    this == null -> {}
    cause == null -> close()
    else ->
        try {
            close()
        } catch (closeException: Throwable) {
            // For example, if the block throws an IOException and close throws an
            // IllegalStateException, the IOException is thrown with the other exception attached
            // as suppressed.
            cause.addSuppressed(closeException)
        }
}

@SinceKotlin("2.0")
@InlineOnly
public inline fun closeWithAction(crossinline closeAction: () -> Unit): AutoCloseable {
    return object : AutoCloseable {
        override fun close() {
            // The action runs on every close() call, including repeated ones.
            closeAction()
        }
    }
}
