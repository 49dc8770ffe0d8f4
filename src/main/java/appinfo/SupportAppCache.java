/*
 * Keeps one shared, lazily created holder for a map of SupportAppInfo values keyed by string.
 */
package appinfo;

import androidx.annotation.Nullable;

import com.zenritec.sdk.lib.platform.model.SupportAppInfo;

import java.util.HashMap;
import java.util.Map;

public class SupportAppCache {
    public volatile static SupportAppCache instance;
    @Nullable
    public Map<String,SupportAppInfo> appInfos = new HashMap<>();

    /**
     * Double-checked locking: the inner null check stops two threads that both saw null from
     * creating two instances.
     */
    public static SupportAppCache getInstance() {
        if (instance == null) {
            synchronized (SupportAppCache.class) {
                if (instance == null) {
                    instance = new SupportAppCache();
                }
            }
        }
        return instance;
    }
}
