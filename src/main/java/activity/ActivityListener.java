/*
 * Callback that receives a non-null Activity once it is ready.
 */
package activity;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

public interface ActivityListener {
   void onActivityReady(@NotNull Activity activity);
}
