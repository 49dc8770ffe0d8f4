package client;

import manager.SpeechSocketConnection;
import transport.Connection;
import transport.TransferListener;

/**
 * Makes socket connections. The system property {@value #LOCAL_HOST_PROPERTY} ("host:port") sends the speech
 * connection to that server instead of the one the code names (the stand-in on this machine for runs and tests).
 */
public class SocketClient {
    public static final String LOCAL_HOST_PROPERTY = "zenritec.speech.host";

    private final Connection address;

    private SocketClient(Connection address) {
        this.address = address;
    }

    public static SocketClient create(Connection address) {
        return new SocketClient(address);
    }

    public SpeechSocketConnection withOptions(TransferListener options) {
        return new SpeechSocketConnection(address, options);
    }
}
