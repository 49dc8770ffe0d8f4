package app.http

import app.error.ErrorConverter
import io.reactivex.Observer as i0_2
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.disposables.Disposable as c_2

/**
 * Splits each response into onSuccess or onFailure. Stream errors also arrive at onFailure after
 * conversion by ErrorConverter.
 */
abstract class ResponseObserver<T> : i0_2<ZenriTecHttpResponse<T>> {
    abstract fun onSuccess(data: T?)

    abstract fun onFailure(failMessage: ZenriTecFailMessage)

    override fun onSubscribe(d: c_2) {
    }

    override fun onNext(value: ZenriTecHttpResponse<T>) {
        if (value.isSuccess) {
            onSuccess(value.result)
        } else {
            val message = ZenriTecFailMessage(value.code, value.message)
            // Keeps the result on the failure message, so callers can read the body of a failed
            // response.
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
