package app.http

import app.error.ErrorConverter
import io.reactivex.Observer as i0_2
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.disposables.Disposable as c_2

abstract class HttpResponseObserver<T> : i0_2<ZenriTecHttpResponse<T>> {
    override fun onSubscribe(d: c_2) {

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
