package protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import engine.service.ReportProto;
import model.TransferResponse;
import transfer.TransferFactory;

/**
 * Frames packets with TransferFactory (an 88-byte head of ints, then the report request, then the body) and reads
 * frames back. A packet without a head of its own gets the base one.
 */
public class ProtoEncoder {
    private final ReportProto.ReportRequest baseHeader;

    public ProtoEncoder(ReportProto.ReportRequest baseHeader) {
        this.baseHeader = baseHeader;
    }

    public byte[] encode(ProtoPacket packet) {
        ReportProto.ReportRequest header = packet.getHeader() != null ? packet.getHeader() : baseHeader;
        ByteBuffer frame = TransferFactory.getInstance().buildPacket(packet.getCmdId(), header, packet.getBody());
        return frame.array();
    }

    /** Reads one whole frame: its first int is the total length. */
    public TransferResponse read(DataInputStream in) throws IOException {
        int total = in.readInt();
        if (total < 88) {
            throw new IOException("frame too short: " + total);
        }
        byte[] frame = new byte[total];
        ByteBuffer.wrap(frame).putInt(total);
        in.readFully(frame, 4, total - 4);
        return TransferFactory.getInstance().parseResponse(frame);
    }
}
