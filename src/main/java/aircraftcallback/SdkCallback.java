package aircraftcallback;

/**
 * Told when the sibling-app list and its resource packages have been fetched again.
 */
public interface SdkCallback {
    void onCompleted(boolean success);
}
