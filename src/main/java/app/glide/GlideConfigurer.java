package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

/**
 * Applies options to the {@link GlideBuilder} before Glide is built.
 */
@Deprecated
public interface GlideConfigurer {

    void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);
}
