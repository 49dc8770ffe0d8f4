package callback;

/**
 * Told when the launch ad closes, with the reason it closed.
 */
public interface AdCallback {
    void onClose(int closeReason);
}
