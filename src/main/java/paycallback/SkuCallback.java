package paycallback;

import com.zenritec.sdk.lib.pay.api.model.ResumePurchaseResult;

/**
 * Receives the outcome of re-delivering one store purchase.
 */
public interface SkuCallback {
    void onResult(ResumePurchaseResult result);
}
