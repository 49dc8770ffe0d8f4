package event;

/** The message handed to a listener's onMessageReceived; the socket client hands on none. */
public final class Message {
    private Message() {
    }
}
