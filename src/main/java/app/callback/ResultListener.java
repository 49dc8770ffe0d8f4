/*
 * Single-method callback that delivers a non-null ReportProto.ErrorInfo together with a non-null
 * ServiceProto.CheckResult2.
 */
package app.callback;

import engine.service.ReportProto;
import engine.service.ServiceProto;

import org.jetbrains.annotations.NotNull;

public interface ResultListener {
    void onResult(@NotNull ReportProto.ErrorInfo errorInfo, @NotNull ServiceProto.CheckResult2 checkResult);
}
