/*
 * Polls and single queries share one registry of running polls keyed by order id. payWithTimeout
 * first drops any poll already held for that order, then starts a new one and files its
 * Disposable. The poll removes its own entry when it ends, and consumeOrder or cancelPayment
 * dispose entries from outside. pay and queryOrder make one request each and keep nothing. A paid
 * order is reported through toPayResult, and a server failure goes through
 * PayOrderHelper.toFailMessage before the callback hears it.
 */
package app.pay;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.api.model.PayResultMessage;
import com.zenritec.sdk.lib.pay.model.PayQrcodebean;
import com.zenritec.sdk.lib.pay.model.QrPreparePayUrl;
import com.zenritec.sdk.lib.pay.model.QueryOrderStatus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import app.error.ErrorConverter;
import app.http.ObservableExtensionsKt;
import app.pay3.PayOrderHelper;
import app.qrcode.QrCodeUtils;
import callback.FailableCallback;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import net.melsatia.PaymentApi;
import pay.PayThirdProxy;
import pay2.PayServiceLocator;
import paycallback.PayCallback;
import paycallback.PayQrcodeCallback;

/**
 * The QR-code payment calls behind PayRequestHandler, against the pay server: pay asks for the
 * order's pay page (get_qrpay_url_safe) and draws it as a QR code of the asked size; queryOrder asks
 * once for the order's pay state (query_pay_status); payWithTimeout asks again every interval until
 * the order is paid; consumeOrder stops polling one order and cancelPayment stops all polling.
 * Requests go as the user PayThirdProxy holds; answers come on the main thread.
 */
public class PaymentApiImpl implements PaymentApi {

    /**
     * Used when payWithTimeout gets a non-positive interval; the unit is then seconds, whatever
     * unit was passed.
     */
    private static final int DEFAULT_INTERVAL_SECONDS = 3;

    /**
     * One running poll per order id. The map is concurrent because the main-thread handlers in
     * payWithTimeout remove entries, while whichever thread calls consumeOrder also removes them.
     */
    private final Map<String, Disposable> polls = new ConcurrentHashMap<>();

    @Override
    public void cancelPayment() {
        // The map's key iterator is weakly consistent, so removing entries through consumeOrder
        // while walking the keys does not throw. A poll added during the walk may or may not be
        // cancelled.
        for (String orderId : polls.keySet()) {
            consumeOrder(orderId);
        }
    }

    @Override
    public void pay(@Nullable PayEneity order, int size, @Nullable PayQrcodeCallback callback) {
        // A null order ends the call without telling the callback.
        if (order == null) {
            return;
        }
        Observable<ZenriTecHttpResponse<QrPreparePayUrl>> request = PayServiceLocator.getPayService().getQrPayUrl(
                PayThirdProxy.getInstance().getUserId(),
                order.getOrderId(),
                order.getProductId(),
                order.getQuantityStr(),
                order.getCountry(),
                order.getCurrency(),
                order.getLocalPrice(),
                order.getSafeInfo(),
                order.getProductName(),
                order.getProductDesc(),
                null);
        // The request runs even with a null callback; its answer is then dropped in onSuccess and
        // onFailure.
        ObservableExtensionsKt.subscribeWithErrorHandlerTo(request, new FailableCallback<QrPreparePayUrl>() {
            @Override
            public void onSuccess(@Nullable QrPreparePayUrl result) {
                if (callback == null) {
                    return;
                }
                String url = result == null ? null : result.getQrpay_url();
                // A null result and an empty url both end as failure 102, so the QR step never
                // gets an empty text.
                if (TextUtils.isEmpty(url)) {
                    callback.onFailure(new FailMessage(102, "qrpay url is empty"));
                    return;
                }
                // The bitmap is drawn at the caller's size and handed back with the order id and
                // the url it encodes.
                Bitmap bitmap = QrCodeUtils.createQrBitmap(url, size);
                callback.onQrcodeReady(new PayQrcodebean(order.getOrderId(), url, bitmap));
            }

            @Override
            public void onFailure(@NonNull ZenriTecFailMessage failMessage) {
                if (callback != null) {
                    callback.onFailure(PayOrderHelper.toFailMessage(failMessage));
                }
            }
        });
    }

    @Override
    public void payWithTimeout(@NonNull String orderId, int interval, @Nullable TimeUnit unit, @Nullable PayCallback callback) {
        // Disposes any poll already running for this order id, so a second call restarts polling
        // instead of running two polls that would both call back.
        consumeOrder(orderId);
        // A non-positive interval falls back to 3 seconds, and the given unit is honoured only
        // with a positive interval. Example: interval 5 with unit null polls every 5 seconds;
        // interval 0 with unit MILLISECONDS polls every 3 seconds.
        long period = interval > 0 ? interval : DEFAULT_INTERVAL_SECONDS;
        TimeUnit periodUnit = interval > 0 && unit != null ? unit : TimeUnit.SECONDS;
        String uid = PayThirdProxy.getInstance().getUserId();
        // The first query goes out at once (initial delay 0). concatMap runs the queries one after
        // another. A query that errors becomes no item, so a network error just waits for the next
        // tick rather than ending the poll.
        Disposable poll = Observable.interval(0, period, periodUnit)
                .concatMap(tick -> PayServiceLocator.getPayService().queryPayStatus(uid, orderId, null)
                        .subscribeOn(Schedulers.io())
                        .onErrorResumeNext(Observable.empty()))
                .filter(response -> {
                    // A server answer that is not a success passes the filter, so it stops polling
                    // and is reported as a failure below. A successful answer passes only when the
                    // order is paid; otherwise polling goes on.
                    if (!response.isSuccess()) {
                        return true;
                    }
                    QueryOrderStatus status = response.getResult();
                    return status != null && status.isPaid();
                })
                .firstElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // firstElement ends the poll after the first answer that passes the filter and
                    // disposes the interval. The entry is dropped so consumeOrder has nothing left
                    // to dispose.
                    polls.remove(orderId);
                    if (callback == null) {
                        return;
                    }
                    if (response.isSuccess()) {
                        callback.onPaySuccess(toPayResult(orderId, response.getResult()));
                    } else {
                        callback.onPayFail(new FailMessage(response.getCode(), response.getMessage()));
                    }
                }, throwable -> {
                    // An error that still reaches the subscriber also ends the poll. It is
                    // converted through ErrorConverter before reaching the callback.
                    polls.remove(orderId);
                    if (callback != null) {
                        callback.onPayFail(PayOrderHelper.toFailMessage(ErrorConverter.convert(throwable)));
                    }
                });
        // Filed after subscribing; consumeOrder and cancelPayment use this entry to stop the poll
        // from outside.
        polls.put(orderId, poll);
    }

    @Override
    public void consumeOrder(@NonNull String orderId) {
        Disposable poll = polls.remove(orderId);
        if (poll != null) {
            poll.dispose();
        }
    }

    @Override
    public void queryOrder(@Nullable String orderId, @Nullable PayCallback callback) {
        ObservableExtensionsKt.subscribeWithErrorHandlerTo(
                PayServiceLocator.getPayService().queryPayStatus(PayThirdProxy.getInstance().getUserId(), orderId, null),
                new FailableCallback<QueryOrderStatus>() {
                    @Override
                    public void onSuccess(@Nullable QueryOrderStatus result) {
                        if (callback == null) {
                            return;
                        }
                        if (result != null && result.isPaid()) {
                            callback.onPaySuccess(toPayResult(orderId, result));
                        } else {
                            // An answer without a paid state becomes a failure carrying the
                            // order's status, or -1 when no status came back. The raw status is
                            // attached for the caller.
                            FailMessage fail = new FailMessage(result == null ? -1 : result.getStatus(), "order not paid");
                            fail.setResult(result);
                            callback.onPayFail(fail);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ZenriTecFailMessage failMessage) {
                        if (callback != null) {
                            callback.onPayFail(PayOrderHelper.toFailMessage(failMessage));
                        }
                    }
                });
    }

    private static PayResultMessage toPayResult(String orderId, QueryOrderStatus status) {
        PayResultMessage message = new PayResultMessage();
        message.setCode("0");
        message.setMsg("success");
        // The server's order id wins when present; otherwise the id the caller asked about is
        // used, which can be null when it comes from queryOrder.
        message.setOrderId(status != null && status.getOrder_id() != null ? status.getOrder_id() : orderId);
        return message;
    }
}
