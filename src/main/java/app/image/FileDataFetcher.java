package app.image;

import java.io.File;

import com.bumptech.glide.load.resource.SimpleResource;

/**
 * Holds a local {@link File}.
 */
public class FileDataFetcher extends SimpleResource<File> {
    /**
     * The File goes to the superclass unchanged, and its existence is not checked here.
     */
    public FileDataFetcher(File data) {
        super(data);
    }
}
