package app.router.handler;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import router.RouterCallback;

/**
 * Data provider of the in-process action bus: answers the requests sent for its action
 * (LocalBroadcastHelper.sendRequest) by calling back the requester.
 */
public interface RouterHandler {
    void handle(@NotNull String action, @Nullable Bundle params, @NotNull RouterCallback callback);
}
