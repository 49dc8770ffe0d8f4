package app.sdk.api;

/**
 * Told when the watched audio stream turns silent or audible again (local broadcast
 * "com.zenritec.library.slient", through SilentModelReceiver).
 */
public interface SilentListener {
    void onSilentChanged(boolean silent);
}
