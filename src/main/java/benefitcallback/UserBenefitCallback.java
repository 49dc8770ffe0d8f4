package benefitcallback;

import com.zenritec.sdk.lib.model.FailMessage;

/** Whether this device has a benefit waiting. */
public interface UserBenefitCallback {
    void onFail(FailMessage failMessage);

    void onSuccess(boolean isActived);
}
