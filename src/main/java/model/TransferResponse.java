package model;

import engine.service.ReportProto;

/** One frame read from the socket: its command id, its head (the report request) and its body bytes. */
public class TransferResponse {
    private ReportProto.ReportRequest header;
    private byte[] body;
    private int cmdId;

    public ReportProto.ReportRequest getHeader() {
        return header;
    }

    public void setHeader(ReportProto.ReportRequest header) {
        this.header = header;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public int getCmdId() {
        return cmdId;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }
}
