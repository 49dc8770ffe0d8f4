/*
 * NanoHTTPD server on port 8081 that answers each request by passing the session, the app's
 * internal files directory, the LAN URL and the shared Activity to a new RequestHandler. The
 * static context must be set before the first request arrives, because serve dereferences it.
 */
package com.zenritec.shizisdk.httpserver;

import android.app.Activity;
import android.util.Log;

import fi.iki.elonen.NanoHTTPD;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class HttpServerImpl extends NanoHTTPD {
    private final static String TAG = "HttpServerImpl";
    public static Activity context = null;

    public HttpServerImpl() {
        super(8081);
    }

    private static String ipAddr = null;

    public static String getIpAddress() {
        if (ipAddr != null)
            return ipAddr;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                if (networkInterface.isLoopback() || !networkInterface.isUp()) {
                    continue;
                }
                for (Enumeration<InetAddress> enAddress = networkInterface.getInetAddresses(); enAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enAddress.nextElement();
                    if (inetAddress.isSiteLocalAddress()) {
                        ipAddr = "http://" + inetAddress.getHostAddress() + ":8081/";
                        return ipAddr;
                    }
                }
            }
        } catch (SocketException e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String realPath = context.getFilesDir().getAbsolutePath();
        Log.d("MyActivity", "Internal Storage Path: " + realPath);
        RequestHandler requestHandler = new RequestHandler(realPath, session, getIpAddress(), context);
        return requestHandler.handleRequest();
    }


}
