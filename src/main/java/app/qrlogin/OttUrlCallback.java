/*
 * Two-outcome callback shaped like OttLoginCallback: a FailMessage or an OttLoginUrlbean.
 */
package app.qrlogin;

import com.zenritec.sdk.lib.account.model.ott.OttLoginUrlbean;
import com.zenritec.sdk.lib.model.FailMessage;

public interface OttUrlCallback {
    void onFailure(FailMessage failMessage);

    void onSuccess(OttLoginUrlbean urlBean);
}
