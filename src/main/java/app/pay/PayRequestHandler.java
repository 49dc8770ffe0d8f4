/*
 * Checks payment requests before passing them to the PaymentApiImpl held in service. An invalid
 * request is reported to its callback and does not reach the delegate. The order methods check the
 * order id, pay checks the entity and the count, and cancelPayment forwards with no check.
 */
package app.pay;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;

import java.util.concurrent.TimeUnit;

import paycallback.PayCallback;
import net.melsatia.PaymentApi;
import paycallback.PayQrcodeCallback;

public class PayRequestHandler extends FailureNotifier implements PaymentApi {
    public PaymentApi service = new PaymentApiImpl();

    /**
     * Returns the first problem found, checking in this order: null entity, empty entity, empty
     * order id. Returns an empty string when all checks pass, which callers test with
     * TextUtils.isEmpty.
     */
    public final String validatePayEneity(PayEneity request) {
        if (request == null) {
            return "payEneity is null";
        }

        if (request.isEmpty()) {
            return "payEneity productId is null";
        }

        if ( TextUtils.isEmpty(request.getOrderId())) {
            return "payEneity orderId is null";
        }

        return "";
    }

    @Override
    public void pay(@Nullable PayEneity payEntity, int i, @Nullable PayQrcodeCallback callback) {
        String errorMessage = validatePayEneity(payEntity);
        if (!TextUtils.isEmpty(errorMessage)) {
            if (callback != null) {
                FailMessage fail = new FailMessage();
                fail.setMessage(errorMessage);
                // These failures carry only a message, unlike notifyFailure, which also sets code
                // 102.
                callback.onFailure(fail);
            }
            return;
        }

        // Rejects a zero or negative count, so i = 0 fails here even when the entity is valid.
        if (i <= 0) {
            if (callback != null) {
                FailMessage fail = new FailMessage();
                fail.setMessage("size is not 0");
                callback.onFailure(fail);
            }
            return;
        }
        service.pay(payEntity, i, callback);
    }

    @Override
    public void payWithTimeout(@NonNull String orderId, int timeout, @Nullable TimeUnit timeUnit, @Nullable PayCallback callback) {
        if (TextUtils.isEmpty(orderId)) {
            // PayCallback is passed as a FailureListener here, so the failure is logged and
            // reported with code 102.
            notifyFailure("orderId is not empty!", callback);
            return;
        }
        service.payWithTimeout(orderId, timeout, timeUnit, callback);
    }

    @Override
    public void queryOrder(@Nullable String orderId, @Nullable PayCallback callback) {
        if (TextUtils.isEmpty(orderId)) {
            notifyFailure("orderId is not empty!", callback);
            return;
        }
        service.queryOrder(orderId, callback);
    }

    @Override
    public void cancelPayment() {
        service.cancelPayment();
    }

    @Override
    public void consumeOrder(@NonNull String orderId) {
        // An empty id is dropped silently because there is no callback to report to.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        service.consumeOrder(orderId);
    }
}
