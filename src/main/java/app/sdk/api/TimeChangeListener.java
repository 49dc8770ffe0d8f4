package app.sdk.api;

/**
 * Told when the SDK's clock offset to the server has been set or the device time changed
 * (local broadcast "com.zenritec.library.timechanged", through TimeChangeReceiver).
 */
public interface TimeChangeListener {
    void onTimeChanged();
}
