package paycallback;

import androidx.annotation.Nullable;

import com.zenritec.sdk.lib.pay.api.model.SkuDetails;

import java.util.List;

/**
 * Receives the result of a product query: the products found, or an error code and message.
 */
public interface PayListener {
    void onQuerySuccess(@Nullable List<SkuDetails> result);

    void onQueryFailed(int code, String message);
}
