package paycallback;

/**
 * Told whether a pay channel is ready to take a payment.
 */
public interface PayStateCallback {
    void onResult(boolean ready);
}
