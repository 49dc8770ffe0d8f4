/*
 * Resolves a host name to IPv4 addresses by sending one DNS query datagram to a single server and
 * decoding the A records in its reply. query draws a random id, buildQuery packs the header and
 * question into bytes, and parseReply checks the id, skips the questions and walks the answers
 * with skipName and u16. A timeout, a short reply or a reply with another id comes out as an
 * IOException, which DnsUtils.resolveHostAddress logs before it tries its next server.
 */
package com.zenritec.sdk.lib.network.dns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A DNS server asked over plain UDP on port 53 for A records.
 */
public class PlainDnsServer implements DnsServer {

    private static final int PORT = 53;
    private static final int TIMEOUT_MS = 3000;
    /**
     * Shared by all instances to draw query ids. java.util.Random is thread-safe, so parallel
     * queries may use it.
     */
    private static final Random RANDOM = new Random();

    private final String ip;

    public PlainDnsServer(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public DnsAnswer query(String host) throws IOException {
        // Any value from 0 to 65535. parseReply rejects a reply whose first two bytes differ, so a
        // stray datagram is not taken as the answer.
        int id = RANDOM.nextInt(0x10000);
        byte[] request = buildQuery(id, host);
        // A reply longer than 1500 bytes is cut to fit this buffer, so only the records inside it
        // are read.
        byte[] buffer = new byte[1500];
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT_MS);
            socket.send(new DatagramPacket(request, request.length, InetAddress.getByName(ip), PORT));
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            // Waits at most TIMEOUT_MS. On timeout, receive throws SocketTimeoutException, and
            // try-with-resources still closes the socket.
            socket.receive(reply);
            return parseReply(id, buffer, reply.getLength());
        }
    }

    private static byte[] buildQuery(int id, String host) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // header: id, flags (recursion desired), 1 question, no other records
        int[] header = {id >> 8, id & 0xff, 0x01, 0x00, 0, 1, 0, 0, 0, 0, 0, 0};
        for (int b : header) {
            out.write(b);
        }
        // Each label is written as a length byte followed by its ASCII bytes. For example, "a.bc"
        // gives 1 a 2 b c, and the 0 below ends the name, so the whole query is 12 + 6 + 4 = 22
        // bytes.
        for (String label : host.split("\\.")) {
            byte[] bytes = label.getBytes(StandardCharsets.US_ASCII);
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        out.write(0);
        // type A, class IN
        out.write(0);
        out.write(1);
        out.write(0);
        out.write(1);
        return out.toByteArray();
    }

    private static DnsAnswer parseReply(int id, byte[] data, int length) throws IOException {
        if (length < 12 || u16(data, 0) != id) {
            throw new IOException("bad dns reply");
        }
        int questions = u16(data, 4);
        int answers = u16(data, 6);
        int pos = 12;
        // Each question is a name followed by 2 bytes of type and 2 bytes of class.
        for (int i = 0; i < questions; i++) {
            pos = skipName(data, pos) + 4;
        }
        List<InetAddress> addresses = new ArrayList<>();
        // Starts at the largest long, so the first kept record sets it; the result is the shortest
        // TTL among the A records.
        long ttl = Long.MAX_VALUE;
        for (int i = 0; i < answers && pos + 10 <= length; i++) {
            pos = skipName(data, pos);
            int type = u16(data, pos);
            // The bytes at name + 4 to name + 7 form the unsigned 32-bit TTL. For example, 00 00
            // 0E 10 gives 3600; the long keeps values above 2^31 positive.
            long recordTtl = ((long) u16(data, pos + 4) << 16) | u16(data, pos + 6);
            int size = u16(data, pos + 8);
            pos += 10;
            // Only type 1 with 4 data bytes is kept; any other record is stepped over by its size.
            if (type == 1 && size == 4 && pos + 4 <= length) {
                byte[] address = {data[pos], data[pos + 1], data[pos + 2], data[pos + 3]};
                addresses.add(InetAddress.getByAddress(address));
                ttl = Math.min(ttl, recordTtl);
            }
            pos += size;
        }
        return new DnsAnswer(addresses.toArray(new InetAddress[0]), addresses.isEmpty() ? 0 : ttl);
    }

    /**
     * Returns the index just past a name. A zero byte ends the name, and a byte with its top two
     * bits set starts a 2-byte pointer that also ends it. For example, 1 'a' 0 at pos gives pos +
     * 3.
     */
    private static int skipName(byte[] data, int pos) {
        while (pos < data.length) {
            int len = data[pos] & 0xff;
            if (len == 0) {
                return pos + 1;
            }
            if ((len & 0xc0) == 0xc0) {
                return pos + 2;
            }
            pos += len + 1;
        }
        return pos;
    }

    private static int u16(byte[] data, int pos) {
        return ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
    }
}
