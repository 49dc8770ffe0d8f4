package pickercallback;

/**
 * Receives the path of the picked or captured image, saved as a JPEG file ("" when nothing was picked).
 */
public interface ImagePathCallback {
    void onImagePath(String imagePath);
}
