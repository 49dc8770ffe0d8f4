/*
 * Payment operations: pay an order by payway id, pay with a time unit, query or consume an order,
 * and cancel. Results come back through callbacks, which may be null.
 */
package net.melsatia;

import com.zenritec.sdk.lib.pay.api.model.PayEneity;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import paycallback.PayCallback;
import paycallback.PayQrcodeCallback;

public interface PaymentApi {
    void cancelPayment();

    void pay(@Nullable PayEneity order, int paywayId, @Nullable PayQrcodeCallback callback);

    void payWithTimeout(@NotNull String orderId, int paywayID, @Nullable TimeUnit unit, @Nullable PayCallback callback);

    void consumeOrder(@NotNull String type);

    void queryOrder(@Nullable String orderId, @Nullable PayCallback callback);
}
