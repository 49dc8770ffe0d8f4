/*
 * Glide decoder from File to File: decode wraps the given File in a FileDataFetcher resource
 * without reading it, ignoring width, height and options.
 */
package app.image;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;

/**
 * Wraps the given {@link File} unchanged and accepts every file.
 */
public class FileModelLoaderFactory implements ResourceDecoder<File, File> {
    @Override
    public Resource<File> decode(@NonNull File model, int width, int height, @NonNull Options options) {
        return new FileDataFetcher(model);
    }

    @Override
    public boolean handles(@NonNull File model, @NonNull Options options) {
        // There is no check of the file or the options, so every File is accepted.
        return true;
    }
}
