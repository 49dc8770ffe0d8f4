package result;

/**
 * Outcome of a call into the web engine (send data to a page, save or fetch files): onSuccess, or
 * onError with an error code (null when there is none) and message.
 */
public interface ResultCallback {
    void onSuccess();

    void onError(Integer code, String message);
}
