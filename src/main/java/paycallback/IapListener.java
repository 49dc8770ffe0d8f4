package paycallback;

import androidx.annotation.NonNull;

import com.zenritec.sdk.lib.pay.api.model.PayResultMessage;

/**
 * Receives store purchase results that arrive on their own (resumed or re-delivered purchases).
 */
public interface IapListener {
    void onIapResult(@NonNull PayResultMessage payResultMessage);
}
