/*
 * Gives empty bodies for the pay flow, pay UI and channel interfaces, so a subclass overrides only
 * the steps it uses; onPayState is the one method here that does work. startPayFlow and
 * payWithChannel get no body in this class, so a concrete subclass must supply them, which is why
 * the class stays abstract.
 */
package pay2;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.api.model.ProductType;
import com.zenritec.sdk.lib.pay.api.model.SkuListConfig;

import java.util.List;

import paycallback.IapListener;
import paycallback.OrderCallback;
import paycallback.PayDialogCallback;
import paycallback.PayListener;
import paycallback.PayStateCallback;
import paycallback.QueryPurchasedCallback;
import paycallback.SkuCallback;

public abstract class PayListenerAdapter implements PayFlowListener, PayCallback, PayChannelListener {

    /**
     * Calls back synchronously with true, so a caller waiting on pay state continues at once; a
     * null callback throws NullPointerException.
     */
    @Override
    public void onPayState(PayStateCallback callback) {
        // Report completion right away.
        callback.onResult(true);
    }

    /**
     * Written as paycallback.PayCallback in full because this file does not import it, and the
     * bare name would mean pay2.PayCallback from this package.
     */
    @Override
    public void createOrder(@NonNull FragmentActivity fragmentActivity, @NonNull PayEneity eneity, ProductType productType, OrderCallback orderCallback, paycallback.PayCallback callback) {

    }

    @Override
    public void showPayDialog(FragmentActivity fragmentActivity, PayDialogCallback dialogCallback) {

    }

    @Override
    public void openPayPage(Activity activity, String url) {

    }

    @Override
    public void onPayResult(IapListener iapListener) {

    }

    @Override
    public void closePayPage(Activity activity) {

    }

    /**
     * Parameter names differ from PayChannelListener's skuId and requestCode; Java binds by
     * position, so the fourth and fifth arguments carry those same values.
     */
    @Override
    public void startChannelPay(@NonNull FragmentActivity fragmentActivity, String payChannel, String payMode, String googleProductId, String wxSubscribeProductId, @NonNull PayEneity eneity, OrderCallback orderCallback, paycallback.PayCallback callback) {

    }

    @Override
    public void showChannels(FragmentActivity fragmentActivity, List<String> channelList, ProductType productType, PayListener payListener) {

    }

    @Override
    public void requestWxPay(FragmentActivity fragmentActivity, String code, SkuCallback callback) {

    }

    @Override
    public void showProducts(FragmentActivity fragmentActivity, List<SkuListConfig> configList, PayListener payListener) {

    }

    @Override
    public void onPayCancel() {

    }

    @Override
    public void queryOrder(ProductType productType, QueryPurchasedCallback callback) {

    }
}
