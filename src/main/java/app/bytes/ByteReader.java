/*
 * Reads an int from bytes in a chosen byte order and reports a size.
 */
package app.bytes;

import java.nio.ByteOrder;

public interface ByteReader {

    int readInt(byte[] bytes, ByteOrder order);

    int getSize();
}
