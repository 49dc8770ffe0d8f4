package transport;

import java.nio.ByteOrder;

import protocol.ProtoEncoder;

/** The options of a socket connection: the encoder that frames what goes out and reads what comes in. */
public class TransferListener {
    private final ProtoEncoder encoder;

    TransferListener(ProtoEncoder encoder) {
        this.encoder = encoder;
    }

    public ProtoEncoder getEncoder() {
        return encoder;
    }

    /** Frames are big-endian. */
    public ByteOrder getByteOrder() {
        return ByteOrder.BIG_ENDIAN;
    }

    public static class Builder {
        private ProtoEncoder encoder;

        public Builder setEncoder(ProtoEncoder encoder) {
            this.encoder = encoder;
            return this;
        }

        public TransferListener build() {
            return new TransferListener(encoder);
        }
    }
}
