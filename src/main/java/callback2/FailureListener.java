/*
 * Callback for a failed operation, which is given a non-null FailMessage.
 */
package callback2;

import com.zenritec.sdk.lib.model.FailMessage;

import org.jetbrains.annotations.NotNull;

public interface FailureListener {
    /** 错误回调 */
    void onFailure(@NotNull FailMessage error);
}
