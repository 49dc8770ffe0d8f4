package paycallback;

/**
 * Told the pay page address of a QR-code payment once the channel has made it, so the caller can
 * show it as a QR code.
 */
public interface PayEventCallback {
    void onPayUrl(String url);
}
