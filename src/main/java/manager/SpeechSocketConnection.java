/*
 * Keeps one socket to a speech server and pairs each answer with the callback of the oldest
 * unanswered send. connect registers the TransferListener with TransferFactory, opens the socket
 * with a 5000 ms timeout and starts a daemon reader thread that decodes answers with the
 * listener's encoder. send adds its callback and writes its frame under one lock, so queue order
 * matches write order. disconnect closes the socket and clears the waiting callbacks.
 */
package manager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import connection.ConnectionEventListener;
import model.TransferResponse;
import protocol.ProtoPacket;
import transfer.TransferFactory;
import transport.Connection;
import transport.TransferListener;

/**
 * One socket connection to the speech server. Frames go out in the order they are sent; the server answers each
 * in turn, so each answer goes to the oldest send still waiting. Answers are handed on on the reading thread.
 */
public class SpeechSocketConnection {
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final Connection address;
    private final TransferListener options;
    private final List<ConnectionEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Deque<Consumer<TransferResponse>> waiting = new ArrayDeque<>();
    private volatile Socket socket;

    public SpeechSocketConnection(Connection address, TransferListener options) {
        this.address = address;
        this.options = options;
    }

    public void registerListener(ConnectionEventListener listener) {
        listeners.add(listener);
    }

    /** Connects on the calling thread; the listeners hear onConnectionStart, or onReadFailed when it fails. */
    public void connect() {
        TransferFactory.getInstance().setCallback(options);
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(address.getIp(), address.getPort()), CONNECT_TIMEOUT_MS);
            socket = s;
        } catch (IOException e) {
            for (ConnectionEventListener l : listeners) l.onReadFailed(address, "connect failed", e);
            return;
        }
        Socket s = socket;
        Thread reader = new Thread(() -> read(s), "speech-socket");
        reader.setDaemon(true);
        reader.start();
        for (ConnectionEventListener l : listeners) l.onConnectionStart(address, "connected");
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (!s.isClosed()) {
                TransferResponse response = options.getEncoder().read(in);
                Consumer<TransferResponse> callback;
                synchronized (waiting) {
                    callback = waiting.poll();
                }
                // An answer with no waiting callback, such as one arriving after disconnect
                // cleared the queue, is dropped.
                if (callback != null) callback.accept(response);
            }
        } catch (IOException e) {
            // A read error on a socket that is no longer current (disconnected or replaced) ends
            // the thread quietly; only the current socket's failure disconnects and notifies the
            // listeners.
            if (socket != s) return;
            disconnect();
            for (ConnectionEventListener l : listeners) l.onReadFailed(address, "read failed", e);
        }
    }

    public void send(ProtoPacket packet, Consumer<TransferResponse> callback) {
        Socket s = socket;
        // Without an open socket the packet is dropped, its callback is never called and no
        // listener is told.
        if (s == null || s.isClosed()) {
            return;
        }
        try {
            byte[] frame = options.getEncoder().encode(packet);
            synchronized (waiting) {
                waiting.add(callback);
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(frame);
                    out.flush();
                } catch (IOException e) {
                    // The callback added just above is removed so that a failed write leaves no
                    // entry to be matched with a later answer.
                    waiting.removeLast();
                    throw e;
                }
            }
        } catch (IOException e) {
            for (ConnectionEventListener l : listeners) l.onWriteFailed(address, "write failed", e);
        }
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    public void disconnect() {
        Socket s = socket;
        // The field is cleared before closing, so the reader's socket check sees this socket as no
        // longer current.
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        synchronized (waiting) {
            waiting.clear();
        }
    }
}
