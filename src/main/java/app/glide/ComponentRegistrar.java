/*
 * Deprecated contract through which an implementation adds its components to Glide's Registry,
 * given the Context and the Glide instance.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Registers components into Glide's {@link Registry}.
 */
@Deprecated
public interface ComponentRegistrar {

    void registerComponents(
            @NonNull Context context, @NonNull Glide glide,
            @NonNull Registry registry);
}
