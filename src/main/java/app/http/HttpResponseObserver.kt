/*
 * Adapts an RxJava observer of ZenriTecHttpResponse so subscription and completion are ignored and
 * any error reaches subclasses as a ZenriTecFailMessage through onFailure.
 */
package app.http

import app.error.ErrorConverter
import io.reactivex.Observer
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.disposables.Disposable

/**
 * Subclasses still implement onNext for successful responses.
 */
abstract class HttpResponseObserver<T> : Observer<ZenriTecHttpResponse<T>> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onComplete() {
    }

    /**
     * Every error is converted to ZenriTecFailMessage, so subclasses only implement onFailure.
     */
    override fun onError(e: Throwable) {
        onFailure(ErrorConverter.convert(e))
    }

    abstract fun onFailure(errorInfo: ZenriTecFailMessage)
}
