/*
 * Callback for a successful operation, which is given a non-null ResultMessage.
 */
package callback2;

import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;

import org.jetbrains.annotations.NotNull;

public interface SuccessListener {
    /** 成功回调 */
    void onSuccess(@NotNull ResultMessage code);
}
