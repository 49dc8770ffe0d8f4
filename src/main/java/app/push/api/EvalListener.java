/*
 * Callbacks for an evaluation session: start, results and progress keyed by evaluation id, errors
 * as code and message, end, and stop.
 */
package app.push.api;

import push.permission.BaseListener;

import org.jetbrains.annotations.NotNull;

public interface EvalListener extends BaseListener {
    void onStart();

    void onResult(@NotNull String evalId, @NotNull String evalJson);

    void onEnd();

    void onError(@NotNull String errCode, @NotNull String errMsg);

    void onProgress(@NotNull String evalId, @NotNull String peerId);

    void stop();
}
