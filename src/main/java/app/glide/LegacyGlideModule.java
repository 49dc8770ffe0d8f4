/*
 * Deprecated contract combining component registration with builder configuration, so one
 * implementation serves as both ComponentRegistrar and GlideConfigurer; the overrides here only
 * restate the inherited signatures.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

/**
 * Registers components with Glide and applies options to the {@link GlideBuilder}.
 */
@Deprecated
public interface LegacyGlideModule extends ComponentRegistrar, GlideConfigurer {
    @Override
    void registerComponents(@NonNull Context context, @NonNull Glide glide,
            @NonNull Registry registry);

    @Override
    void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);
}
