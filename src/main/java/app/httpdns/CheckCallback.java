package app.httpdns;

/**
 * Receives the outcome of {@link DnsResolver#verify}: whether the reply's signature checked out.
 */
public interface CheckCallback {
    void onCheck(boolean pass);
}
