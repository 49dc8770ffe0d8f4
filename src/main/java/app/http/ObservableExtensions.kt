package app.http

import app.schedulers.ComputationSchedulerTransformer
import app.schedulers.IoSchedulerTransformer
import app.schedulers.NewThreadSchedulerTransformer
import app.schedulers.TrampolineSchedulerTransformer
import callback.FailableCallback
import io.reactivex.Observable as b0_2
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.disposables.Disposable as c_2

/**
 * The subscribe helpers below call this before subscribing. subscribeDirect is the exception.
 */
fun <R> b0_2<R>.applySchedulers(): b0_2<R> {
    return compose(IoSchedulerTransformer())
}

fun <T> b0_2<ZenriTecHttpResponse<T>>.subscribeResponse(
    responseAction: (T?) -> Unit,
    onFailure: ((Int, String?) -> Unit)? = null,
) {
    applySchedulers().subscribe(
        object : ResponseObserver<T>() {
            override fun onSuccess(data: T?) {
                responseAction.invoke(data)
            }

            override fun onFailure(failMessage: ZenriTecFailMessage) {
                // With a null onFailure, failures are dropped silently.
                onFailure?.invoke(failMessage.code, failMessage.message)
            }
        }
    )
}

fun <T> b0_2<ZenriTecHttpResponse<T>>.subscribeCallbackWithCode(
    callback: (Int, String?, T?) -> Unit,
) {
    applySchedulers().subscribe(
        object : ResponseObserver<T>() {
            override fun onSuccess(data: T?) {
                // Success arrives as code 0 with a null message; a failure always passes null
                // data.
                callback.invoke(0, null, data)
            }

            override fun onFailure(failMessage: ZenriTecFailMessage) {
                callback.invoke(failMessage.code, failMessage.message, null)
            }
        }
    )
}

fun <T> b0_2<ZenriTecHttpResponse<T>>.subscribeListener(
    callback: FailableCallback<T>? = null,
) {
    applySchedulers().subscribe(
        object : ResponseObserver<T>() {
            override fun onSuccess(data: T?) {
                callback?.onSuccess(data)
            }

            override fun onFailure(failMessage: ZenriTecFailMessage) {
                callback?.onFailure(failMessage)
            }
        }
    )
}

fun <T> b0_2<ZenriTecHttpResponse<T>>.subscribeObserver(
    observer: ResponseObserver<T>,
) {
    applySchedulers().subscribe(observer)
}

/**
 * No scheduler transformer is applied, so the chain keeps whatever schedulers it already has.
 */
fun <T> b0_2<ZenriTecHttpResponse<T>>.subscribeDirect(
    callback: FailableCallback<T>? = null,
) {
    subscribe(
        object : ResponseObserver<T>() {
            override fun onSuccess(data: T?) {
                callback?.onSuccess(data)
            }

            override fun onFailure(failMessage: ZenriTecFailMessage) {
                callback?.onFailure(failMessage)
            }
        }
    )
}

/**
 * Returns the c_2 result so the caller can keep it. Both failed responses and stream errors go to
 * callback.onFailure.
 */
fun <T> b0_2<ZenriTecHttpResponse<T>>.subscribeWithErrorHandler(
    callback: FailableCallback<T>? = null,
): c_2 {
    return applySchedulers().subscribe(
        object : ResponseConsumer<T>() {
            override fun onSuccess(data: T?) {
                callback?.onSuccess(data)
            }

            override fun onFailure(failMessage: ZenriTecFailMessage) {
                callback?.onFailure(failMessage)
            }
        },
        object : FailureConsumer() {
            override fun onFailure(failMessage: ZenriTecFailMessage) {
                callback?.onFailure(failMessage)
            }
        }
    )
}

fun <R> b0_2<R>.applyComputationSchedulers(): b0_2<R> {
    return compose(ComputationSchedulerTransformer())
}

fun <T> b0_2<ZenriTecHttpResponse<T>>.blockingFirstResponse(): ZenriTecHttpResponse<T> {
    return subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingFirst()
}

fun <R> b0_2<R>.applyNewThreadSchedulers(): b0_2<R> {
    return compose(NewThreadSchedulerTransformer())
}

fun <R> b0_2<R>.applyTrampolineSchedulers(): b0_2<R> {
    return compose(TrampolineSchedulerTransformer())
}

/**
 * For plain values rather than ZenriTecHttpResponse. Every value is a success, and only stream
 * errors reach errorConsumer.
 */
fun <T> b0_2<T>.subscribeSuccessError(
    successConsumer: (T?) -> Unit,
    errorConsumer: (ZenriTecFailMessage) -> Unit,
) {
    applySchedulers().subscribe(
        object : ValueObserver<T>() {
            override fun onSuccess(data: T?) {
                successConsumer.invoke(data)
            }

            override fun onFailure(failMessage: ZenriTecFailMessage) {
                errorConsumer.invoke(failMessage)
            }
        }
    )
}

fun <T> b0_2<T>.subscribeSimple(callback: FailableCallback<T>? = null) {
    applySchedulers().subscribe(
        object : ValueObserver<T>() {
            override fun onSuccess(data: T?) {
                callback?.onSuccess(data)
            }

            override fun onFailure(failMessage: ZenriTecFailMessage) {
                callback?.onFailure(failMessage)
            }
        }
    )
}

/**
 * A null callback still subscribes, and every outcome is then ignored.
 */
fun <T> b0_2<T>.subscribeDisposable(callback: FailableCallback<T>? = null): c_2 {
    return applySchedulers().subscribe(
        { data -> callback?.onSuccess(data) },
        object : FailureConsumer() {
            override fun onFailure(failMessage: ZenriTecFailMessage) {
                callback?.onFailure(failMessage)
            }
        }
    )
}

/**
 * [subscribeListener], [subscribeDirect] and [subscribeWithErrorHandler] called with the stream as
 * their first argument.
 */
@JvmName("subscribeListenerTo")
fun <T> subscribeListener(observable: b0_2<ZenriTecHttpResponse<T>>, callback: FailableCallback<T>? = null) =
    observable.subscribeListener(callback)

@JvmName("subscribeDirectTo")
fun <T> subscribeDirect(observable: b0_2<ZenriTecHttpResponse<T>>, callback: FailableCallback<T>? = null) =
    observable.subscribeDirect(callback)

@JvmName("subscribeWithErrorHandlerTo")
fun <T> subscribeWithErrorHandler(observable: b0_2<ZenriTecHttpResponse<T>>, callback: FailableCallback<T>? = null): c_2 =
    observable.subscribeWithErrorHandler(callback)
