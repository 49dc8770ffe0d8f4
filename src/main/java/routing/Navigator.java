/*
 * Route navigation contract: navigateTo and resolveRoute return a non-null ActionResult directly,
 * while navigateForResult and navigateBack report through a Router.RouteCallback.
 */
package routing;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import route.Router;

public interface Navigator {
    @NotNull
    ActionResult navigateTo(@NotNull String action, @Nullable Bundle bundle);

    void navigateForResult(@NotNull String source, @Nullable Bundle requestCode, @NotNull Router.RouteCallback callback);

    void navigateBack(@NotNull String action, @NotNull Router.RouteCallback callback);

    @NotNull
    ActionResult resolveRoute(@NotNull String action);
}
