package app.image;

import androidx.annotation.NonNull;

import c1.i_2;
import c1.k_2;

import f1.v_2;

import java.io.File;

/**
 * Wraps the given {@link File} unchanged and accepts every file.
 */
public class FileModelLoaderFactory implements k_2<File, File> {
    /**
     * Width, height and options are ignored, and the model is wrapped as it is.
     */
    @Override
    public v_2<File> a(@NonNull File model, int width, int height, @NonNull i_2 options) {
        return new FileDataFetcher(model);
    }

    /**
     * Returns true even for a file that does not exist.
     */
    @Override
    public boolean b(@NonNull File model, @NonNull i_2 options) {
        return true;
    }
}
