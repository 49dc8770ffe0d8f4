/*
 * Declares the user-facing steps of a payment: showing a pay dialog, opening and closing a pay
 * page by URL, offering channels or products, requesting Wx pay, cancelling and querying an order.
 * Every method returns void, so outcomes travel back only through the listener or callback passed
 * in. Inside package pay2 this name hides paycallback.PayCallback, which other files here reach by
 * import or by full name.
 */
package pay2;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.pay.api.model.ProductType;
import com.zenritec.sdk.lib.pay.api.model.SkuListConfig;

import java.util.List;

import paycallback.IapListener;
import paycallback.PayDialogCallback;
import paycallback.PayListener;
import paycallback.QueryPurchasedCallback;
import paycallback.SkuCallback;

public interface PayCallback {
    void showPayDialog(FragmentActivity activity, PayDialogCallback callback);

    void openPayPage(Activity activity, String url);

    void onPayResult(IapListener listener);

    void closePayPage(Activity activity);

    void showChannels(FragmentActivity activity, List<String> payChannels, ProductType productType, PayListener payListener);

    void requestWxPay(FragmentActivity activity, String ecomAppId, SkuCallback skuCallback);

    void showProducts(FragmentActivity activity, List<SkuListConfig> skuIdList, PayListener payListener);

    void onPayCancel();

    void queryOrder(ProductType productType, QueryPurchasedCallback purchasedCallback);
}
