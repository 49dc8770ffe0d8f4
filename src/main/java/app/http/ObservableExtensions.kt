/*
 * Subscribes RxJava streams and turns their outcomes into callbacks. Streams of
 * ZenriTecHttpResponse go through ResponseObserver or ResponseConsumer, which send a successful
 * response's result to onSuccess and a failed one to onFailure as a ZenriTecFailMessage. Streams
 * of plain values go through ValueObserver or a lambda, where every item is a success.
 * ErrorConverter turns stream errors into a ZenriTecFailMessage for the same failure callback.
 * Only subscribeWithErrorHandler and subscribeDisposable return a Disposable.
 */
package app.http

import app.schedulers.ComputationSchedulerTransformer
import app.schedulers.IoSchedulerTransformer
import app.schedulers.NewThreadSchedulerTransformer
import app.schedulers.TrampolineSchedulerTransformer
import callback.FailableCallback
import io.reactivex.Observable
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.disposables.Disposable

/**
 * Every subscribe helper here except subscribeDirect uses this step; IoSchedulerTransformer
 * decides which threads are used.
 */
fun <R> Observable<R>.applySchedulers(): Observable<R> {
    return compose(IoSchedulerTransformer())
}

/**
 * The result, which may be null, goes to responseAction. Failed responses and stream errors pass
 * their code and message to onFailure, and are dropped when onFailure is null.
 */
fun <T> Observable<ZenriTecHttpResponse<T>>.subscribeResponse(
    responseAction: (T?) -> Unit,
    onFailure: ((Int, String?) -> Unit)? = null,
) {
    applySchedulers().subscribe(
        object : ResponseObserver<T>() {
            override fun onSuccess(data: T?) {
                responseAction.invoke(data)
            }

            override fun onFailure(failMessage: ZenriTecFailMessage) {
                onFailure?.invoke(failMessage.code, failMessage.message)
            }
        }
    )
}

/**
 * One callback handles both outcomes. A success arrives as (0, null, data), and a failed response
 * with code 5 and message "busy" arrives as (5, "busy", null).
 */
fun <T> Observable<ZenriTecHttpResponse<T>>.subscribeCallbackWithCode(
    callback: (Int, String?, T?) -> Unit,
) {
    applySchedulers().subscribe(
        object : ResponseObserver<T>() {
            override fun onSuccess(data: T?) {
                callback.invoke(0, null, data)
            }

            override fun onFailure(failMessage: ZenriTecFailMessage) {
                callback.invoke(failMessage.code, failMessage.message, null)
            }
        }
    )
}

fun <T> Observable<ZenriTecHttpResponse<T>>.subscribeListener(
    callback: FailableCallback<T>? = null,
) {
    // The observer keeps no Disposable, so this subscription cannot be cancelled from here; use
    // subscribeWithErrorHandler when the caller needs that.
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

fun <T> Observable<ZenriTecHttpResponse<T>>.subscribeObserver(
    observer: ResponseObserver<T>,
) {
    applySchedulers().subscribe(observer)
}

/**
 * Same as subscribeListener but without applySchedulers, so callbacks run on whatever scheduler
 * the upstream already uses.
 */
fun <T> Observable<ZenriTecHttpResponse<T>>.subscribeDirect(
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
 * Returns the Disposable result so the caller can keep it. Both failed responses and stream errors go to
 * callback.onFailure.
 */
fun <T> Observable<ZenriTecHttpResponse<T>>.subscribeWithErrorHandler(
    callback: FailableCallback<T>? = null,
): Disposable {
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

/**
 * Like applySchedulers but composes the computation transformer; the new-thread and trampoline
 * variants below follow the same pattern.
 */
fun <R> Observable<R>.applyComputationSchedulers(): Observable<R> {
    return compose(ComputationSchedulerTransformer())
}

/**
 * Subscribes on Schedulers.io() and blocks the calling thread until the first response arrives. A
 * stream error is rethrown, and an empty stream throws NoSuchElementException.
 */
fun <T> Observable<ZenriTecHttpResponse<T>>.blockingFirstResponse(): ZenriTecHttpResponse<T> {
    return subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingFirst()
}

fun <R> Observable<R>.applyNewThreadSchedulers(): Observable<R> {
    return compose(NewThreadSchedulerTransformer())
}

fun <R> Observable<R>.applyTrampolineSchedulers(): Observable<R> {
    return compose(TrampolineSchedulerTransformer())
}

/**
 * For plain values rather than ZenriTecHttpResponse. Every value is a success, and only stream
 * errors reach errorConsumer.
 */
fun <T> Observable<T>.subscribeSuccessError(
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

/**
 * Callback form of subscribeSuccessError; with a null callback, items and errors are both ignored.
 */
fun <T> Observable<T>.subscribeSimple(callback: FailableCallback<T>? = null) {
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
 * Unlike subscribeSimple, this returns the Disposable. The lambda and FailureConsumer form
 * subscribe(onNext, onError), so stream errors reach callback.onFailure.
 */
fun <T> Observable<T>.subscribeDisposable(callback: FailableCallback<T>? = null): Disposable {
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
fun <T> subscribeListener(observable: Observable<ZenriTecHttpResponse<T>>, callback: FailableCallback<T>? = null) =
    observable.subscribeListener(callback)

@JvmName("subscribeDirectTo")
fun <T> subscribeDirect(observable: Observable<ZenriTecHttpResponse<T>>, callback: FailableCallback<T>? = null) =
    observable.subscribeDirect(callback)

@JvmName("subscribeWithErrorHandlerTo")
fun <T> subscribeWithErrorHandler(observable: Observable<ZenriTecHttpResponse<T>>, callback: FailableCallback<T>? = null): Disposable =
    observable.subscribeWithErrorHandler(callback)
