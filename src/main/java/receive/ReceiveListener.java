package receive;

import com.zenritec.sdk.lib.model.FailMessage;

/** The user's benefits were fetched again (isBindMobile: the list may be shown). */
public interface ReceiveListener {
    void onFailure(FailMessage failMessage);

    void onSuccess(boolean isBindMobile);
}
