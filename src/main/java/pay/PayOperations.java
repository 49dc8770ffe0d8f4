/*
 * Declares channel-level payment operations, also acting as a release handler and activity-result
 * receiver: purchase requests and restores, product and channel queries, channel login and
 * settings, payment launch, order verification and service binding. Every method returns void.
 * Most take a FragmentActivity or Activity, and many report through a listener or callback passed
 * alongside.
 */
package pay;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.pay.api.model.IHPayType;
import com.zenritec.sdk.lib.pay.api.model.ProductType;
import com.zenritec.sdk.lib.pay.api.model.SkuListConfig;

import java.util.List;

import app.account.callback.ActivityResultReceiver;
import app.account.callback.ReleaseHandler;

import paycallback.AppInstalledCallback;
import paycallback.IapListener;
import paycallback.PayListener;
import paycallback.QueryPurchasedCallback;
import paycallback.SkuCallback;

public interface PayOperations extends ReleaseHandler, ActivityResultReceiver {
    void requestPurchases(FragmentActivity activity, List<String> inappProductIds, PayListener payListener);

    void startChannelLogin(Activity activity, @IHPayType.Channel String payChannel, String customerId);

    void restoreProducts(FragmentActivity activity, List<String> inappProductIds, ProductType inapp, PayListener payListener);

    /**
     * queryProducts is the only method whose parameters are all annotated NonNull, and it takes
     * SkuListConfig entries instead of plain id strings.
     */
    void queryProducts(@NonNull FragmentActivity activity, @NonNull String orderId, @NonNull List<SkuListConfig> skuList, @NonNull PayListener payListener);

    void openChannelSettings(Activity activity, @IHPayType.Channel String payChannel);

    void queryChannel(@IHPayType.Channel String payChannel, IapListener tencentPay);

    void launchPayment(FragmentActivity activity, @IHPayType.Channel String sku, AppInstalledCallback appInstalledCallback);

    void verifyOrder(FragmentActivity activity, @NonNull String googlePlay, SkuCallback skuCallback);

    void queryProductDetails(FragmentActivity activity, String orderId, List<String> inappProductIds, ProductType skuType, PayListener payListener);

    void bindPayService(@IHPayType.Channel String sku, ProductType skuType, QueryPurchasedCallback queryPurchasedCallback);

    /**
     * isChannelAvailable returns void and takes no callback, so it gives no result directly to its
     * caller.
     */
    void isChannelAvailable(@IHPayType.Channel String payChannel);
}
