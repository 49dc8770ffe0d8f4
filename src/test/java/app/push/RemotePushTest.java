/*
 * Covers remote push end to end against a local BackendServer. A delivered device token must reach
 * the backend's push_info store, and a clicked message must relay through HotPushActivity to its
 * scheme. Vendor channel keys set early must be bound after launch, and a logout broadcast must
 * report push info again. startBackend points AbTestHostAdapter at the server; stopBackend resets
 * the keys in SecurityJni to empty values, clears the host and stops the server, so keys one test
 * installs do not carry into the next.
 */
package app.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.zenritec.lib.security.jni.SecurityJni;
import com.zenritec.library.accountsdk.VendorPushChannel;
import com.zenritec.library.push.ui.HotPushActivity;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.DeviceUtils;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import app.bridge.SdkBridge;
import backend.BackendServer;
import broadcast.LocalBroadcastHelper;
import environment.PushEnvironment;
import sign.AbTestHostAdapter;

@RunWith(RobolectricTestRunner.class)
public class RemotePushTest {
    private static final String SCHEME = "zenritecpinyin://course?id=8";

    private Application app;
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
    }

    @After
    public void stopBackend() {
        SecurityJni.putKeys("10001", "production", "", "");
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void tokenReachesTheBackendAndAClickOpensTheScheme() throws Exception {
        // The push keys live in the native security library; the test hands them in, then starts push.
        SecurityJni.putKeys("10001", "production", "um-app-key", "um-secret");
        // Initialises the bridge with app id 10001 for production before AppActivity launches, so
        // the launch starts push with the keys handed in above.
        SdkBridge.init(app, "10001", PushEnvironment.IHEnvironmentTypeProduction);
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // deliverToken hands the agent a token as if registration had succeeded; the app must then
        // upload it with the device's push info.
        PushAgent.getInstance(app).deliverToken("um-device-token");
        Map<?, ?> saved = awaitPushInfo("um-device-token");
        assertEquals("10001", saved.get("appid"));
        assertEquals("android", saved.get("platform"));

        UMessage msg = new UMessage();
        msg.msg_id = "m1";
        // The scheme travels in the message extras under the key "scheme".
        msg.extra = Collections.singletonMap("scheme", SCHEME);
        PushAgent.getInstance(app).deliverClick(app, msg);
        // idleFor advances the looper clock by one second, so work the click handler posts with a
        // delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent relay = shadowOf(app).getNextStartedActivity();
        // The click opens HotPushActivity with the scheme as an extra rather than opening the
        // scheme itself; launching that activity then starts an intent whose data is the scheme.
        assertEquals(HotPushActivity.class.getName(), relay.getComponent().getClassName());
        assertEquals(SCHEME, relay.getStringExtra("scheme"));

        Robolectric.buildActivity(HotPushActivity.class, relay).setup();
        assertEquals(SCHEME, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void vendorChannelStartedBeforeTheLaunchEndsBindsWithItsKeys() {
        // Keys given before the launch are held, not bound: the vendor channel reports none until
        // AppActivity is set up.
        SdkBridge.setTag("mi-app-id", "mi-app-key");
        assertNull(VendorPushChannel.boundKeys("xiaomi"));
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"mi-app-id", "mi-app-key"}, VendorPushChannel.boundKeys("xiaomi"));
    }

    @Test
    public void logoutReportsThePushInfoAgain() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        LocalBroadcastHelper.getInstance().sendAction("ih_sdk_action_logout_success");
        // Passing null accepts any saved entry whatever its token; the logout report carries the
        // app id and no uid.
        Map<?, ?> saved = awaitPushInfo(null);
        assertEquals("10001", saved.get("appid"));
        assertNull(saved.get("uid"));
    }

    /** Waits until the backend holds this device's push info (with that Umeng token, if one is given). */
    private Map<?, ?> awaitPushInfo(String umToken) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // Entries are keyed by this device's id, the same id the app reports with its push
            // info.
            Map<?, ?> saved = (Map<?, ?>) backend.store("push_info").get(DeviceUtils.INSTANCE.getDeviceId());
            if (saved != null && (umToken == null || umToken.equals(saved.get("um_token")))) {
                return saved;
            }
            Thread.sleep(20);
        }
        // After 10 seconds, fails with the whole store in the message to show what did arrive.
        throw new AssertionError("no push info reached the backend: " + backend.store("push_info"));
    }
}
