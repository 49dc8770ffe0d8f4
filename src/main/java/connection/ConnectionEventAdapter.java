/*
 * Gives every ConnectionEventListener callback an empty body, so a subclass overrides only the
 * events it needs, as ConnectionHandler does with onError, onReadFailed and onDisconnected.
 */
package connection;

import app.protocol.packet.Packet;

import transport.Connection;

import event.ConnectionState;
import event.Message;

/**
 * Abstract although it has no abstract methods, so it cannot be instantiated directly and must be
 * subclassed.
 */
public abstract class ConnectionEventAdapter implements ConnectionEventListener {
    @Override
    public void onConnectionStart(Connection dataConnection, String originalMessage) {}

    @Override
    public void onStateChanged(Connection dataConnection, ConnectionState connectionState) {}

    @Override
    public void onMessageReceived(Connection dataConnection, String originalMessage, Message message) {}

    @Override
    public void onMessageSent(Connection dataConnection, String originalMessage, Packet networkPacket) {}

    @Override
    public void onWriteFailed(Connection dataConnection, String originalMessage, Exception exception) {}

    @Override
    public void onReadFailed(Connection dataConnection, String originalMessage, Exception exception) {}

    /**
     * onDisconnected and onError get no Connection, unlike the other callbacks.
     */
    @Override
    public void onDisconnected(String originalMessage) {}

    @Override
    public void onError(String originalMessage, Exception exception) {}
}
