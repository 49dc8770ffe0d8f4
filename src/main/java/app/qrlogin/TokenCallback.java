/*
 * Reports a token request outcome; the token and the failure message may each be null.
 */
package app.qrlogin;

import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;

import org.jetbrains.annotations.Nullable;

public interface TokenCallback {
    void onSuccess(@Nullable String token);

    void onFailure(@Nullable ZenriTecFailMessage errorResponse);
}
