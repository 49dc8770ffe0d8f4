package callback;

/**
 * Receives a yes/no outcome.
 */
public interface BooleanCallback {
    void onResult(boolean result);
}
