/*
 * Declares the payment entry points layered on PayOperations and SyncListenerBase: starting a
 * payment, querying and polling orders, refunds, balance lookup, restoring purchases, cancelling,
 * refreshing channels and channel-based checkout. Every method returns void, so results come back
 * only through the callback passed in. Most parameters are annotated nullable, so implementations
 * must tolerate null activities, entities and callbacks.
 */
package pay;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.pay.api.model.IHPayType;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.api.model.ProductType;

import base.SyncListenerBase;

import paycallback.PayCallback;

import paycallback.PayQrcodeCallback;

import paycallback.PayEventCallback;
import paycallback.QrPayCallback;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PayApi extends PayOperations, SyncListenerBase {
    /**
     * The channel string is restricted by the IHPayType.Channel annotation, and startPayment takes
     * both a PayEventCallback and a PayCallback.
     */
    void startPayment(@Nullable FragmentActivity activity, @IHPayType.Channel @Nullable String who, @Nullable PayEneity payEneity, @Nullable ProductType productType, @Nullable PayEventCallback payEventCallback, @Nullable PayCallback payCallback, @Nullable String customerId);

    void queryOrder(@Nullable PayEneity payEneity, int maxRetries, @Nullable PayQrcodeCallback triggeredByApi);

    /**
     * userId here, both submitRefund arguments and cancelOrder's argument are the only parameters
     * annotated NotNull in this interface.
     */
    void pollOrderStatus(@NotNull String userId, int maxRetries, @Nullable TimeUnit callback, @Nullable PayCallback payCallback);

    void refreshChannels();

    void submitRefund(@NotNull String skuOrOrderId, long refundSource, @NotNull QrPayCallback qrPayCallback);

    void queryBalance(@Nullable String orderId, @Nullable PayCallback payCallback);

    void restorePurchases();

    void cancelOrder(@NotNull String delayMillis);

    void payWithChannel(@Nullable FragmentActivity activity, @IHPayType.Channel @Nullable String payChannel, @Nullable PayEneity payEneity, @Nullable ProductType productType, @Nullable PayCallback payCallback);

    void checkout(@Nullable FragmentActivity activity, @IHPayType.Channel @Nullable String orderId, @Nullable PayEneity payEneity, @Nullable PayCallback callback);
}
