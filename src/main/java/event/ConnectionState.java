package event;

/** The connection state handed to a listener's onStateChanged; the socket client reports no states. */
public final class ConnectionState {
    private ConnectionState() {
    }
}
