package paycallback;

import androidx.annotation.Nullable;

import com.zenritec.sdk.lib.pay.api.model.ResumePurchaseResult;

import java.util.List;

/**
 * Receives the outcome of verifying and delivering the store purchases the user owns: code 0 with the
 * product ids delivered, their re-delivery results and the ids the server refused; or a failure code (-1)
 * and message with null lists.
 */
public interface OwnedPurchasesCallback {
    void onResult(int code, @Nullable String message, @Nullable List<String> succeededIds,
                  @Nullable List<ResumePurchaseResult> resumeResults, @Nullable List<String> failedIds);
}
