package image.crop;

/**
 * Interface provides progress callback.
 */
public interface ProgressListener {

    /**
     * Notifies progress changed.
     *
     * @param percent The progress value.
     */
    void onProgress(float percent);

}
