/*
 * Gathers facts about the device's network for the app: whether it is connected and by what kind
 * of link, the public and local IP addresses, DNS servers and gateway, whether a VPN or HTTP proxy
 * is set, and a text description of the mobile carrier. Most methods ask ConnectivityManager,
 * through either a passed Context or the one from AppUtils.getContext(). Several take one path on
 * API level M and above and fall back to an older query below it. The public IP lookup runs on its
 * own thread, walks a fixed endpoint list and reports through NetOutIpListener.
 * getOperatorDescription combines the APN constants with getGenerationType, which maps the
 * SUBTYPE_CODE values to GENERATION constants.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.utils.AppUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import sign.AbTestHostAdapter
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 获取链接的网络信息
 */
class NetworkUtils2 {

    companion object {

        // 运营商接入点（APN）
        const val APN_CMWAP: String = "cmwap"
        const val APN_CMNET: String = "cmnet"
        const val APN_UNIWAP: String = "uniwap"
        const val APN_UNINET: String = "uninet"
        const val APN_3GWAP: String = "3gwap"
        const val APN_3GNET: String = "3gnet"
        const val APN_CTWAP: String = "ctwap"
        const val APN_CTNET: String = "ctnet"
        const val APN_CTLTE: String = "ctlte"

        /**
         * Raw subtype integers bucketed by getGenerationType; 16 has no constant and so falls into
         * GENERATION_UNKNOWN there.
         */
        const val SUBTYPE_CODE_0: Int = 0
        const val SUBTYPE_CODE_1: Int = 1
        const val SUBTYPE_CODE_2: Int = 2
        const val SUBTYPE_CODE_3: Int = 3
        const val SUBTYPE_CODE_4: Int = 4
        const val SUBTYPE_CODE_5: Int = 5
        const val SUBTYPE_CODE_6: Int = 6
        const val SUBTYPE_CODE_7: Int = 7
        const val SUBTYPE_CODE_8: Int = 8
        const val SUBTYPE_CODE_9: Int = 9
        const val SUBTYPE_CODE_10: Int = 10
        const val SUBTYPE_CODE_11: Int = 11
        const val SUBTYPE_CODE_12: Int = 12
        const val SUBTYPE_CODE_13: Int = 13
        const val SUBTYPE_CODE_14: Int = 14
        const val SUBTYPE_CODE_15: Int = 15

        const val SUBTYPE_CODE_17: Int = 17
        const val SUBTYPE_CODE_18: Int = 18

        /**
         * Values returned by getNetworkType, together with NETWORK_OTHER below.
         */
        const val NETWORK_ERROR: Int = -1 // 网络错误
        const val NETWORK_NONE: Int = 0 // 网络不可用
        const val NETWORK_MOBILE: Int = 1 // 移动网络
        const val NETWORK_WIFI: Int = 2 // 无线网络

        /**
         * Values returned by getGenerationType; they share numbers with the NETWORK_* set
         * (GENERATION_4G and NETWORK_OTHER are both 3), so results of the two methods must not be
         * compared with each other.
         */
        const val GENERATION_UNKNOWN: Int = 0
        const val GENERATION_2G: Int = 1
        const val GENERATION_3G: Int = 2
        const val GENERATION_4G: Int = 3

        // 网络类型
        const val NETWORK_OTHER: Int = 3

        /**
         * Tried in this order by fetchPublicIp, each passed through AbTestHostAdapter.redirect
         * first; the first successful response body is reported.
         */
        private val IP_CHECK_URLS = listOf(
            "https://ip.3322.net/",
            "https://myip.ipip.net/s",
            "https://api.ip.sb/ip",
            "https://ipinfo.io/ip"
        )

        /**
         * 异步获取外网 IP（推荐使用）
         */
        fun fetchPublicIpAsync(listener: NetOutIpListener) {
            // Each call starts a new thread, so onIpReceived is invoked on that background thread,
            // not on the caller's thread.
            Thread { fetchPublicIp(listener) }.start()
        }

        /**
         * 同步获取外网 IP（需在子线程调用）
         */
        private fun fetchPublicIp(listener: NetOutIpListener) {
            // A new client is built per lookup, with a 10 second limit on connect, read and write,
            // so an endpoint that does not answer is given up and the loop moves on instead of
            // blocking.
            val timeout = 10L
            val client = OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build()

            var received = false
            for (url in IP_CHECK_URLS) {
                val request = Request.Builder().url(AbTestHostAdapter.redirect(url)).build()
                try {
                    // use closes the response even on the early return below. A non-2xx status or
                    // a null body falls through to the next URL without a callback. Only
                    // IOException is caught, so any other exception ends the thread without
                    // calling the listener. The body text is passed on unmodified, including any
                    // trailing newline the service sends.
                    client.newCall(request).execute().use { response ->
                        val body = response.body
                        if (response.isSuccessful && body != null) {
                            val ip = body.string()
                            received = true
                            listener.onIpReceived(ip)
                            // Returning here skips the empty-string fallback, so a successful
                            // lookup produces one callback.
                            return
                        }
                    }
                } catch (_: IOException) {
                    // 尝试下一个地址
                }
            }

            // Reached when every URL failed or gave a non-successful response; the listener then
            // receives an empty string rather than null.
            if (!received) {
                listener.onIpReceived("") // 所有地址都失败
            }
        }

        /**
         * ZenriTecFailMessage → FailMessage 转换
         */
        fun toFailMessage(src: ZenriTecFailMessage?): FailMessage {
            // A null source gives a default FailMessage instead of null; otherwise code, message,
            // result, url and exception source are copied across one to one.
            val dst = FailMessage()
            if (src == null) return dst

            dst.setCode(src.getCode())
            dst.setMessage(src.getMessage())
            dst.setResult(src.getResult())
            dst.setUrl(src.getUrl())
            dst.setExceptionSource(src.getExceptionSource())
            return dst
        }

        /**
         * Receives the body text of the first endpoint that answered, or an empty string when none
         * did.
         */
        interface NetOutIpListener {
            fun onIpReceived(ip: String?)
        }

        /**
         * 获取ConnectivityManager的getActiveNetworkInfo类型
         *
         */
        fun getActiveNetworkInfo2(): NetworkInfo? {
            // Uses the app-wide context from AppUtils rather than a caller's Context;
            // activeNetworkInfo is null when there is no default network.
            val connectivityManager = AppUtils.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connectivityManager.activeNetworkInfo
        }

        fun getDnsServers(context: Context): MutableList<InetAddress?>? {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Returns null below API level M, with no active network, or when link properties are
            // missing, so callers must handle null as well as an empty list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val activeNetwork = connectivityManager.activeNetwork
                if (activeNetwork != null) {
                    val linkProperties = connectivityManager.getLinkProperties(activeNetwork)
                    if (linkProperties != null) {
                        return linkProperties.dnsServers
                    }
                }
            }
            return null
        }

        fun getGatewayAddress(context: Context): String {
            val wifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val dhcpInfo = wifiManager.dhcpInfo
            // dhcpInfo.gateway is an int with the first address byte in its lowest bits, which is
            // the layout intToIp expects.
            return intToIp(dhcpInfo.gateway)
        }

        /**
         * Returns the first non-loopback address of the wanted family, following the order in
         * which the system lists interfaces and their addresses, so that order decides which
         * address wins when several exist.
         */
        fun getLocalIpAddress(useIPv4: Boolean): String? {
            try {
                val interfaces = NetworkInterface.getNetworkInterfaces()
                while (interfaces.hasMoreElements()) {
                    val networkInterface = interfaces.nextElement()
                    val addresses = networkInterface.getInetAddresses()
                    while (addresses.hasMoreElements()) {
                        val address = addresses.nextElement()
                        if (!address.isLoopbackAddress) {
                            val hostAddress = address.hostAddress!!
                            // The family is judged from the text alone: any colon means IPv6.
                            val isIPv4 = hostAddress.indexOf(':') < 0

                            if (useIPv4) {
                                if (isIPv4) return hostAddress
                            } else {
                                if (!isIPv4) {
                                    val delim = hostAddress.indexOf('%') // drop ip6 zone suffix
                                    // Example: fe80::1%wlan0 loses its %wlan0 zone and becomes
                                    // FE80::1.
                                    return if (delim < 0) hostAddress.uppercase(Locale.getDefault()) else hostAddress.substring(
                                        0,
                                        delim
                                    ).uppercase(Locale.getDefault())
                                }
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
            }
            // Reached when nothing matched or any exception was thrown; the result is an empty
            // string, never null, despite the nullable return type.
            return ""
        }

        fun getDnsProperty(): String? {
            var process: Process? = null
            var reader: BufferedReader? = null
            try {
                // Runs the getprop shell command and reads only its first output line. readLine
                // gives null when the command prints nothing, and an IOException also gives null.
                // The finally block closes the reader and destroys the process on every path.
                process = Runtime.getRuntime().exec("getprop net.dns1")
                reader = BufferedReader(InputStreamReader(process.inputStream))
                return reader.readLine()
            } catch (e: IOException) {
                return null
            } finally {
                try {
                    if (reader != null) reader.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                process?.destroy()
            }
        }

        /**
         * 将ip的整数形式转换成ip形式
         *
         * @return 类似127.0.0.1
         */
        fun intToIp(ipInt: Int): String {
            // Lowest byte first: for 0x0100A8C0 the bytes print as 192.168.0.1. The mask after
            // each shift drops the sign bits of negative ints, so -1 gives 255.255.255.255.
            val sb = StringBuilder()
            sb.append(ipInt and 0xFF).append(".")
            sb.append((ipInt shr 8) and 0xFF).append(".")
            sb.append((ipInt shr 16) and 0xFF).append(".")
            sb.append((ipInt shr 24) and 0xFF)
            return sb.toString()
        }

        /**
         * 检测网络是否连接
         *
         */
        fun isNetworkConnected(): Boolean {
            val networkInfo = getActiveNetworkInfo2()
            // True only when the active network reports a connection; it says nothing about
            // whether the internet can be reached, which is what isInternetAvailable checks on API
            // level M and above.
            return networkInfo != null && networkInfo.isConnected()
        }

        /**
         * 判断公网访问是否通
         */
        fun isInternetAvailable(): Boolean {
            try {
                val cm =
                    AppUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // On M and above both INTERNET and VALIDATED are required, so a network the system
                // has not validated, such as one behind a captive portal, counts as unavailable.
                // Below M this is the same connection check as isNetworkConnected. Any exception
                // gives false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val net = cm.activeNetwork ?: return false
                    val nc = cm.getNetworkCapabilities(net) ?: return false
                    return nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                            nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                } else {
                    val ni = cm.activeNetworkInfo
                    return ni != null && ni.isConnected
                }
            } catch (e: Exception) {
                return false
            }
        }

        /**
         * 检测是否连接了VPN
         */
        fun isVpnConnected(context: Context): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val net = cm.activeNetwork
                val nc = cm.getNetworkCapabilities(net)
                // Only the active network's transports are examined, so a VPN counts only when it
                // is the active network.
                return nc?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
            } else {
                // 兼容低版本：扫描 tun 接口
                try {
                    // Below M a VPN is assumed when an interface named tun0 or ppp0 is up; other
                    // interface names are not detected, and a SocketException gives false.
                    val en = NetworkInterface.getNetworkInterfaces()
                    if (en != null) {
                        for (intf in Collections.list(en)) {
                            if (intf.isUp && ("tun0" == intf.name || "ppp0" == intf.name)) {
                                return true
                            }
                        }
                    }
                } catch (e: SocketException) {
                    e.printStackTrace()
                }
                return false
            }
        }

        /**
         * 检测是否设置了 HTTP 代理
         */
        fun isProxyEnabled(context: Context?): Boolean {
            val host = System.getProperty("http.proxyHost")
            val portStr = System.getProperty("http.proxyPort")
            // Reads the process's JVM system properties. Both a host and a port are required, e.g.
            // a host with no port gives false.
            val port = if (TextUtils.isEmpty(portStr)) -1 else portStr!!.toInt()
            return !TextUtils.isEmpty(host) && port != -1
        }

        fun getOperatorDescription(context: Context): String {
            val telMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // SIM 运营商代码（MCC+MNC）
            val imsi = telMgr.simOperator!!

            // simOperator is the MCC+MNC string. The first label uses a prefix match and the other
            // two an exact match; anything else gets the unknown label.
            val operator = if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                "中国移动"
            } else if (imsi == "46001") {
                "中国联通"
            } else if (imsi == "46003") {
                "中国电信"
            } else {
                "未知"
            }

            // gprs
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // extraInfo of the mobile NetworkInfo holds the APN name. The carrier, Wap/Net suffix
            // and generation lines are appended only when it is present; otherwise the result is
            // just the operator label. Example: extraInfo cmnet with subtype 13 appends the
            // operator label, the first group's label, -Net, and a 4G line.
            val info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            val builder = StringBuilder()
            builder.append(operator)
            if (info != null && info.extraInfo != null) {
                builder.append("运营商类型：")
                if ((info.extraInfo == APN_CMWAP) || (info.extraInfo == APN_CMNET)) {
                    builder.append("移动")
                } else if ((info.extraInfo == APN_UNIWAP) || (info.extraInfo == APN_UNINET) ||
                    (info.extraInfo == APN_3GWAP) || (info.extraInfo == APN_3GNET)
                ) {
                    builder.append("联通")
                } else if (info.extraInfo == APN_CTWAP || info.extraInfo == APN_CTNET ||
                    info.extraInfo == APN_CTLTE
                ) {
                    builder.append("电信")
                } else {
                    // An APN that is not in any group repeats the SIM operator label.
                    builder.append(operator)
                }

                // Checked in this order, so an APN name containing both wap and net gets -Wap.
                if (info.extraInfo.contains("wap")) {
                    builder.append("-Wap")
                } else if (info.extraInfo.contains("net")) {
                    builder.append("-Net")
                } else {
                    builder.append("-Unkown")
                }
                builder.append("\n网络类型：")
                when (getGenerationType(info.subtype)) {
                    GENERATION_2G -> builder.append("2G\n")
                    GENERATION_3G -> builder.append("3G\n")
                    GENERATION_4G -> builder.append("4G\n")
                    else -> builder.append("未知\n")
                }
            }
            return builder.toString()
        }

        fun getNetworkType(context: Context): Int {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Stays NETWORK_NONE when there is no connected active network.
            var type = NETWORK_NONE
            try {
                val networkInfo = manager.activeNetworkInfo
                if (networkInfo != null && networkInfo.isConnected) {
                    // mobileNetworkInfo holds the TYPE_WIFI info and wifiNetworkInfo the
                    // TYPE_MOBILE info. Wi-Fi is checked first and wins even if mobile is also
                    // connected. Any other connected link gives NETWORK_OTHER.
                    val mobileNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    val wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    if ((mobileNetworkInfo != null) && mobileNetworkInfo.isConnected) {
                        type = NETWORK_WIFI
                    } else if ((wifiNetworkInfo != null) && wifiNetworkInfo.isConnected) {
                        type = NETWORK_MOBILE
                    } else {
                        type = NETWORK_OTHER
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception while querying the manager gives NETWORK_ERROR (-1).
                type = NETWORK_ERROR
            }
            return type
        }

        /**
         * Buckets a subtype code into a GENERATION value. For example, 13 gives GENERATION_4G,
         * while 0, 16 and any value above 18 give GENERATION_UNKNOWN.
         */
        fun getGenerationType(subtype: Int): Int {
            val genType: Int
            when (subtype) {
                SUBTYPE_CODE_1, SUBTYPE_CODE_2, SUBTYPE_CODE_4, SUBTYPE_CODE_7, SUBTYPE_CODE_11 -> genType =
                    GENERATION_2G

                SUBTYPE_CODE_3, SUBTYPE_CODE_5, SUBTYPE_CODE_6, SUBTYPE_CODE_8, SUBTYPE_CODE_9, SUBTYPE_CODE_10, SUBTYPE_CODE_12, SUBTYPE_CODE_14, SUBTYPE_CODE_15, SUBTYPE_CODE_17, SUBTYPE_CODE_18 -> genType =
                    GENERATION_3G

                SUBTYPE_CODE_13 -> genType = GENERATION_4G
                else -> genType = GENERATION_UNKNOWN
            }
            return genType
        }
    }
}
