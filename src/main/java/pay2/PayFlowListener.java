/*
 * Drives the outer payment flow on top of LifecycleHandler: reporting pay state, starting the flow
 * with an AppInstalledCallback, creating an order for a product type and paying through a named
 * channel. Results arrive only through callbacks, and the single-type import makes PayCallback
 * here mean paycallback.PayCallback, not the same-named pay2 type.
 */
package pay2;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.api.model.ProductType;

import paycallback.AppInstalledCallback;
import paycallback.OrderCallback;
import paycallback.PayCallback;
import paycallback.PayStateCallback;

import app.account.callback.LifecycleHandler;

public interface PayFlowListener extends LifecycleHandler {
    void onPayState(PayStateCallback callback);

    void startPayFlow(@NonNull FragmentActivity fragmentActivity, AppInstalledCallback appInstalledCallback);

    void createOrder(@NonNull FragmentActivity fragmentActivity, @NonNull PayEneity eneity, ProductType productType, OrderCallback orderCallback, PayCallback payCallback);

    void payWithChannel(@NonNull FragmentActivity activity, @NonNull PayEneity eneity, @NonNull String payChannel, PayCallback payCallback);
}
