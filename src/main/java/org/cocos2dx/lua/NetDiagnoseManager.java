/*
 * Runs network diagnostics on behalf of Lua code and reports each step back as text through Lua
 * callbacks. setContext must be called first, because step logging and every thread hop go through
 * the stored activity. initWithLogCb supplies the callback that recordStepInfo feeds. DNS checks
 * run on a fresh thread and report 0 for success or -1 for failure. traceRoute builds a b_2 on the
 * UI thread with the shared singleton as its listener, and that listener forwards updates to the
 * log callback and signals completion to the callback traceRoute stored. All Lua calls are posted
 * to the GL thread.
 */
package org.cocos2dx.lua;

import com.jalvevia.LDNetDiagnoService.b_2;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import diagnose.NetDiagnoseListener;

import netutils.NetUtils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class NetDiagnoseManager implements NetDiagnoseListener {
    private static AppActivity _context = null;
    private static NetDiagnoseManager _mgrInstance;
    private static b_2 _curService;

    /**
     * Lua function handles; each stays 0 until initWithLogCb or traceRoute assigns it.
     */
    private static int _delegateLogCb;
    private static int _traceRouteEndCb;

    /**
     * Lazily creates the single listener instance. It is not synchronized, and the shown code
     * calls it only from the UI-thread runnable in traceRoute.
     */
    private static NetDiagnoseManager getInstance() {
        if (_mgrInstance == null) {
            _mgrInstance = new NetDiagnoseManager();
        }
        return _mgrInstance;
    }

    public static void initWithLogCb(int arg0) {
        _delegateLogCb = arg0;
    }

    /**
     * Resolves the host through NetUtils.getDomainIp, which returns the elapsed time as a decimal
     * string under useTime and the addresses under remoteInet, then logs one result line. It
     * returns true only when an address list was logged.
     */
    public static boolean parseDomain(String host) {
        Map<String, Object> inetMap = NetUtils.getDomainIp(host);
        String useTime = (String) inetMap.get("useTime");
        InetAddress[] remoteInetAddress = (InetAddress[]) inetMap.get("remoteInet");

        List<String> currentDns = new ArrayList<String>();
        boolean isDone = false;
        String strDnsList = "";
        String timeTip = "";
        // Times above 5000 ms are shown in whole seconds by integer division, so 7600 becomes "
        // (7s)", while 320 stays " (320ms)".
        if (Integer.parseInt(useTime) > 5000) {
            timeTip = " (" + Integer.parseInt(useTime) / 1000 + "s)";
        } else {
            timeTip = " (" + useTime + "ms)";
        }
        if (remoteInetAddress != null) {
            for (InetAddress inet : remoteInetAddress) {
                currentDns.add(inet.getHostAddress());
                strDnsList = strDnsList + inet.getHostAddress() + ",";
            }

            // Removes the trailing comma left by the join, so "a,b," becomes "a,b".
            strDnsList = strDnsList.substring(0, strDnsList.length() - 1);
            recordStepInfo("DNS解析结果:\t" + strDnsList + timeTip);
            isDone = true;
        } else {
            // A failed lookup is retried once, and only when it took more than 10000 ms; a faster
            // failure is logged straight away.
            if (Integer.parseInt(useTime) > 10000) {
                Map<String, Object> retryDnsMap = NetUtils.getDomainIp(host);
                String retryUseTime = (String) retryDnsMap.get("useTime");
                InetAddress[] retryInetAddresses = (InetAddress[]) retryDnsMap.get("remoteInet");

                String retryTimeTip = "";
                if (Integer.parseInt(retryUseTime) > 5000) {
                    retryTimeTip = " (" + Integer.parseInt(retryUseTime) / 1000 + "s)";
                } else {
                    retryTimeTip = " (" + retryUseTime + "ms)";
                }
                if (retryInetAddresses != null) {
                    for (InetAddress inet : retryInetAddresses) {
                        currentDns.add(inet.getHostAddress());
                        strDnsList = strDnsList + inet.getHostAddress() + ",";
                    }
                    strDnsList = strDnsList.substring(0, strDnsList.length() - 1);
                    recordStepInfo("DNS解析结果:\t" + strDnsList + retryTimeTip);
                    isDone = true;
                } else {
                    recordStepInfo("DNS解析结果:\t" + "解析失败" + retryTimeTip);
                }
            } else {
                recordStepInfo("DNS解析结果:\t" + "解析失败" + timeTip);
            }
        }
        return isDone;
    }

    /**
     * Logs the local IP, the gateway on Wi-Fi only, and the two DNS servers, then returns whether
     * the device reports a connection. The step lines are logged even when there is no connection.
     */
    public static boolean recordLocalNetEnvironmentInfo() {
        boolean isConnected = false;
        isConnected = NetUtils.isNetworkConnected(_context);
        String netType = NetUtils.getNetWorkType(_context);
        String localIp = null;
        String gatewayIp = null;
        String dnsServer1 = null;
        String dnsServer2 = null;

        // Only the Wi-Fi branch sets gatewayIp, so the gateway line below appears only on Wi-Fi.
        if ("WIFI".equals(netType)) {
            localIp = NetUtils.getLocalIpByWifi(_context);
            gatewayIp = NetUtils.getGateWay(_context);

        } else {
            localIp = NetUtils.getLocalIpByMobile();
        }

        recordStepInfo("本地IP:\t" + localIp);
        if (gatewayIp != null) {
            recordStepInfo("本地网关:\t" + gatewayIp);
        }
        dnsServer1 = NetUtils.getDns("dns1");
        dnsServer2 = NetUtils.getDns("dns2");
        // If either DNS lookup yields null, Java string concatenation prints it as the text null.
        String localDnsTip = "本地DNS:\t" + dnsServer1 + "," + dnsServer2;
        recordStepInfo(localDnsTip);

        return isConnected;
    }

    /**
     * Runs parseDomain off the calling thread because the lookup blocks. The Lua callback then
     * receives 0 for success or -1 for failure, together with an empty string.
     */
    public static void recordParseDomain(final String domain, final int callback) {
        new Thread() {
            public void run() {
                final int result = parseDomain(domain) ? 0 : -1;
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callback, result, "");
                    }
                });
            }
        }.start();
    }

    /**
     * Sends one line to the callback set by initWithLogCb. It hops to the GL thread, which lets
     * the worker thread in recordParseDomain use it as well.
     */
    public static void recordStepInfo(final String info) {
        _context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_delegateLogCb, info);
            }
        });
    }

    public static void setContext(AppActivity activity) {
        _context = activity;
    }

    public static void stopDiagnose() {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_curService != null) {
                    _curService.E();
                }
            }
        });
    }

    public static void traceRoute(final String domain, final int callback) {
        // The callback is stored statically, so a second traceRoute made before the first finishes
        // replaces the callback that OnNetDiagnoFinished will call.
        _traceRouteEndCb = callback;

        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The singleton from getInstance is passed as the listener, and it routes the two
                // callbacks below.
                b_2 service = new b_2(_context, domain, getInstance());
                service.C(false);
                service.B(false);
                service.i(new String[0]);
                stopDiagnose();
                _curService = service;
            }
        });
    }

    /**
     * Signals completion to the traceRoute callback with an empty string; panLog itself is not
     * forwarded here.
     */
    @Override
    public void OnNetDiagnoFinished(String panLog) {
        System.out.println("OnNetTraceFinished:");
        _context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_traceRouteEndCb, "");
            }
        });
    }

    /**
     * Each progress text goes to the log callback through recordStepInfo.
     */
    @Override
    public void OnNetDiagnoUpdated(String panLog) {
        System.out.println("OnNetDiagnoUpdated:" + panLog);
        recordStepInfo(panLog);
    }
}
