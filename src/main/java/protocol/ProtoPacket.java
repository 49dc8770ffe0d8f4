package protocol;

import engine.service.ReportProto;

/** A frame to send: the command id, the head (the report request) and the body bytes. */
public class ProtoPacket {
    private final int cmdId;
    private final ReportProto.ReportRequest header;
    private final byte[] body;

    public ProtoPacket(int cmdId, ReportProto.ReportRequest header, byte[] body) {
        this.cmdId = cmdId;
        this.header = header;
        this.body = body;
    }

    public int getCmdId() {
        return cmdId;
    }

    public ReportProto.ReportRequest getHeader() {
        return header;
    }

    public byte[] getBody() {
        return body;
    }
}
