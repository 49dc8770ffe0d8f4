/*
 * Exercises ApiClient against a local BackendServer that checks request signatures. A good call's
 * envelope result reaches onSuccess, a secret mismatch reaches onFailure with the sign error code,
 * RequestSigner is checked against a digest built by hand, and DnsRetryInterceptor retries a
 * failed answer once. Each test gets a fresh server from startBackend, with AbTestHostAdapter
 * pointing requests at it; stopBackend resets the host before stopping the server. await turns the
 * SDK's callback subscription into a blocking result by pumping the main looper.
 */
package app.network2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;
import com.zenritec.sdk.lib.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.http.ObservableExtensionsKt;
import app.request.params.DnsRetryInterceptor;
import app.report.DeviceIdCheckService;
import backend.BackendServer;
import callback.FailableCallback;
import io.reactivex.Observable;
import okhttp3.Request;
import okhttp3.Response;
import sign.AbTestHostAdapter;
import sign.RequestSigner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * Fixed 32-character hex device id passed as an argument of the checked call.
     */
    private static final String DEVICE_ID = "0123456789abcdef0123456789abcdef";

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
    }

    @After
    public void stopBackend() {
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void signedCallThroughTheHostAdapterReadsTheEnvelopeResult() throws Exception {
        // With matching secrets on both sides, the backend's envelope result is true and arrives
        // in outcome[0].
        Object[] outcome = await(ApiClient.getInstance().create(DeviceIdCheckService.class)
                .checkDeviceId("10001", "", DEVICE_ID, "1700000000"));
        assertEquals(Boolean.TRUE, outcome[0]);
    }

    @Test
    public void errorCodeOfTheEnvelopeReachesOnFailure() throws Exception {
        // Only the server changes its secret, so the signature the client computes no longer
        // matches and the envelope carries CODE_SIGN_ERROR with the message "sign error".
        backend.setAppSecret("another-secret-than-the-app-configures");
        Object[] outcome = await(ApiClient.getInstance().create(DeviceIdCheckService.class)
                .checkDeviceId("10001", "", DEVICE_ID, "1700000000"));
        ZenriTecFailMessage failure = (ZenriTecFailMessage) outcome[1];
        assertEquals(BackendServer.CODE_SIGN_ERROR, failure.getCode());
        assertEquals("sign error", failure.getMessage());
    }

    @Test
    public void signIsTheSaltedSha256OfTheSortedParameters() throws Exception {
        String secret = "0123456789abcdefghijklmnopqrstuvwxyz";
        TreeMap<String, String> params = new TreeMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // The expected digest hashes four fragments that each occur in this secret, followed by
        // the sorted parameters joined as a=1&b=2. The TreeMap gives that order even though b was
        // added first.
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(("2345" + "89abcde" + "abc" + "pq" + "a=1&b=2").getBytes(StandardCharsets.UTF_8));
        // The expected sign is the Base64 text of the raw 32-byte SHA-256 digest.
        assertEquals(Base64.getEncoder().encodeToString(digest), RequestSigner.sign(false, params, secret));
        // A secret too short for the salt signs to "", as does an empty parameter list.
        assertEquals("", RequestSigner.sign(false, params, "short-secret"));
        assertEquals("", RequestSigner.sign(false, new TreeMap<>(), secret));
    }

    @Test
    public void aFailedAnswerIsAskedForOnceMoreAndTheSecondAnswerComesBack() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        backend.handle("/dns-retry", BackendServer.SignRule.NONE,
                call -> BackendServer.Reply.raw(asked.incrementAndGet() == 1 ? 502 : 200, "text/plain", ""));
        String url = "https://api.weixin.qq.com/dns-retry";
        // The request still reaches the local backend, as asked counts it; the interceptor list
        // holds only the retry interceptor under test.
        ApiClient client = ApiClient.createClient("dns_retry_client", false, url, Collections.singletonList(new DnsRetryInterceptor()));
        // try-with-resources closes the response; a 200 here means the interceptor replaced the
        // 502 with the retried answer.
        try (Response response = client.okHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
        }
        // Exactly two requests: one failure and one retry, with no further attempts.
        assertEquals(2, asked.get());
    }

    /** Subscribes as the SDK does and runs the main looper until onSuccess (result, null) or onFailure (null, it). */
    private static <T> Object[] await(Observable<ZenriTecHttpResponse<T>> call) throws InterruptedException {
        // Slot 0 holds the success data, slot 1 the failure and slot 2 a done flag; the array lets
        // the anonymous callback hand its result back to this method.
        Object[] outcome = new Object[3];
        ObservableExtensionsKt.subscribeListener(call, new FailableCallback<T>() {
            @Override
            public void onSuccess(T data) {
                outcome[0] = data;
                outcome[2] = true;
            }

            @Override
            public void onFailure(ZenriTecFailMessage failure) {
                outcome[1] = failure;
                outcome[2] = true;
            }
        });
        // Waits for at most 10 seconds of looper idling; on timeout the array comes back with its
        // slots still null, so the caller's assertions fail instead of hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (outcome[2] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome;
    }
}
