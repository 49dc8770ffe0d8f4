/*
 * Holds the string keys "app_extra" and "h5_channels" and one shared INSTANCE.
 */
package app.extras;

import org.jetbrains.annotations.NotNull;

public final class AppExtras {

    @NotNull
    public static final AppExtras INSTANCE = new AppExtras();

    @NotNull
    public static final String APP_EXTRA_KEY = "app_extra";

    @NotNull
    public static final String H5_CHANNELS_KEY = "h5_channels";
}
