/*
 * Receives connection events for one SocketClient, logs them through SocketLogger, and routes
 * incoming packets. A connection start tells the client's handler that it is connected. For a
 * packet, the head and body bytes are joined and a zero leading int drops the packet; otherwise
 * TransferFactory parses it. Keep-alive responses go to the handler's onKeepAlive, and all others
 * go to client.dispatch. The remaining events only log.
 */
package app.socket;

import app.socket2.HexUtils;
import app.socket2.SocketLogger;

import connection.ConnectionEventAdapter;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import messagetype.MessageType;

import socketclient.SocketClient;

import socketdata.PulseData;
import socketdata.ResponseData;

import socketinfo.SocketEndpoint;

import app.protocol.packet.Packet;

import transfer.TransferFactory;

import transfermodel.TransferResponse;

public class SocketActionAdapter extends ConnectionEventAdapter {

    /**
     * Target of every routed event; it supplies the handler and receives dispatched responses.
     */
    public final SocketClient client;

    public SocketActionAdapter(SocketClient client) {
        this.client = client;
    }

    @Override
    public void onConnectionStart(SocketEndpoint address, String action) {
        SocketLogger.logInfo("IHInternalSocketActionAdapter onSocketConnectionSuccess:"
                + address.getIp() + ":" + address.getPort() + ";action:" + action);
        client.getHandler().onConnected();
    }

    @Override
    public void onError(String action, Exception ex) {
        // A null exception logs an empty message instead of throwing.
        String description = ex != null ? ex.getMessage() : "";
        SocketLogger.logInfo("IHInternalSocketActionAdapter onSocketIOThreadShutdown: action(" + action + "), message:" + description);
    }

    @Override
    public void onMessageSent(SocketEndpoint address, String action, Packet request) {
        SocketLogger.logInfo("IHInternalSocketActionAdapter onSocketReadResponse:"
                + address.getIp() + ":" + address.getPort() + "; action:" + action);
        SocketLogger.logInfo("IHInternalSocketActionAdapter onSocketReadResponse:{");
        SocketLogger.logInfo("IHInternalSocketActionAdapter onSocketReadResponse:head:" + HexUtils.toHexString(request.getHeadBytes()));
        SocketLogger.logInfo("IHInternalSocketActionAdapter onSocketReadResponse:body:" + HexUtils.toHexString(request.getBodyBytes()));
        SocketLogger.logInfo("IHInternalSocketActionAdapter onSocketReadResponse:}");
        // Sized to head plus body; for example, a 12-byte head and a 20-byte body give 32 bytes.
        // The two puts leave the position at the end.
        ByteBuffer buffer = ByteBuffer.allocate(request.getHeadBytes().length + request.getBodyBytes().length);
        buffer.put(request.getHeadBytes());
        buffer.put(request.getBodyBytes());
        ((Buffer) buffer).clear();
        int preZero = buffer.getInt();
        // A packet whose first four bytes are all zero is logged as an error and is neither parsed
        // nor routed.
        if (preZero == 0) {
            SocketLogger.logError("IHInternalSocketActionAdapter onSocketReadResponse the value of front four buffers is zero!");
            return;
        }
        ((Buffer) buffer).clear();
        // array returns the whole backing array, head followed by body, so parsing sees every byte
        // regardless of the position.
        TransferResponse response = TransferFactory.getInstance().parseResponse(buffer.array());
        SocketLogger.logInfo("IHInternalSocketActionAdapter onSocketReadResponse:" + response.toString());
        // The type is compared to the KEEP_ALIVE kind's value; a match returns here, so
        // keep-alives never reach dispatch.
        if (MessageType.Kind.KEEP_ALIVE.value == response.getType()) {
            SocketLogger.logInfo("IHInternalSocketActionAdapter onSocketReadResponse " + "KEEP_ALIVE");
            handleKeepAlive(response);
            return;
        }
        handleMessage(response);
    }

    @Override
    public void onWriteFailed(SocketEndpoint address, String action, Exception ex) {
        SocketLogger.logInfo("IHInternalSocketActionAdapter onSocketDisconnection:"
                + address.getIp() + ":" + address.getPort() + ";action:"
                + action + ";e:" + ex.getMessage());
    }

    @Override
    public void onReadFailed(SocketEndpoint address, String action, Exception ex) {
        SocketLogger.logInfo("IHInternalSocketActionAdapter onSocketConnectionFailed:"
                + address.getIp() + ":" + address.getPort() + ";action:"
                + action + ";e:" + ex.getMessage());
    }

    @Override
    public void onDisconnected(String action) {
        SocketLogger.logInfo("IHInternalSocketActionAdapter onSocketIOThreadStart: action(" + action + ")");
    }

    @Override
    public void onStateChanged(SocketEndpoint address, PulseData heartPacket) {
        SocketLogger.logInfo("IHInternalSocketActionAdapter onPulseSend:"
                + address.getIp() + ":" + address.getPort() + ";data:" + heartPacket.toString());
    }

    @Override
    public void onMessageReceived(SocketEndpoint address, String action, ResponseData response) {
        SocketLogger.logInfo("IHInternalSocketActionAdapter onSocketWriteResponse:"
                + address.getIp() + ":" + address.getPort() + ";action:"
                + action + ";data:" + response.toString());
    }

    /**
     * Ignores the response contents and only notifies the client's handler.
     */
    public void handleKeepAlive(TransferResponse response) {
        client.getHandler().onKeepAlive();
    }

    /**
     * Receives every response that has a nonzero leading int and is not a keep-alive.
     */
    public void handleMessage(TransferResponse response) {
        client.dispatch(response);
    }
}
