package sim.connection;

/**
 * Receives connection failures through onError, and separately the disconnect notice.
 */
public interface ConnectionListener {

    void onError(Exception e);

    void disconnect();

}
