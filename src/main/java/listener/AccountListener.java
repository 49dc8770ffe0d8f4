package listener;

import com.zenritec.sdk.lib.account.model.third.ThirdPartyInfo;
import com.zenritec.sdk.lib.model.FailMessage;

import java.util.List;

/**
 * Receives the third-party accounts bound to the logged-in account (AccountManager.addAccountListener).
 */
public interface AccountListener {
    void onSuccess(List<ThirdPartyInfo> thirdAccounts);

    void onFailure(FailMessage failMessage);
}
