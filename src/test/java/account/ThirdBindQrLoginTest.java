/*
 * Drives third-party mobile binding and the WeChat QR login through the bridge ZenriTecAndroid and
 * the account screens under Robolectric. A local BackendServer runs behind them, and the tests
 * read its stores: account_codes for the SMS codes sent and wechat_qr_signs for what was signed.
 * Each test starts from a freshly set-up AppActivity with the account cache, the saved last
 * account, pending Lua answers and the tap throttle cleared. The bind tests first log a WeChat
 * account in with loginWithToken, then call the bridge or work the screens. Lua answers are read
 * through LuaAnswers by function id and screen results through the ok and fail references.
 * OfflineProxies replaces the default ProxySelector for the test's length and is put back in stop.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.ClickUtils;
import com.zenritec.sdk.lib.widget.view.IHFormEditText;
import com.zenritec.sdk.module.account.R;
import com.zenritec.sdk.module.account.bean.IHLoginConfig;
import com.zenritec.sdk.module.account.mobile.PortraitMobileLoginActivity;
import com.zenritec.sdk.module.account.mobile.view.VerifyCodeEditText;
import com.zenritec.sdk.module.account.third.bind.IHBindMobilePortraitActivity;
import com.zenritec.sdk.module.account.third.wxqr.IHAccountUIWXQRPortraitActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ZenriTecAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import host.ListenerAnswer;
import host.LuaAnswers;
import sign.AbTestHostAdapter;

/**
 * Binding a mobile to a third-party account (the bridge's thirdBindMobile and the bind screens) and
 * the WeChat QR login (the bridge's loginQRChannel and its screen), from the program's start with
 * the backend stand-in behind. WeChat's DiffDevOAuth draws the QR code from WeChat's own servers,
 * which this machine cannot reach: its requests go to a closed local port (never out), so the
 * login gets the SDK's network failure, as on a device offline.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdBindQrLoginTest {
    private BackendServer backend;
    private AppActivity activity;
    /**
     * The ProxySelector in force before the test, set back in stop so later code uses it again.
     */
    private ProxySelector systemProxies;
    /**
     * Success and failure callbacks handed to showLoginView; they stay null until the login flow
     * ends, and tests read them after waitFor.
     */
    private final AtomicReference<ResultMessage> ok = new AtomicReference<>();
    private final AtomicReference<FailMessage> fail = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        // The server is given the secret AppConfig holds for the SDK.
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        // Hands the server's base URL to AbTestHostAdapter; stop sets it back to null.
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        systemProxies = ProxySelector.getDefault();
        // Installed before the activity is built, so any request the start-up makes to an outside
        // host already meets the closed port.
        ProxySelector.setDefault(new OfflineProxies());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // setup() runs create, start and resume; idle drains what they posted, so the clearing
        // below comes after the start-up work.
        idle();
        AccountComponent.getComponent().clearAccountCache();
        // Drops the last_account entry that earlier tests' logins left in the ih_sdk_account_last
        // preferences.
        app.prefs.SpHelper.getInstance("ih_sdk_account_last").remove("last_account");
        // Registers weixin with app id wx-test-app and key wx-key before any test takes a WeChat
        // path.
        ZenriTecAndroid.regiestPlatForm("weixin", "wx-test-app", "wx-key");
        LuaAnswers.clear();
        // ClickUtils keeps the times of recent taps in its private map lastClicks. The map is
        // emptied by reflection so that a tap here is not refused as a quick repeat of one an
        // earlier test made.
        Field taps = ClickUtils.class.getDeclaredField("lastClicks");
        taps.setAccessible(true);
        ((Map<?, ?>) taps.get(ClickUtils.INSTANCE)).clear();
    }

    @After
    public void stop() {
        // Closes any login view a test opened with showLoginView.
        login.AccountManager.getInstance().hideLoginView();
        // Cancels the channel 3 QR login that the QR tests start.
        ZenriTecAndroid.cancelQRLoginChannel("3");
        // The proxies and the host are reset before the server stops, which leaves the process as
        // it was before start.
        ProxySelector.setDefault(systemProxies);
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void thirdBindMobileBindsTheNumberToTheThirdPartyAccount() {
        String userId = weChatAccount();
        // Type "6" with Lua function 1: function 1 answers code 0, and the server stores the code
        // it sent under mobile:13900000011.
        ZenriTecAndroid.sendSMSWithMobile("6", "13900000011", 1);
        assertEquals(0, (int) LuaAnswers.await(1).code);

        // The code read back from the server's store is the one that was sent. So the bind
        // succeeds, the user id stays the WeChat account's, and the SDK's login mobile becomes the
        // bound number.
        ZenriTecAndroid.thirdBindMobile("13900000011", code("13900000011"), 1);
        assertEquals(0, (int) LuaAnswers.await(1).code);
        assertEquals(userId, ZenriTecAndroid.getCurrentUserId());
        assertEquals("13900000011", ZenriTecAndroid.getSDKLoginMobile());
    }

    @Test
    public void anEmptyOrWrongCodeIsRefused() {
        weChatAccount();
        // An empty code is answered with 102 to function 1.
        ZenriTecAndroid.thirdBindMobile("13900000012", "", 1);
        assertEquals(102, (int) LuaAnswers.await(1).code);

        ZenriTecAndroid.sendSMSWithMobile("6", "13900000012", 1);
        assertEquals(0, (int) LuaAnswers.await(1).code);
        // A made-up code after a real send is answered with 201 and leaves the login mobile an
        // empty string.
        ZenriTecAndroid.thirdBindMobile("13900000012", "000000", 1);
        assertEquals(201, (int) LuaAnswers.await(1).code);
        assertEquals("", ZenriTecAndroid.getSDKLoginMobile());
    }

    @Test
    public void theBindScreenSendsTheCodeResendsItByVoiceAndBinds() {
        weChatAccount();
        // showLoginView has to succeed first: its ok and fail callbacks are where the bind
        // screen's result arrives.
        assertTrue(login.AccountManager.getInstance().showLoginView(activity, null, ok::set, fail::set));
        // The bind screen is built directly, within the login flow opened above.
        FragmentActivity screen = Robolectric.buildActivity(IHBindMobilePortraitActivity.class).setup().get();
        idle();
        View send = screen.findViewById(R.id.btn_send_sms);
        ((IHFormEditText) screen.findViewById(R.id.et_phone)).getEditText().setText("13900000013");
        // The phone field groups the digits as they are typed, 3-4-4: 13900000013 shows as 139
        // 0000 0013.
        assertEquals("139 0000 0013", ((IHFormEditText) screen.findViewById(R.id.et_phone)).getEditText().getText().toString());
        assertTrue(send.isEnabled());
        send.performClick();
        // et_sms is looked up until it exists, because the code step's view appears only after the
        // send has been answered.
        waitFor(() -> screen.findViewById(R.id.et_sms) != null);
        String first = code("13900000013");
        assertNotNull(first);

        // A new code (by SMS, then by voice) can be asked for each time the countdown has run out.
        View voice = screen.findViewById(R.id.tv_send_audio_sms);
        // While the first countdown runs, the voice resend is disabled.
        assertTrue(!voice.isEnabled());
        // Advancing the looper's clock by 61 seconds runs the countdown out, which the resend
        // click below relies on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        screen.findViewById(R.id.resend_verify_code).performClick();
        // Each new request replaces the stored code, so a changed value shows the resend reached
        // the server.
        waitFor(() -> !first.equals(code("13900000013")));
        String second = code("13900000013");
        // The resend restarts the countdown, which turns voice off again; that has to happen
        // before the clock is moved on for the voice request.
        waitFor(() -> !voice.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        voice.performClick();
        waitFor(() -> !second.equals(code("13900000013")));

        ((VerifyCodeEditText) screen.findViewById(R.id.et_sms)).getEditText().setText(code("13900000013"));
        // Typing the latest code is enough to bind, with no submit click. Then ok gets code 0, the
        // current account gets the mobile, and the screen finishes.
        waitFor(() -> ok.get() != null);
        assertEquals(0, ok.get().getCode());
        assertEquals("13900000013", AccountComponent.getComponent().getCurrentAccount().getMobile());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRecreatedBindScreenStillMovesOnToTheCodeStep() {
        weChatAccount();
        assertTrue(login.AccountManager.getInstance().showLoginView(activity, null, ok::set, fail::set));
        // recreate() destroys and rebuilds the screen, as a configuration change would; the send
        // must still move the rebuilt screen on to the code step.
        FragmentActivity screen = Robolectric.buildActivity(IHBindMobilePortraitActivity.class).setup().recreate().get();
        idle();
        ((IHFormEditText) screen.findViewById(R.id.et_phone)).getEditText().setText("13900000014");
        // Only reaching the code step is checked, through the et_sms view appearing.
        screen.findViewById(R.id.btn_send_sms).performClick();
        waitFor(() -> screen.findViewById(R.id.et_sms) != null);
    }

    @Test
    public void loginQrChannelHandsTheBackendsSignatureToWeChat() {
        ZenriTecAndroid.loginQRChannel("3", 1, 1, 2, 3);
        // WeChat's server (reached by DiffDevOAuth, not the backend) is out of reach here: only the
        // login function hears, of the network error.
        List<Cocos2dxLuaJavaBridge.LuaCall> lua = new ArrayList<>();
        // takeCalls hands over the Lua calls made so far. They are gathered until one has arrived,
        // because the answer comes only after the request to WeChat's server fails.
        waitFor(() -> lua.addAll(Cocos2dxLuaJavaBridge.takeCalls()) || !lua.isEmpty());
        // The list must hold exactly one call, to function 3 with code 200102; its value is taken
        // from the call itself, so only the function and the code are checked.
        assertEquals("[lua(3, 200102, " + lua.get(0).value + ")]", lua.toString());
        // One QR signature was recorded by the backend, so the signing request reached it before
        // WeChat's request failed.
        assertEquals(1, backend.store("wechat_qr_signs").size());
    }

    @Test
    public void theWeChatIconWithoutWeChatOpensTheQrScreen() {
        // Channel 3 is the only third-party channel, so child 0 of mobile_third_icons is WeChat's
        // icon.
        IHLoginConfig config = new IHLoginConfig.Builder().setThirdChannels(new ArrayList<>(Collections.singletonList("3"))).build();
        assertTrue(login.AccountManager.getInstance().showLoginView(activity, config, ok::set, fail::set));
        // showLoginView starts the login screen by intent; Robolectric records the intent instead
        // of launching it, so the screen is built from the recorded intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        FragmentActivity loginScreen = Robolectric.buildActivity(PortraitMobileLoginActivity.class, next).setup().get();
        // No WeChat app is installed in this test, so tapping the icon leads to the QR screen.
        idle();
        ((ViewGroup) loginScreen.findViewById(R.id.mobile_third_icons)).getChildAt(0).findViewById(R.id.item_image).performClick();
        idle();

        // The QR screen's intent is also recorded on the host activity and is taken from there.
        Intent qrIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(IHAccountUIWXQRPortraitActivity.class.getName(), qrIntent.getComponent().getClassName());
        FragmentActivity qrScreen = Robolectric.buildActivity(IHAccountUIWXQRPortraitActivity.class, qrIntent).setup().get();
        // qr_expire_container becomes visible once drawing the QR code has failed; waitFor keeps
        // the looper running until then.
        waitFor(() -> qrScreen.findViewById(R.id.qr_expire_container).getVisibility() == View.VISIBLE);
        assertEquals(1, backend.store("wechat_qr_signs").size());
        // The failure toast ends in the code in parentheses, (200102), the same code the bridge
        // path sends to Lua.
        assertTrue(ShadowToast.getTextOfLatestToast().toString().endsWith("(200102)"));
        assertNull(ok.get());
    }

    /** A WeChat account logged in (channel 3, no mobile yet); its user id. */
    private String weChatAccount() {
        // ListenerAnswer.await waits until loginWithToken calls back, and getUserid is read from
        // its success result.
        return ListenerAnswer.await(l -> AccountComponent.getComponent().loginWithToken("3", "wx-access-token", "wx-open-id", l))
                .ok.getUserid();
    }

    private String code(String mobile) {
        // The server keeps the latest code per mobile under mobile:<number>; the result is null if
        // none was sent.
        return (String) backend.store("account_codes").get("mobile:" + mobile);
    }

    private static void idle() {
        // Runs the tasks that are due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (its clock too, for delayed answers) until done. */
    private static void waitFor(BooleanSupplier done) {
        // 15 seconds of wall time; after that the assertion fails with no answer in time.
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < deadline);
            // Each round moves the looper's clock on 50 ms, so delayed posts run, then sleeps 10
            // ms of real time so background work can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Sends every request for a host off this machine to a closed local port: nothing goes out. */
    private static final class OfflineProxies extends ProxySelector {
        /**
         * A loopback port with no listener, so connections to it are refused.
         */
        private final int closedPort;

        OfflineProxies() throws IOException {
            // Binds an ephemeral loopback port with backlog 1 and closes the socket at once,
            // leaving a port that was free and now has nothing listening.
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                closedPort = socket.getLocalPort();
            }
        }

        @Override
        public List<Proxy> select(URI uri) {
            String host = uri.getHost();
            if ("127.0.0.1".equals(host) || "localhost".equals(host)) {
                return Collections.singletonList(Proxy.NO_PROXY);
            }
            // Every other host gets an HTTP proxy at the closed port, so the connection fails
            // before any request leaves the machine.
            return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), closedPort)));
        }

        /**
         * Nothing is retried or recorded when a connection fails.
         */
        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    }
}
