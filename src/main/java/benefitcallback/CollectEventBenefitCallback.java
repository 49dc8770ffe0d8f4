package benefitcallback;

import androidx.annotation.NonNull;

import com.zenritec.sdk.lib.model.FailMessage;

/** The answer to collecting one event's benefit: its English and Chinese messages. */
public interface CollectEventBenefitCallback {
    void onFail(@NonNull FailMessage failMessage);

    void onSuccess(@NonNull String enTips, @NonNull String cnTips);
}
