/*
 * Routes to a path with an optional Bundle, either returning an ActionResult at once or reporting
 * it later through RouteCallback, which also gets the path back.
 */
package route;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import routing.ActionResult;

public interface Router {
    @NotNull
    ActionResult navigate(@NotNull String path, @Nullable Bundle bundle);

    void navigateAsync(@NotNull String path, @Nullable Bundle bundle, @NotNull RouteCallback callback);

    interface RouteCallback {
        void onRouteResult(@NotNull String path, @NotNull ActionResult result);
    }
}
