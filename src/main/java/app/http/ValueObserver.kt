package app.http

import app.error.ErrorConverter
import io.reactivex.Observer as i0_2
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import io.reactivex.disposables.Disposable as c_2

abstract class ValueObserver<T> : i0_2<T> {
    abstract fun onSuccess(data: T?)

    abstract fun onFailure(failMessage: ZenriTecFailMessage)

    override fun onSubscribe(d: c_2) {
    }

    /**
     * Every emitted value counts as a success; only stream errors reach onFailure.
     */
    override fun onNext(value: T & Any) {
        onSuccess(value)
    }

    override fun onError(e: Throwable) {
        onFailure(ErrorConverter.convert(e))
    }

    override fun onComplete() {
    }
}
