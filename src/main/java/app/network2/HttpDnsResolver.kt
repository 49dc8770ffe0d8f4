/*
 * Implements the DnsResolver contract: hostname lookups, response signature checks, file downloads
 * and text HTTP requests. Lookups pick system DNS, a custom DNS server group or system-then-custom
 * by serverType. The async path runs on an RxJava io scheduler and delivers on the main thread,
 * while lookupSync repeats the same branching inline. verifyResponse checks a signed key list,
 * rebuilds a sorted key=value string from the response and checks a second signature over it.
 * Requests store or clear a per-url AppConfig in AppConfigManager before going through ApiClient,
 * and the shared ready flag there is set by initialize and cleared by disable.
 */
package app.network2

import android.annotation.SuppressLint
import android.text.TextUtils
import app.config3.AppConfig
import app.config3.AppConfigManager
import app.network.HttpFetcher
import app.httpdns.CheckCallback
import app.httpdns.DnsResolver
import app.httpdns.DownloadCallback
import app.httpdns.LookupCallback
import app.httpdns.RequestCallback
import app.types.HttpMethod
import app.types.ResponseType
import callback.FailableCallback
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import com.zenritec.sdk.lib.environment.NS_PUBLICK_KEY
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.dns.DnsManager
import com.zenritec.sdk.lib.network.dns.DnsServer
import com.zenritec.sdk.lib.network.dns.DnsServerGroup
import com.zenritec.sdk.lib.network.dns.DnsUtils
import com.zenritec.sdk.lib.network.dns.PlainDnsServer
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.FileUtils
import com.zenritec.sdk.lib.utils.JsonUtils
import com.zenritec.sdk.lib.utils.ListUtils
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.SignUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.utils.net.IHNSLookup
import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Collections
import java.util.HashMap
import java.util.TreeMap

class HttpDnsResolver : DnsResolver {
    /**
     * Holds url+directory keys of downloads in flight so that a repeated call is ignored. It is
     * synchronized because keys are added on the caller's thread and removed on a ThreadManager
     * background thread.
     */
    private val pendingKeys: MutableList<String> = java.util.Collections.synchronizedList(java.util.ArrayList())
    /**
     * Once set, initDnsServers does nothing more for this instance.
     */
    private var initialized = false
    /**
     * Adapts the FailableCallback used by ApiClient to the public RequestCallback: success data
     * passes straight through, and a null callback drops both outcomes.
     */
    class ResultCallback(private val callback: RequestCallback?) : FailableCallback<String?> {

        override fun onSuccess(data: String?) {
            callback?.onSuccess(data)
        }

        override fun onFailure(failMessage: ZenriTecFailMessage) {
            if (callback != null) {
                // Copies only code and message from the SDK failure into the public FailMessage
                // type the caller expects.
                val sdkFail = FailMessage().apply {
                    code = failMessage.code
                    message = failMessage.message
                }
                callback.onFailure(sdkFail)
            }
        }
    }
    private fun notifyLookup(callback: LookupCallback?, serverType: Int, result: IHNSLookup) {
        callback?.onLookup(result, serverType)
    }

    private fun handleLookupError(throwable: Throwable) {
        // intentionally ignored
    }

    /**
     * Verification runs on whatever thread calls this, and only the boolean result is handed to
     * the main thread.
     */
    private fun checkAndNotify(body: String?, url: String?, callback: CheckCallback) {
        val ok = verifyResponse(body, url)
        ThreadManager.postToMain { notifyResult(callback, ok) }
    }

    private fun notifyResult(callback: CheckCallback, pass: Boolean) {
        callback.onCheck(pass)
    }
    /**
     * Returns false when the body is not a JSON map. A missing or empty "result" passes unchecked,
     * and a non-map "result" fails. Otherwise two signature checks must pass, the first over the
     * key list and the second over values pulled from the result by that list.
     */
    override fun verifyResponse(body: String?, url: String?): Boolean {
        val rootMap = JsonUtils.parseToMap(body) ?: return false
        // A body with no "result" key is treated as valid.
        val resultNode: Any = rootMap["result"] ?: return true
        if (resultNode !is Map<*, *>) return false
        if (resultNode.isEmpty()) return true

        @Suppress("UNCHECKED_CAST")
        val resultMap = resultNode as Map<String, Any?>

        @Suppress("UNCHECKED_CAST")
        val sigBlock = resultMap["_s"] as? Map<String, Any?> ?: return false

        // In the "_s" block, "kl" is the comma-separated key list, "sk" is its signature, and "sf"
        // is the signature over the rebuilt key=value string.
        val sk = sigBlock["sk"] as String?
        val keyList = sigBlock["kl"] as String?
        val dataSignature = sigBlock["sf"] as String?

        if (keyList.isNullOrEmpty() || sk.isNullOrEmpty()) {
            return false
        }

        // The key list must itself carry a valid signature before any of its keys are trusted.
        val sigValid = SignUtils.verify(keyList, sk, NS_PUBLICK_KEY.publicKey)
        if (!sigValid) return false

        // Trailing empty entries are dropped, so "a,b," yields [a, b].
        val keys = keyList.split(",").dropLastWhile { it.isEmpty() }
        val lastSegment = android.net.Uri.parse(url).lastPathSegment
        // The first key names the endpoint and must equal the url's last path segment. For a url
        // ending in /user, kl must start with "user".
        if (keys.isEmpty() || TextUtils.isEmpty(lastSegment) || lastSegment != keys[0]) {
            return false
        }

        // TreeMap orders the keys alphabetically, so the rebuilt string does not depend on the
        // order of the key list.
        val orderedKV = TreeMap<String, Any>()
        for (i in 1 until keys.size) {
            val fullKey = keys[i]
            val parts = fullKey.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
            var current: Any? = resultMap
            for (part in parts) {
                // A numeric segment indexes into a list when it is within range. For "c.0", the
                // code reads result["c"] and then its element 0.
                if (current is List<*> && isNumeric(part) && current.size > part.toInt()) {
                    current = current[part.toInt()]
                } else {
                    @Suppress("UNCHECKED_CAST")
                    val currentMap = current as? Map<String, Any?> ?: break
                    current = currentMap[part]
                }
            }
            // A path that ends on a missing or null value contributes an empty string.
            orderedKV[fullKey] = current ?: ""
        }

        // Builds the string "k1=v1&k2=v2" from the sorted pairs. For kl "user,c.0,a.b" with
        // a={b:1} and c=["x"], the result is "a.b=1&c.0=x".
        val raw = StringBuilder()
        var first = true
        for ((key, value) in orderedKV) {
            if (first) first = false else raw.append("&")
            raw.append(key).append("=").append(value.toString())
        }

        // The final result depends only on whether "sf" signs the rebuilt string.
        return SignUtils.verify(raw.toString(), dataSignature, NS_PUBLICK_KEY.publicKey)
    }

    /**
     * The key argument is passed on as the target directory.
     */
    override fun download(url: String?, key: String?, callback: DownloadCallback?) {
        downloadToDir(url, key, callback)
    }

    override fun request(
        url: String?,
        headers: Map<String, String>?,
        params: Map<String, String>?,
        method: String?,
        callback: RequestCallback?
    ) {
        // Passing a null config makes sendRequest remove any AppConfig stored for this url.
        requestWithConfig(url!!, headers, params, method, null, callback)
    }

    @SuppressLint("CheckResult")
    override fun lookupAsync(uri: String?, serverType: Int, callback: LookupCallback?) {
        // Empty input or a url without a host reports a null lookup at once, on the calling
        // thread.
        if (TextUtils.isEmpty(uri)) {
            callback?.onLookup(null, serverType)
            return
        }

        try {
            val parsed = android.net.Uri.parse(uri)

            if (TextUtils.isEmpty(parsed.host)) {
                callback?.onLookup(null, serverType)
                return
            }

            // Resolution runs on the io scheduler and the result is delivered on the main thread.
            // Any error, including an UnknownHostException from system DNS, reaches the callback
            // as a null lookup.
            Observable.create<IHNSLookup> { emitter ->
                resolveHost(serverType, parsed, emitter)
            }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> notifyLookup(callback, serverType, result) },
                    { throwable -> handleLookupError(throwable); callback?.onLookup(null, serverType) }
                )
        } catch (e: Exception) {
            callback?.onLookup(null, serverType)
            LogUtils.error("sample_net", "lookup error:$e")
        }
    }

    @Throws(UnknownHostException::class)
    private fun resolveHost(
        serverType: Int,
        uri: android.net.Uri,
        emitter: ObservableEmitter<IHNSLookup>
    ) {
        // lookupTime covers only the resolution itself, measured in milliseconds of wall-clock
        // time.
        val start = System.currentTimeMillis()
        var addresses: List<InetAddress?>? = null

        // serverType 1 uses system DNS only, and 2 uses the custom servers only. Any other value
        // tries system DNS first and falls back to the custom servers.
        when (serverType) {
            1 -> addresses = Dns.SYSTEM.lookup(uri.host!!)
            2 -> {
                initDnsServers()
                val resolved = DnsUtils.resolveHostAddress(uri.host)
                addresses = java.util.Collections.singletonList(resolved)
            }
            else -> {
                var sysAddrs = try {
                    Dns.SYSTEM.lookup(uri.host!!)
                } catch (e: UnknownHostException) {
                    emptyList<InetAddress>()
                }
                // The fallback is used when system DNS fails, returns nothing or returns a null
                // first address.
                if (ListUtils.isEmpty(sysAddrs) || sysAddrs[0] == null) {
                    initDnsServers()
                    sysAddrs = java.util.Collections.singletonList(DnsUtils.resolveHostAddress(uri.host))
                }
                addresses = sysAddrs
            }
        }

        val elapsed = System.currentTimeMillis() - start

        // Exactly one value is emitted: the first address with its timing, or an empty IHNSLookup
        // when nothing resolved.
        if (!ListUtils.isEmpty(addresses) && addresses!![0] != null) {
            val lookup = IHNSLookup()
            lookup.ip = addresses[0]!!.hostAddress
            lookup.lookupTime = elapsed
            emitter.onNext(lookup)
            emitter.onComplete()
        } else {
            emitter.onNext(IHNSLookup())
            emitter.onComplete()
        }
    }
    /**
     * Follows the same branching as resolveHost. It returns null both when nothing resolved and
     * when any exception is thrown, where the async path would emit an empty IHNSLookup or a null
     * lookup.
     */
    override fun lookupSync(uri: String?, serverType: Int): IHNSLookup? {
        if (TextUtils.isEmpty(uri)) return null

        val parsed = android.net.Uri.parse(uri)
        if (TextUtils.isEmpty(parsed.host)) return null

        // duplicate of async logic
        try {
            val start = System.currentTimeMillis()
            var list: List<InetAddress?>? = null

            when (serverType) {
                1 -> list = Dns.SYSTEM.lookup(parsed.host!!)
                2 -> {
                    initDnsServers()
                    list = Collections.singletonList(DnsUtils.resolveHostAddress(parsed.host))
                }
                else -> {
                    list = try {
                        Dns.SYSTEM.lookup(parsed.host!!)
                    } catch (e: UnknownHostException) {
                        emptyList<InetAddress>()
                    }
                    if (ListUtils.isEmpty(list) || list[0] == null) {
                        initDnsServers()
                        list = Collections.singletonList(DnsUtils.resolveHostAddress(parsed.host))
                    }
                }
            }

            val end = System.currentTimeMillis()
            if (!ListUtils.isEmpty(list) && list!![0] != null) {
                val ns = IHNSLookup()
                ns.ip = list[0]!!.hostAddress
                ns.lookupTime = end - start
                return ns
            }
        } catch (e: Exception) {
            // ignore
        }

        return null
    }
    override fun downloadToDir(url: String?, targetDir: String?, callback: DownloadCallback?) {
        // An empty url returns without invoking the callback.
        if (url.isNullOrEmpty()) return

        var dir: String = AppUtils.getApp().applicationContext.filesDir.absolutePath
        if (!targetDir.isNullOrEmpty()) {
            dir = targetDir
        }

        // Deduplication uses url and directory together, so the same url downloaded into two
        // directories runs twice.
        val key = url + dir
        if (pendingKeys.contains(key)) {
            // already in progress
            return
        }

        pendingKeys.add(key)
        // The file name is the text after the last '/', so "a/b/c.zip" gives "c.zip" and a url
        // with no slash is used whole.
        val fileName = url.substring(url.lastIndexOf('/') + 1)

        ThreadManager.postBackground {
            val data = HttpFetcher.fetchBytes(url)
            val path = FileUtils.saveFile(dir, fileName, data)

            ThreadManager.postToMain {
                if (TextUtils.isEmpty(path)) {
                    callback?.onResult(false, "", "download exception")
                } else {
                    callback?.onResult(true, path, "success")
                }
            }

            // The key is removed right after the result is posted to the main thread, whether the
            // download succeeded or not.
            pendingKeys.remove(key)

            // When more than 1000 keys have built up, the whole set is cleared.
            if (pendingKeys.size > 1000) {
                pendingKeys.clear()
            }
        }
    }
    override fun requestWithConfig(
        url: String?,
        headers: Map<String, String>?,
        params: Map<String, String>?,
        method: String?,
        config: AppConfig?,
        callback: RequestCallback?
    ) {
        // Without a url or a callback, no request is made and nothing is reported.
        if (url.isNullOrEmpty() || callback == null) return
        sendRequest(url, headers, params, method, config, callback)
    }

    fun sendRequest(
        url: String,
        headers: Map<String, String>?,
        params: Map<String, String>?,
        method: String?,
        config: AppConfig?,
        callback: RequestCallback
    ) {
        // The config map is keyed by url: a null config removes the entry, and a non-null one
        // replaces it.
        if (config == null) {
            if (AppConfigManager.getConfigMap().containsKey(url)) {
                AppConfigManager.getConfigMap().remove(url)
            }
        } else {
            AppConfigManager.getConfigMap()[url] = config
        }

        // Only "post", in any letter case, selects POST. Any other value, including null or empty,
        // falls back to GET.
        val reqMethod = if (!TextUtils.isEmpty(method) && "post".equals(method, ignoreCase = true))
            HttpMethod.POST else HttpMethod.GET

        // The User-Agent header goes in a separate map from the caller's headers, and both are
        // handed to ApiClient.
        val combinedHeaders = HashMap<String, String>().apply {
            put("User-Agent", DeviceUtils2.getUserAgent())
        }

        ApiClient.request(
            reqMethod,
            ResponseType.TEXT,
            combinedHeaders,
            false,
            url,
            headers,
            params,
            ResultCallback(callback)
        )
    }

    /**
     * 校验请求的response
     */
    override fun verify(body: String?, url: String?, callback: CheckCallback) {
        // checkAndNotify runs through ThreadManager.postAction, and the callback then fires on the
        // main thread.
        ThreadManager.postAction { checkAndNotify(body, url, callback) }
    }

     /**
      * 初始化，使用默认配置
      */
     override fun initialize() {
        // Sets the shared ready flag and a config built with default builder values.
        AppConfigManager.getReady().set(true)
        AppConfigManager.setConfig(AppConfig.AppConfigBuilder().build())
     }

     /**
      * 初始化
      * @param option 配置
      */
     override fun initialize(option: AppConfig) {
        AppConfigManager.getReady().set(true)
        AppConfigManager.setConfig(option)
     }

     /**
      * 禁用http dns
      */
     override fun disable() {
        AppConfigManager.getReady().set(false)
     }
     /**
      * 初始化dns服务器
      */
     fun initDnsServers() {
        // Runs once per instance. The flag is set before setServers, so a failure there is not
        // retried.
        if (initialized) return
        initialized = true  // mark immediately

        try {
            // Installs a group holding a single plain DNS server for DnsUtils lookups.
            val dnsEntries = DnsServerGroup(
                arrayOf<DnsServer>(PlainDnsServer("114.114.114.114"))
            )
            DnsManager.setServers(dnsEntries)
        } catch (e: Exception) { /* ignored */ }
    }
    /**
     * True for any string that parses as an Int, so "3" passes while "x" and null do not.
     */
    fun isNumeric(value: String?): Boolean {
        return try {
            value!!.toInt()
            true
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        @Volatile
        private var instance: DnsResolver? = null

        @JvmStatic
        fun getInstance(): DnsResolver {
            // Double-checked locking on the class object, with @Volatile, creates a single shared
            // instance.
            if (instance == null) {
                synchronized(HttpDnsResolver::class.java) {
                    if (instance == null) {
                        instance = HttpDnsResolver()
                    }
                }
            }
            return instance!!
        }
    }

}
