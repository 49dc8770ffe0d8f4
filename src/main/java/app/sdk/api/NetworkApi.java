package app.sdk.api;

import com.zenritec.sdk.lib.network.api.JalveViaFetch;
import com.zenritec.sdk.lib.utils.net.IHDNSType;
import com.zenritec.sdk.lib.utils.net.IHNSLookup;

import java.util.Map;

import app.config3.AppConfig;
import app.network.DnsCallback;
import app.network.DomainCallback;
import app.network.RequestCallback;

public interface NetworkApi {

    /**
     * 发送 HTTP 请求
     * @param url  URL地址
     * @param headers 请求头
     * @param params 请求参数
     * @param format 请求方法
     * @param callback 响应结果回调
     */
    @Deprecated
    void sendHttpRequest(String url, Map<String, String> headers, Map<String, String> params, @JalveViaFetch.Method String format, RequestCallback callback);

    /**
     * 发送 GET 请求
     * @param url URL地址
     * @param params 请求参数
     * @param callback 响应结果回调
     */
    @Deprecated
    void sendGetRequest(String url, Map<String, String> params, @JalveViaFetch.Method String method, RequestCallback callback);

    /**
     * 发送 POST 请求
     * @param url 获取地址URL
     * @param params 请求参数
     * @param callback 响应结果回调
     */
    @Deprecated
    void sendPostRequest(String url, Map<String, String> params, @JalveViaFetch.Method String method, RequestCallback callback);


    @Deprecated
    void sendHttpRequestWithTrace(
            String  ip,
            Map<String, String> opName,
            Map<String, String>  params,
            @JalveViaFetch.Method String type,
            AppConfig create,
            RequestCallback callback
    );

    /**
     * DNS查询
     * @param hostname 域名
     * @param callback DNS回调
     */
    @Deprecated
    void lookupDns(String hostname, @IHDNSType.Type int timeout, DnsCallback callback);

    /**
     * 查询DNS
     * @param hostname 域名
     */
    @Deprecated
    IHNSLookup lookupDnsSync(String hostname, @IHDNSType.Type int format);

    /**
     * 报告域名对应的IP地址
     * @param domain 域名
     * @param ip IP地址
     * @param callback 报告结果回调
     */
    @Deprecated
    void reportDomain(String domain, String ip, DomainCallback callback);

    /**
     * 检查域名状态
     * @param domain 域名
     * @param carrier 运营商信息
     */
    @Deprecated
    boolean checkDomain(String domain, String carrier);

    /**
     * Takes only a token string. The result goes to a DomainCallback, as with reportDomain and
     * resolveHost.
     */
    @Deprecated
    void requestDomain(String accessToken, DomainCallback callback);

    /**
     * 解析域名
     * @param domain 域名
     * @param url DNS解析服务器地址
     * @param callback 解析结果回调
     */
    @Deprecated
    void resolveHost(String domain, String url, DomainCallback callback);

}
