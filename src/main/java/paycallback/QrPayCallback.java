package paycallback;

import com.zenritec.sdk.lib.pay.model.QueryOrderStatus;

/**
 * Told how polling a QR-code order ended: paid (with the order status), or not paid before the
 * timeout.
 */
public interface QrPayCallback {
    void onPaid(QueryOrderStatus status);

    void onTimeout();
}
