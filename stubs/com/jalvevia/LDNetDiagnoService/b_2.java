// Stands in for LDNetDiagnoService, the network diagnosis task of the LDNetDiagnoService library (copied
// into the app under this obfuscated name by its makers, served by no registry). Members as the app calls
// them: C and B choose the native connect and trace code (no native library here: both run in Java),
// i starts the diagnosis of the domain on its own thread, E stops it. The diagnosis resolves the domain,
// tries TCP connects to its port 80 and traces the route with the system's ping (TTL 1 to 30), handing
// each line to the listener, then the whole log; a stopped diagnosis reports nothing more.
package com.jalvevia.LDNetDiagnoService;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import diagnose.NetDiagnoseListener;

public class b_2 {
    private static final int MAX_HOPS = 30;
    private static final int CONNECT_TRIES = 3;
    private static final int TIMEOUT_MS = 2000;
    private static final Pattern FROM = Pattern.compile("(?i)from ([0-9a-f.:]*[0-9a-f])");
    private static final Pattern TIME = Pattern.compile("time[=<]([0-9.]+)");

    private final Context context;
    private final String domain;
    private final NetDiagnoseListener listener;
    private final StringBuilder log = new StringBuilder();
    private boolean nativeConnect;
    private boolean nativeTrace;
    private volatile boolean stopped;
    private volatile Process ping;

    public b_2(Context context, String domain, NetDiagnoseListener listener) {
        this.context = context;
        this.domain = domain;
        this.listener = listener;
    }

    /** Native TCP connect test on or off. */
    public void C(boolean useNative) {
        nativeConnect = useNative;
    }

    /** Native trace route on or off. */
    public void B(boolean useNative) {
        nativeTrace = useNative;
    }

    /** Starts the diagnosis. */
    public void i(String... params) {
        new Thread(this::diagnose, "LDNetDiagnose").start();
    }

    /** Stops the diagnosis; nothing more reaches the listener. */
    public void E() {
        stopped = true;
        Process process = ping;
        if (process != null) {
            process.destroy();
        }
    }

    private void diagnose() {
        update("Diagnose " + domain + " (app " + context.getPackageName() + ")");
        InetAddress[] addresses;
        long start = System.currentTimeMillis();
        try {
            addresses = InetAddress.getAllByName(domain);
        } catch (IOException e) {
            addresses = null;
        }
        long lookupMs = System.currentTimeMillis() - start;
        if (addresses == null || addresses.length == 0) {
            update("DNS: failed (" + lookupMs + "ms)");
        } else {
            StringBuilder ips = new StringBuilder();
            for (InetAddress address : addresses) {
                ips.append(ips.length() == 0 ? "" : ",").append(address.getHostAddress());
            }
            update("DNS: " + ips + " (" + lookupMs + "ms)");
            connect(addresses[0]);
            trace(addresses[0]);
        }
        if (!stopped) {
            listener.OnNetDiagnoFinished(log.toString());
        }
    }

    private void connect(InetAddress address) {
        for (int n = 1; n <= CONNECT_TRIES && !stopped; n++) {
            long start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(address, 80), TIMEOUT_MS);
                update("TCP connect " + address.getHostAddress() + ":80 #" + n + ": "
                        + (System.currentTimeMillis() - start) + "ms");
            } catch (IOException e) {
                update("TCP connect " + address.getHostAddress() + ":80 #" + n + ": failed (" + e.getMessage() + ")");
            }
        }
    }

    private void trace(InetAddress target) {
        update("Trace route to " + target.getHostAddress());
        for (int ttl = 1; ttl <= MAX_HOPS && !stopped; ttl++) {
            String output;
            try {
                output = ping(target.getHostAddress(), ttl);
            } catch (IOException e) {
                update("Trace route: ping is not available (" + e.getMessage() + ")");
                return;
            }
            Matcher from = FROM.matcher(output);
            if (!from.find()) {
                update(ttl + "\t*");
                continue;
            }
            Matcher time = TIME.matcher(output);
            update(ttl + "\t" + from.group(1) + (time.find() ? "\t" + time.group(1) + "ms" : ""));
            if (output.contains("bytes from")) {
                return;
            }
        }
    }

    private String ping(String ip, int ttl) throws IOException {
        Process process = new ProcessBuilder("ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), ip)
                .redirectErrorStream(true).start();
        ping = process;
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                out.append(line).append('\n');
            }
        } finally {
            process.destroy();
            ping = null;
        }
        return out.toString();
    }

    private void update(String line) {
        if (stopped) {
            return;
        }
        log.append(line).append('\n');
        listener.OnNetDiagnoUpdated(line);
    }
}
