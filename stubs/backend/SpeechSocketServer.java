// Stand-in for the speech scoring server (a socket server of the maker's; the scoring itself is not rebuilt).
// It speaks the client's framing (big-endian: total length, head length, body length, magic, command id, 17 zero
// ints, then the ReportRequest head and the ServiceRequest body) on a free port of 127.0.0.1 and answers each
// request in turn with the same command id: a ReportRequest head carrying the error (code 0 when fine) and the
// request's seq, and a CheckResponse body. "startofwave" opens a take (ret 1; an empty text is refused with
// code 1), each "wave" chunk (Base64 16-bit PCM) is judged voiced or silent by its level, and a silent chunk
// after voiced audio ends the take (vad 1, ret 1). The score is the voiced share of the take in percent, given
// to every word of the text in the result JSON {"all_score", "words": [{"word", "score"}]}. A head without a
// numeric app id is refused with code 3.
package backend;

import android.util.Base64;

import engine.service.ReportProto;
import engine.service.ServiceProto;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SpeechSocketServer {
    private static final int MAGIC = 826871538;
    private static final double VOICED_RMS = 500;

    private ServerSocket server;
    /** The seq of each request, in the order they came. */
    public final List<Integer> seqs = new CopyOnWriteArrayList<>();

    public void start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> serve(socket), "speech-server-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "speech-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** host:port, the value of the client's local host setting. */
    public String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve(Socket socket) {
        int voiced = 0;
        int chunks = 0;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                int total = in.readInt();
                int headLength = in.readInt();
                int bodyLength = in.readInt();
                int magic = in.readInt();
                int cmd = in.readInt();
                in.skipBytes(68);
                byte[] head = new byte[headLength];
                byte[] body = new byte[bodyLength];
                in.readFully(head);
                in.readFully(body);
                if (magic != MAGIC || total != 88 + headLength + bodyLength) {
                    return;
                }
                ReportProto.ReportRequest report = ReportProto.ReportRequest.parseFrom(head);
                ServiceProto.CheckRequest check = ServiceProto.ServiceRequest.parseFrom(body).getCheckReq();
                seqs.add(check.getSeq());
                ServiceProto.CheckResult2.Builder result = ServiceProto.CheckResult2.newBuilder().setSeq(check.getSeq());
                int code = 0;
                String message = "";
                if (report.getAppid() <= 0) {
                    code = 3;
                    message = "unknown app";
                } else if (check.getTargetObj().isEmpty()) {
                    code = 1;
                    message = "empty text";
                } else if ("startofwave".equals(check.getDataState())) {
                    voiced = 0;
                    chunks = 0;
                    result.setRet(1);
                } else if ("wave".equals(check.getDataState())) {
                    boolean loud = rms(Base64.decode(check.getContent(), Base64.NO_WRAP)) >= VOICED_RMS;
                    boolean ended = !loud && voiced > 0;
                    chunks++;
                    if (loud) voiced++;
                    int score = voiced * 100 / chunks;
                    result.setScore(score).setResult(resultJson(check.getTargetObj(), score).toString());
                    if (ended) result.setVad(1).setRet(1);
                } else {
                    result.setRet(1);
                }
                ReportProto.ReportRequest answerHead = ReportProto.ReportRequest.newBuilder().setSeq(check.getSeq())
                        .setError(ReportProto.ErrorInfo.newBuilder().setCode(code).setDecription(message)).build();
                byte[] h = answerHead.toByteArray();
                byte[] b = ServiceProto.CheckResponse.newBuilder().setCheckRsp(result).build().toByteArray();
                ByteBuffer frame = ByteBuffer.allocate(88 + h.length + b.length);
                frame.putInt(88 + h.length + b.length).putInt(h.length).putInt(b.length).putInt(MAGIC).putInt(cmd);
                frame.position(88);
                frame.put(h).put(b);
                out.write(frame.array());
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            // the client went away, or sent what is not a request
        }
    }

    private static double rms(byte[] pcm) {
        double sum = 0;
        int n = pcm.length / 2;
        for (int i = 0; i < n; i++) {
            short v = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += v * (double) v;
        }
        return n == 0 ? 0 : Math.sqrt(sum / n);
    }

    private static JSONObject resultJson(String text, int score) {
        try {
            JSONArray words = new JSONArray();
            for (String word : text.trim().split("\\s+")) {
                words.put(new JSONObject().put("word", word).put("score", score));
            }
            return new JSONObject().put("all_score", String.valueOf(score)).put("words", words);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
