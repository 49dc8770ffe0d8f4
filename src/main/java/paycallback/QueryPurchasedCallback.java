package paycallback;

import com.zenritec.sdk.lib.pay.api.model.PurchasedProduct;

import java.util.List;

/**
 * Receives the products the user owns in the store, or the exception that stopped the query.
 */
public interface QueryPurchasedCallback {
    void onSuccess(List<PurchasedProduct> purchasedProducts);

    void onFailure(Exception e);
}
