/*
 * Covers two parts of the config component: a grey switch fetched from a local BackendServer after
 * launch, and ConfigCache storing values encrypted in SharedPreferences. The first test seeds the
 * backend's black_background store with this device's id and waits for ConfigComponent to report
 * the feature. It then checks that the effect appears only on activities created afterwards. The
 * second test writes and reads a cache entry, inspects the raw preference, and covers the cases
 * that read as null.
 */
package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.DeviceUtils;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.net.Uri;

import app.cache.ConfigCache;
import backend.BackendServer;
import sign.AbTestHostAdapter;

@RunWith(RobolectricTestRunner.class)
public class ConfigComponentTest {
    @Test
    public void greySwitchFetchedAfterTheLaunchGreysActivitiesCreatedLater() throws Exception {
        BackendServer backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        // A value of 1 under this device's id is what makes isFeatureEnabled turn true for this
        // device.
        backend.store("black_background").put(DeviceUtils.INSTANCE.getDeviceId(), 1);
        try {
            Activity launcher = Robolectric.buildActivity(AppActivity.class).setup().get();
            long deadline = System.currentTimeMillis() + 10000;
            // Pumps the main looper for up to 10 seconds so the fetch started by the launch can
            // complete and be applied.
            while (!ConfigComponent.getInstance().isFeatureEnabled() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(ConfigComponent.getInstance().isFeatureEnabled());
            // The launcher was created before the switch arrived, so its decor view keeps
            // LAYER_TYPE_NONE; only an activity created afterwards gets a hardware layer.
            assertEquals(View.LAYER_TYPE_NONE, launcher.getWindow().getDecorView().getLayerType());
            Activity later = Robolectric.buildActivity(Activity.class).setup().get();
            assertEquals(View.LAYER_TYPE_HARDWARE, later.getWindow().getDecorView().getLayerType());
        } finally {
            AbTestHostAdapter.setLocalHost(null);
            backend.stop();
        }
    }

    @Test
    public void configCacheKeepsValuesEncryptedPerUrlAndApi() {
        Context context = RuntimeEnvironment.getApplication();
        String url = "https://api.example/v1/config";
        ConfigCache.writeCache(context, url, "theme", "{\"grey\":1}");
        assertEquals("{\"grey\":1}", ConfigCache.readCache(context, url, "theme"));
        // The preference file is named by the URL passed through Uri.encode, and the key is the
        // api name; the raw string stored there must not contain the plain JSON.
        String stored = context.getSharedPreferences(Uri.encode(url), Context.MODE_PRIVATE).getString("theme", null);
        assertNotNull(stored);
        assertFalse(stored.contains("grey"));
        // Another api, an empty one, and a value that does not decrypt all read as null.
        assertNull(ConfigCache.readCache(context, url, "other"));
        assertNull(ConfigCache.readCache(context, url, ""));
        // commit writes synchronously, so the next read already sees a value that is not valid
        // ciphertext; readCache then returns null rather than throwing.
        context.getSharedPreferences(Uri.encode(url), Context.MODE_PRIVATE).edit().putString("theme", "bm90IGFlcw==").commit();
        assertNull(ConfigCache.readCache(context, url, "theme"));
    }
}
