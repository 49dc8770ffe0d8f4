/*
 * Reports an OTT login outcome as either a FailMessage or an OttLoginUrlbean.
 */
package app.qrlogin;

import com.zenritec.sdk.lib.account.model.ott.OttLoginUrlbean;
import com.zenritec.sdk.lib.model.FailMessage;

public interface OttLoginCallback {
    void onFailure(FailMessage failMessage);

    void onSuccess(OttLoginUrlbean loginUrlBean);
}
