/*
 * Starts payment through one channel, whose value IHPayType.Channel constrains; results come back
 * through the two callbacks, and PayCallback here is the imported paycallback type, not
 * pay2.PayCallback.
 */
package pay2;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.pay.api.model.IHPayType;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;

import paycallback.OrderCallback;
import paycallback.PayCallback;

public interface PayChannelListener {
    void startChannelPay(@NonNull FragmentActivity activity, @IHPayType.Channel String channel, String payMode, String skuId, String requestCode, @NonNull PayEneity eneity, OrderCallback orderCallback, PayCallback payCallback);
}
