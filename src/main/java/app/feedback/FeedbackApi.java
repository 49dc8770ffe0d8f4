/*
 * Contract for feedback networking helpers that turn a parameter map into a full URL, an encoded
 * form, JSON or a query string, and that also expose a user agent and take a logging callback.
 */
package app.feedback;

import callback.BooleanCallback;
import base.SyncListenerBase;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FeedbackApi extends SyncListenerBase {

    @NotNull
    <T> String buildUrl(@NotNull String url, @Nullable Map<String, ? extends T> paramsMap);

    void setLogger(@NotNull BooleanCallback logFun);

    @NotNull
    String getUserAgent();

    /**
     * This is the only converter whose result may be null; every converter accepts a null map.
     */
    @Nullable
    <T> String encodeParams(@Nullable Map<String, ? extends T> params);

    @NotNull
    <T> String toJson(@Nullable Map<String, ? extends T> params);

    @NotNull
    <T> String toQueryString(@Nullable Map<String, ? extends T> params);

}
