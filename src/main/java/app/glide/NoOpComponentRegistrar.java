package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/** An abstract {@link ComponentRegistrar} implementation that provides a no-op for all methods. */
public abstract class NoOpComponentRegistrar implements ComponentRegistrar {
    // Intentional no-op
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
            @NonNull Registry registry) {
    }
}
