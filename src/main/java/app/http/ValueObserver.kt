/*
 * Passes every item of a plain-value stream to onSuccess. A stream error is converted by
 * ErrorConverter and passed to onFailure. The Disposable from onSubscribe is not kept.
 */
package app.http

import app.error.ErrorConverter
import io.reactivex.Observer
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import io.reactivex.disposables.Disposable

abstract class ValueObserver<T> : Observer<T> {
    abstract fun onSuccess(data: T?)

    abstract fun onFailure(failMessage: ZenriTecFailMessage)

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(value: T & Any) {
        onSuccess(value)
    }

    override fun onError(e: Throwable) {
        onFailure(ErrorConverter.convert(e))
    }

    override fun onComplete() {
    }
}
