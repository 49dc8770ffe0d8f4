package app.image;

import java.io.File;

import m1.l_2;

/**
 * Holds a local {@link File}.
 */
public class FileDataFetcher extends l_2<File> {
    /**
     * The File goes to the superclass unchanged, and its existence is not checked here.
     */
    public FileDataFetcher(File data) {
        super(data);
    }
}
