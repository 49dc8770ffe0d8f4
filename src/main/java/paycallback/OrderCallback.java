package paycallback;

import net.melsatia.NetworkCallback;

/**
 * Receives the server's answer to an order a pay channel creates: the raw prepare body, or the
 * failure.
 */
public interface OrderCallback extends NetworkCallback<String> {
}
