package qrpay

import com.zenritec.sdk.lib.pay.model.QueryOrderStatus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import pay.PayThirdProxy
import pay2.PayServiceLocator
import paycallback.QrPayCallback
import java.util.concurrent.TimeUnit

/**
 * Polls the pay server (query_pay_status) for the pay state of one QR-code order every few
 * seconds until it is paid or the timeout has passed, and tells the callback held at that moment
 * (on the main thread). One order at a time: start stops any earlier polling. A failed request
 * does not end the polling; the next tick asks again.
 */
object QrPayPoller {

    private const val INTERVAL_SECONDS = 3L

    private const val DEFAULT_TIMEOUT_SECONDS = 300L

    @Volatile
    private var callback: QrPayCallback? = null

    @Volatile
    private var timeoutSeconds = DEFAULT_TIMEOUT_SECONDS

    private var polling: Disposable? = null

    @JvmStatic
    fun setCallback(callback: QrPayCallback?) {
        this.callback = callback
    }

    /**
     * How long the next start polls, in seconds.
     */
    @JvmStatic
    fun setTimeout(seconds: Long) {
        timeoutSeconds = seconds
    }

    @JvmStatic
    @Synchronized
    fun start(orderId: String, callback: QrPayCallback) {
        stop()
        this.callback = callback
        val uid = PayThirdProxy.getInstance().userId
        polling = Observable.interval(0, INTERVAL_SECONDS, TimeUnit.SECONDS)
            .takeUntil(Observable.timer(timeoutSeconds, TimeUnit.SECONDS))
            .concatMap {
                PayServiceLocator.getPayService().queryPayStatus(uid, orderId, null)
                    .subscribeOn(Schedulers.io())
                    .onErrorResumeNext(Observable.empty())
            }
            .filter { it.isSuccess && it.result?.isPaid == true }
            .map { it.result!! }
            .firstElement()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { status: QueryOrderStatus -> this.callback?.onPaid(status) },
                { this.callback?.onTimeout() },
                { this.callback?.onTimeout() }
            )
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        polling?.dispose()
        polling = null
    }
}
