/*
 * Sends a successful response's result to onSuccess. A failed response goes to onFailure as a
 * ZenriTecFailMessage carrying its code, message and result. Stream errors pass through
 * ErrorConverter to the same onFailure. onSubscribe and onComplete do nothing, so the Disposable
 * is not kept.
 */
package app.http

import app.error.ErrorConverter
import io.reactivex.Observer
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.disposables.Disposable

abstract class ResponseObserver<T> : Observer<ZenriTecHttpResponse<T>> {
    abstract fun onSuccess(data: T?)

    abstract fun onFailure(failMessage: ZenriTecFailMessage)

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(value: ZenriTecHttpResponse<T>) {
        if (value.isSuccess) {
            onSuccess(value.result)
        } else {
            val message = ZenriTecFailMessage(value.code, value.message)
            message.result = value.result
            onFailure(message)
        }
    }

    override fun onError(e: Throwable) {
        onFailure(ErrorConverter.convert(e))
    }

    override fun onComplete() {
    }
}
