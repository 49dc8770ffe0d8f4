/*
 * Registers Kotlin callbacks against an action string; each callback receives a String and an
 * ActionResult and returns Unit.
 */
package routing;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CallbackRegistrar {
    void registerCallback(
            @NotNull String action,
            @NotNull Function2<? super String, ? super ActionResult, Unit> callback
    );

    /**
     * Same as registerCallback but also passes an optional Bundle.
     */
    void registerCallbackWithBundle(
            @NotNull String action,
            @Nullable Bundle bundle,
            @NotNull Function2<? super String, ? super ActionResult, Unit> callback
    );
}
