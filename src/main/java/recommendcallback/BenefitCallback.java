package recommendcallback;

import com.zenritec.sdk.lib.model.FailMessage;

/**
 * Whether the user holds a benefit for one of the recommended apps.
 */
public interface BenefitCallback {
    void onSuccess(boolean hasBenefit);

    void onFail(FailMessage failMessage);
}
