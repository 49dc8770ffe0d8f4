package sign;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.EnvType;

import okhttp3.HttpUrl;

/**
 * Base of the host adapters named by {@code @ZenriTecHost}: each gives a development, staging and
 * production base URL, and {@link #getHost()} picks one by {@code AppConfig.productType}.
 * <p>
 * The local host setting (the system property {@value #LOCAL_HOST_PROPERTY}, or
 * {@link #setLocalHost(String)}) sends every host to one base URL such as
 * {@code http://127.0.0.1:8080/}: scheme, host and port are replaced, the path is kept.
 */
public abstract class AbTestHostAdapter {

    /** System property holding the base URL that every host is sent to, e.g. http://127.0.0.1:8080/. */
    public static final String LOCAL_HOST_PROPERTY = "zenritec.sdk.host";

    private static volatile String localHost;

    /**
     * Sets (or with null clears) the base URL that every host is sent to; it wins over the system
     * property.
     */
    public static void setLocalHost(@Nullable String baseUrl) {
        localHost = baseUrl;
    }

    @Nullable
    public static String getLocalHost() {
        String host = localHost;
        return host != null ? host : System.getProperty(LOCAL_HOST_PROPERTY);
    }

    /**
     * Returns the url with its scheme, host and port replaced by the local host's when the setting
     * is on; otherwise, or for a url that is not http(s), the url unchanged.
     */
    public static String redirect(String url) {
        String local = getLocalHost();
        if (local == null || local.isEmpty() || url == null) {
            return url;
        }
        HttpUrl target = HttpUrl.parse(local);
        HttpUrl source = HttpUrl.parse(url);
        if (target == null || source == null) {
            return url;
        }
        return source.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build()
                .toString();
    }

    /** Development host; unless a subclass says otherwise it is the staging host. */
    @NonNull
    public String devHost() {
        return stagingHost();
    }

    @NonNull
    public abstract String stagingHost();

    @NonNull
    public abstract String productionHost();

    /**
     * The base URL for the current environment, sent to the local host when that setting is on.
     */
    @NonNull
    public String getHost() {
        EnvType type = AppConfig.INSTANCE.getProductType();
        String host;
        if (type == EnvType.DEV) {
            host = devHost();
        } else if (type == EnvType.STAGING) {
            host = stagingHost();
        } else {
            host = productionHost();
        }
        return redirect(host);
    }
}
