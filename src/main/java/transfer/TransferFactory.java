/*
 * Frames and unframes binary packets: an 88-byte fixed head of 22 ints (total length, header
 * length, body length, a fixed sign int, command id, then 17 reserved zeros), followed by a
 * protobuf ReportRequest header and raw body bytes. buildPacket takes its byte order from the
 * TransferListener passed to setCallback, so setCallback must run first, while parseResponse reads
 * with ByteBuffer's default big-endian order. parseResponse checks the head size and both lengths
 * before copying anything. The instance is a lazily created, double-checked singleton.
 */
package transfer;

import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import model.TransferResponse;
import engine.service.ReportProto;
import app.socket2.SocketLogger;
import transport.TransferListener;

public class TransferFactory {
    public static volatile TransferFactory instance;
    public TransferListener callback;

    public static TransferFactory getInstance(){
        if(instance == null){
            synchronized (TransferFactory.class){
                if(instance == null){
                    instance = new TransferFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 封包
     */
    public ByteBuffer buildPacket(int cmdID, ReportProto.ReportRequest header, byte[] body){
        // The header is serialized here only to learn its length and again when it is written; a
        // protobuf message is immutable, so both calls yield the same bytes and the length stays
        // correct.
        int headerLength = 0;

        if(header != null){
            headerLength = header.toByteArray().length;
        }

        int bodyLength = 0;

        // A null or empty body both give length 0, and nothing is written for the body.
        if(body != null && body.length > 0){
            bodyLength = body.length;
        }

        // 固定包头：5 个 int 字段 + 17 个保留 int
        int totalLength = 88 + headerLength + bodyLength;

        // The total includes the head itself: a 10-byte header and a 20-byte body give 88 + 10 +
        // 20 = 118 bytes.
        ByteBuffer bb = ByteBuffer.allocate(totalLength);
        // Throws a NullPointerException if setCallback has not supplied a listener yet.
        bb.order(this.callback.getByteOrder());

        ((Buffer) bb).clear();

        // 整包长

        bb.putInt(totalLength);

        // 包头

        bb.putInt(headerLength);

        // 包体

        bb.putInt(bodyLength);

        //AppSign

        bb.putInt(826871538);

        //CMDID

        bb.putInt(cmdID);

        //reserved

        for(int i = 0; i < 17; ++i) {
            // Seventeen reserved zero ints; with the five fields above this makes 22 ints, that is
            // 88 bytes.
            bb.putInt(0);
        }

        // 头

        if(header != null){
            bb.put(header.toByteArray(), 0, headerLength);
        }

        // 体

        if(body != null && body.length > 0){
            bb.put(body, 0, bodyLength);
        }

        // After the puts the position equals the limit, so the caller must flip or rewind before
        // reading or sending the bytes.
        return bb;
    }

    /**
     * 转包
     */
    public TransferResponse parseResponse(byte[] buffer){
        // Returned with no fields set for null, empty, too short or inconsistent input, or when
        // the header fails to parse.
        TransferResponse response = new TransferResponse();

        if(buffer != null && buffer.length > 0){
            // clear sets the position back to 0 after the copy, so the reads below start at the
            // first byte.
            ByteBuffer bb = ByteBuffer.allocate(buffer.length);

            bb.put(buffer, 0, buffer.length);

            ((Buffer) bb).clear();

            // Fewer than 88 bytes cannot hold the fixed head, so reading any field would
            // underflow.
            if (bb.remaining() < 88) {
                SocketLogger.logInfo("IHTransferFactory getResponseBean: packet too short:" + bb.remaining());
                return response;
            }

            // 整包长，头长，体长，公章，cmdid，reserved
            int totalLengthValue = bb.getInt();

            int headLengthValue = bb.getInt();

            int bodyLengthValue = bb.getInt();

            // The total length is only logged and never compared with the real buffer size.
            SocketLogger.logInfo("IHTransferFactory getResponseBean: totalValue:"+ totalLengthValue +";headLengthValue:"+ headLengthValue + ";bodyLengthValue:"+ bodyLengthValue);

            // 公章
            bb.getInt();

            int cmdidValue = bb.getInt();

            //reserved

            ((Buffer) bb).position(bb.position() + 68);

            // The 68-byte skip passes the 17 reserved ints. The body check subtracts instead of
            // adding head and body, which avoids int overflow; for example, a 100-byte buffer
            // leaves 12 bytes, so a head of 8 and a body of 5 is rejected because 5 > 12 - 8.
            if (headLengthValue < 0 || bodyLengthValue < 0
                    || headLengthValue > bb.remaining()
                    || bodyLengthValue > bb.remaining() - headLengthValue) {
                SocketLogger.logInfo("IHTransferFactory getResponseBean: invalid lengths, remaining:" + bb.remaining());
                return response;
            }

            // 解析头

            byte[] headerBuffer = new byte[headLengthValue];

            bb.get(headerBuffer, 0, headLengthValue);

            // 解析体

            byte[] bodyBuffer = new byte[bodyLengthValue];

            bb.get(bodyBuffer, 0, bodyLengthValue);
            try {
                // A zero-length header parses to a default ReportRequest; bad header bytes throw
                // before any setter runs, so the response then carries no body or cmdId either.
                response.setHeader(ReportProto.ReportRequest.parseFrom(headerBuffer));

                response.setBody(bodyBuffer);

                response.setCmdId(cmdidValue);
            } catch (InvalidProtocolBufferException e) {
                Log.e("sample_account", e.getMessage());
            }
        }

        return response;
    }

    /**
     * Must be called before buildPacket, which reads the byte order from this listener.
     */
    public void setCallback(TransferListener callback) {
        this.callback = callback;
    }
}
