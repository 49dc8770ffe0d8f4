package transport;

/** The address of a socket server: its host (a literal address or a name) and its port. */
public class Connection {
    private final String ip;
    private final int port;

    public Connection(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
