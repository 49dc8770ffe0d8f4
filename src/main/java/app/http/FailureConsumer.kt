/*
 * Converts any Throwable through ErrorConverter and passes the resulting ZenriTecFailMessage to
 * onFailure, for use as an RxJava error consumer.
 */
package app.http

import app.error.ErrorConverter
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import io.reactivex.functions.Consumer

abstract class FailureConsumer : Consumer<Throwable> {
    abstract fun onFailure(failMessage: ZenriTecFailMessage)

    override fun accept(e: Throwable) {
        onFailure(ErrorConverter.convert(e))
    }
}
