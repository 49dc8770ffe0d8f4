package app.account;

import android.text.TextUtils;

import com.zenritec.sdk.lib.utils.UtilsInitializer;
import com.zenritec.sdk.lib.utils.net.IHDNSType;
import com.zenritec.sdk.lib.utils.net.IHNSLookup;

import java.util.HashMap;
import java.util.Map;

import app.config3.AppConfig;
import app.network2.HttpDnsResolver;
import app.sdk.api.NetworkApi;
import domain.DomainManager;
import httpcallback.DnsLookupCallback;
import httpcallback.HttpCallback;
import httpcallback.RequestCallback;
import statistics.StatisticsManager;

/**
 * 网络专用中转分发器
 */
public class HttpDispatcher implements NetworkApi {
    // 事件id
    public static final String ERROR_EVENT_ID = "1001400";

    /**
     * Private, so the only instance is the one InstanceHolder builds, and UtilsInitializer.init
     * runs once, when that instance is created.
     */
    private HttpDispatcher() {
        UtilsInitializer.init();
    }

    /**
     * Callers get the NetworkApi interface type, not HttpDispatcher.
     */
    public static NetworkApi getInstance() {
        return HttpDispatcher.InstanceHolder.get();
    }

    /**
     * INSTANCE is created when this holder class is first initialised. The JVM does that once and
     * thread-safely, so getInstance needs no lock.
     */
    public static class InstanceHolder {
        public static final HttpDispatcher INSTANCE = new HttpDispatcher();

        public static HttpDispatcher get() {
            return INSTANCE;
        }
    }

    /**
     * 请求域名
     *
     * @param domains  域名
     * @param callback 回调
     */
    @Override
    public void requestDomain(String domains, RequestCallback callback) {
        // Unlike the other methods here, this one goes to DomainManager, not HttpDnsResolver.
        DomainManager.getInstance().requestDomain(domains, callback);
    }

    /**
     * 校验域名正确性
     *
     * @param response 接口返回的响应
     * @param url      发起请求的url
     * @return true:正确，返回成功
     */
    @Override
    public boolean checkDomain(String response, String url) {
        // 首先需要判空
        if (TextUtils.isEmpty(response) || TextUtils.isEmpty(url)) {
            // An empty response or url returns false without running the check, so no error event
            // is tracked for it.
            return false;
        }
        // 具体校验
        boolean isSuccess = HttpDnsResolver.getInstance().checkDomain(response, url);
        // 如果发生了错误，那么需要进行上报
        if (!isSuccess) {
            // Only a failed check is reported. The event carries the full response text under resp
            // and the request url under url.
            Map<String, String> trackData = new HashMap<>();
            trackData.put("resp", response);
            trackData.put("url", url);
            // 上报响应内容与请求地址
            StatisticsManager.getSharedInstance().trackTimed(ERROR_EVENT_ID, trackData);
        }
        return isSuccess;
    }

    /**
     * 手动处理域名解析
     *
     * @param domain   主域名
     * @param backup   备用域名
     * @param callback 回调
     */
    @Override
    public void resolveHost(String domain, String backup, RequestCallback callback) {
        // The backup domain is passed as reportDomain's sdkInnerFlag argument, so resolveHost and
        // reportDomain make the same resolver call.
        reportDomain(domain, backup, callback);
    }

    /**
     * 发起 HTTP/HTTPS 请求
     *
     * @param requestPath 请求地址
     * @param sign        签名参数，不需要签名，则不传
     * @param prams       请求参数
     * @param method      请求方法 GET,POST
     * @param callback    回调
     */
    @Override
    @Deprecated
    public void sendHttpRequest(String requestPath, Map<String, String> sign, Map<String, String> prams, String method, HttpCallback callback) {
        HttpDnsResolver.getInstance().sendHttpRequest(requestPath, sign, prams, method, callback);
    }

    /**
     * HTTPDNS解析域名
     *
     * @param hostname HTTPDNS解析域名
     * @param type     (type为请求的A或AAAA类型)请求的类型，详细参考IHDNSType
     * @param callback 回调
     */
    @Override
    public void lookupDns(String hostname, @IHDNSType.Type int type, DnsLookupCallback callback) {
        HttpDnsResolver.getInstance().lookupDns(hostname, type, callback);
    }

    /**
     * 同步解析HTTPDNS域名
     *
     * @param hostname 解析域名
     * @param type     请求的类型
     * @return 返回解析结果
     */
    @Override
    public IHNSLookup lookupDnsSync(String hostname, @IHDNSType.Type int type) {
        return HttpDnsResolver.getInstance().lookupDnsSync(hostname, type);
    }

    /**
     * 上报得到的域名
     *
     * @param hostname     HTTPDNS解析域名
     * @param sdkInnerFlag 路径
     * @param callback     回调
     */
    @Override
    public void reportDomain(String hostname, String sdkInnerFlag, RequestCallback callback) {
        HttpDnsResolver.getInstance().reportDomain(hostname, sdkInnerFlag, callback);
    }

    /**
     * 发起 HTTP/HTTPS 请求
     *
     * @param requestPath 请求地址
     * @param sign        签名参数，不需要签名，则不传
     * @param normal      请求参数
     * @param method      请求方法 GET,POST
     * @param config      请求配置信息
     * @param callback    回调
     */
    @Override
    @Deprecated
    public void sendHttpRequestWithTrace(String requestPath, Map<String, String> sign, Map<String, String> normal, String method, AppConfig config, HttpCallback callback) {
        HttpDnsResolver.getInstance().sendHttpRequestWithTrace(requestPath, sign, normal, method, config, callback);
    }

    /**
     * 发起请求，参数不签名
     *
     * @param url      url
     * @param headers  请求参数
     * @param method   请求方法
     * @param callback 请求回调
     */
    @Override
    @Deprecated
    public void sendGetRequest(String url, Map<String, String> headers, String method, HttpCallback callback) {
        // The map goes into the unsigned parameter slot and sign is null. The HTTP verb comes from
        // method, not from this method's name.
        HttpDnsResolver.getInstance().sendHttpRequest(url, null, headers, method, callback);
    }

    /**
     * 发起请求，参数全部签名
     *
     * @param url      url
     * @param params   签名参数
     * @param method   请求方法
     * @param callback 请求回调
     */
    @Override
    @Deprecated
    public void sendPostRequest(String url, Map<String, String> params, String method, HttpCallback callback) {
        // This mirrors sendGetRequest: every param goes into the signed slot and the unsigned slot
        // is null.
        HttpDnsResolver.getInstance().sendHttpRequest(url, params, null, method, callback);
    }
}
