/*
 * Callback contract for connection lifecycle events: start, state changes, received and sent
 * messages, read and write failures, disconnection and errors; most calls carry the Connection
 * plus an originalMessage string.
 */
package connection;

import app.protocol.packet.Packet;

import transport.Connection;

import event.ConnectionState;
import event.Message;

public interface ConnectionEventListener {
    void onConnectionStart(Connection dataConnection, String originalMessage);

    void onStateChanged(Connection dataConnection, ConnectionState connectionState);

    void onMessageReceived(Connection dataConnection, String originalMessage, Message message);

    void onWriteFailed(Connection dataConnection, String originalMessage, Exception exception);

    void onReadFailed(Connection dataConnection, String originalMessage, Exception exception);

    /**
     * onDisconnected and onError are the only callbacks without a Connection argument, so
     * implementations must not depend on one here.
     */
    void onDisconnected(String originalMessage);

    void onMessageSent(Connection dataConnection, String originalMessage, Packet networkPacket);

    void onError(String originalMessage, Exception exception);
}
