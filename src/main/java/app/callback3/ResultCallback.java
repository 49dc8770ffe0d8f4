/*
 * Delivers lists of handled successes and failures, either possibly null, or an Exception on
 * failure.
 */
package app.callback3;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ResultCallback {

    void onResult(
            @Nullable List<String> handleSuccessResults,
            @Nullable List<String> handleFailResults);

    void onFailure(@NotNull Exception e);

}
