package app.config3;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the HTTP DNS settings: whether it is switched on, the default config and the configs kept
 * per request URL (ApiClient applies their timeout).
 */
public final class AppConfigManager {

    private static final Map<String, AppConfig> CONFIG_MAP = new ConcurrentHashMap<>();

    private static final AtomicBoolean READY = new AtomicBoolean(false);

    private static volatile AppConfig config;

    private AppConfigManager() {
    }

    public static Map<String, AppConfig> getConfigMap() {
        return CONFIG_MAP;
    }

    public static AtomicBoolean getReady() {
        return READY;
    }

    public static AppConfig getConfig() {
        return config;
    }

    public static void setConfig(AppConfig appConfig) {
        config = appConfig;
    }
}
