package benefitcallback;

import androidx.annotation.NonNull;

import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.module.benefit.model.IHBenefitEvents;

import java.util.List;

/** The benefit events of this user and device. */
public interface BenefitEventsCallback {
    void onFail(@NonNull FailMessage failMessage);

    void onSuccess(@NonNull List<IHBenefitEvents> events);
}
