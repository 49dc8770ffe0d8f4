/*
 * Tests the bridge's network helpers, each after AppActivity starts with AbTestHostAdapter pointed
 * at a local BackendServer. The helpers covered are fetchAPI, resource download, response
 * signature checks, QR codes, DNS lookup and public address, network diagnosis logged to Lua, and
 * the LAN file server HttpServer. Requests to the example hosts are answered by the local server,
 * as the echo and download answers show. Answers come back through LuaAnswers or
 * Cocos2dxLuaJavaBridge.takeCalls, and await idles the main looper until a condition holds. Every
 * LAN server test binds port 8081, and teardown stops the server each time.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenritec.sdk.lib.environment.NS_PUBLICK_KEY;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.net.IHNSLookup;
import com.zenritec.shizisdk.httpserver.HttpServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.network.NetworkUtils2;
import app.network2.HttpDnsResolver;
import backend.BackendServer;
import host.LuaAnswers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import qrcode.QRCodeGenerator;
import sign.AbTestHostAdapter;

/** The network tools, each from the program's start (AppActivity) with the backend stand-in behind. */
@RunWith(RobolectricTestRunner.class)
public class NetworkToolsTest {
    private BackendServer backend;
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LuaAnswers.clear();
    }

    @After
    public void stop() {
        // Stops the LAN server first, because not every test that starts it stops it and the next
        // start needs port 8081 free.
        HttpServer.stop();
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void fetchApiAnswersTheBodyOrCodeAndMessage() throws Exception {
        // Text GET with its params, JSON POST with its map, and a call that fails.
        ZenriTecAndroid.fetchAPI("https://game.example/fetch/echo", "{\"level\":3}", "get", 1, 2, 0);
        JSONObject text = new JSONObject(LuaAnswers.await(1).value).getJSONObject("result");
        ZenriTecAndroid.fetchAPI("https://game.example/fetch/echo", "{\"score\":10}", "post", 1, 2, 1);
        JSONObject json = new JSONObject(LuaAnswers.await(1).value).getJSONObject("result");
        ZenriTecAndroid.fetchAPI("https://game.example/fetch/none", "{}", "get", 1, 2, 0);
        // An unknown path fails, so the answer goes to function 2 and carries the HTTP status as
        // text, here "404".
        JSONObject failed = new JSONObject(LuaAnswers.await(2).value);

        assertEquals("GET", text.getString("method"));
        assertEquals("3", text.getJSONObject("params").getString("level"));
        assertEquals("POST", json.getString("method"));
        assertEquals(10, new JSONObject(json.getString("body")).getInt("score"));
        assertEquals("404", failed.getString("code"));
    }

    @Test
    public void downloadResourceSavesTheFileIntoTheFolder() throws Exception {
        // The download path is served with no signing rule and returns a small JSON body.
        backend.handle("/res/level1.json", BackendServer.SignRule.NONE,
                call -> BackendServer.Reply.raw(200, "application/json", "{\"level\":1}"));
        String dir = new File(activity.getFilesDir(), "res").getAbsolutePath();
        // Function 1 gets result "true" and the saved path, which is the URL's last segment inside
        // dir.
        ZenriTecAndroid.downLoadResource("https://cdn.example/res/level1.json", dir, 1);
        JSONObject done = new JSONObject(LuaAnswers.await(1).value);
        // A path the server does not handle answers the same function with result "false" and
        // "download exception".
        ZenriTecAndroid.downLoadResource("https://cdn.example/res/missing.json", dir, 1);
        JSONObject missing = new JSONObject(LuaAnswers.await(1).value);

        File saved = new File(dir, "level1.json");
        assertEquals("true", done.getString("result"));
        assertEquals(saved.getAbsolutePath(), done.getString("filepath"));
        assertEquals("{\"level\":1}", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals("false", missing.getString("result"));
        assertEquals("download exception", missing.getString("message"));
    }

    @Test
    public void signedResponseVerifiesAgainstTheEnvironmentKeyAndNothingElse() throws Exception {
        // A fresh 1024-bit RSA key pair replaces the environment public key for this test, and
        // finally restores the old value so other tests see it unchanged.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String saved = NS_PUBLICK_KEY.publicKey;
        NS_PUBLICK_KEY.publicKey = "-----BEGIN PUBLIC KEY-----"
                + Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP) + "-----END PUBLIC KEY-----";
        try {
            // kl lists the endpoint name and then the signed fields. sk signs kl itself, and sf
            // signs the field=value pairs joined by "&", with the nested user id written as the
            // dotted path user.id.
            String kl = "get_score,score,user.id";
            String body = "{\"code\":0,\"result\":{\"score\":\"10\",\"user\":{\"id\":\"u1\"},\"_s\":{\"sk\":\""
                    + sign(keys, kl) + "\",\"kl\":\"" + kl + "\",\"sf\":\"" + sign(keys, "score=10&user.id=u1") + "\"}}}";
            // The same body fails once it is checked against another endpoint, once a signed value
            // is changed, or once the _s block is missing.
            assertTrue(ZenriTecAndroid.verifyResponseString(body, "https://game.example/v1/get_score"));
            // The signed list names another endpoint than the reply came from.
            assertFalse(ZenriTecAndroid.verifyResponseString(body, "https://game.example/v1/get_rank"));
            // A signed value changed on the way.
            assertFalse(ZenriTecAndroid.verifyResponseString(body.replace("\"10\"", "\"99\""),
                    "https://game.example/v1/get_score"));
            // A result without its signature block.
            assertFalse(ZenriTecAndroid.verifyResponseString("{\"code\":0,\"result\":{\"score\":\"10\"}}",
                    "https://game.example/v1/get_score"));
        } finally {
            NS_PUBLICK_KEY.publicKey = saved;
        }
    }

    @Test
    public void qrCodeIsSavedAsAPngThatReadsBackAsTheText() throws Exception {
        AtomicReference<Object[]> made = new AtomicReference<>();
        // The callback gets the saved PNG's path and the 200-pixel bitmap; the test stores them
        // together and polls for them.
        QRCodeGenerator.getInstance().create("https://game.example/invite?code=7", 200,
                (path, bitmap) -> made.set(new Object[]{path, bitmap}));
        await(() -> made.get() != null);
        File png = new File((String) made.get()[0]);
        assertTrue(png.getName().endsWith(".png") && png.length() > 0);
        Bitmap bitmap = (Bitmap) made.get()[1];
        // The bitmap's 200×200 ARGB pixels go to ZXing's QR reader, which must decode the original
        // text.
        int[] pixels = new int[200 * 200];
        bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        assertEquals("https://game.example/invite?code=7", new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)))).getText());

        // Empty text answers function 1 with an empty path.
        ZenriTecAndroid.createQRCodeWithText("", 200, 1);
        assertEquals("", new JSONObject(LuaAnswers.await(1).value).getString("path"));
    }

    @Test
    public void dnsLookupAndPublicAddressComeFromThisMachine() throws Exception {
        AtomicReference<IHNSLookup> lookup = new AtomicReference<>();
        // The asynchronous lookup calls back with the resolved address for localhost.
        HttpDnsResolver.getInstance().lookupAsync("http://localhost/index.html", 1, (result, type) -> lookup.set(result));
        await(() -> lookup.get() != null);
        assertEquals("127.0.0.1", lookup.get().getIp());
        // The DNS server the code names is not asked: the local host setting answers for every host.
        assertEquals("127.0.0.1", HttpDnsResolver.getInstance().lookupSync("https://api.example/v1", 2).getIp());
        // An unparseable URL gives null rather than an address.
        assertNull(HttpDnsResolver.getInstance().lookupSync("not a url", 1));

        AtomicReference<String> ip = new AtomicReference<>();
        // The public address lookup answers asynchronously, and in this setup it also yields the
        // loopback address.
        NetworkUtils2.Companion.fetchPublicIpAsync(ip::set);
        await(() -> ip.get() != null);
        assertEquals("127.0.0.1", ip.get());
    }

    @Test
    public void networkDiagnosisLogsToLuaAndEndsTheTrace() throws Exception {
        // Function 5 receives the log lines. Each domain lookup answers its own id (6 and 7) with
        // a code, and traceRoute answers id 8 with an empty value.
        NetDiagnoseManager.initWithLogCb(5);
        NetDiagnoseManager.recordLocalNetEnvironmentInfo();
        NetDiagnoseManager.recordParseDomain("localhost", 6);
        // A mistyped address literal fails without asking any DNS server.
        NetDiagnoseManager.recordParseDomain("[::1", 7);
        NetDiagnoseManager.traceRoute("localhost", 8);
        List<Cocos2dxLuaJavaBridge.LuaCall> calls = new ArrayList<>();
        // Log lines can come between the answers, so calls pile up until exactly three of them are
        // not for function 5; any extra answer would make the wait time out.
        await(() -> {
            calls.addAll(Cocos2dxLuaJavaBridge.takeCalls());
            return calls.stream().filter(c -> c.functionId != 5).count() == 3;
        });

        StringBuilder log = new StringBuilder();
        for (Cocos2dxLuaJavaBridge.LuaCall call : calls) {
            if (call.functionId == 5) {
                log.append(call.value).append('\n');
            } else if (call.functionId == 6 || call.functionId == 7) {
                // localhost resolves with code 0, and the malformed literal answers -1.
                assertEquals(call.functionId == 6 ? 0 : -1, (int) call.code);
            } else {
                assertEquals(8, call.functionId);
                assertEquals("", call.value);
            }
        }
        // The log must contain the local address and DNS labels, both lookup results (the loopback
        // address and the failure text), and the trace header for 127.0.0.1.
        assertTrue(log.toString(), log.toString().contains("本地IP:\t"));
        assertTrue(log.toString(), log.toString().contains("本地DNS:\t"));
        assertTrue(log.toString(), log.toString().contains("DNS解析结果:\t127.0.0.1"));
        assertTrue(log.toString(), log.toString().contains("DNS解析结果:\t解析失败"));
        assertTrue(log.toString(), log.toString().contains("Trace route to 127.0.0.1"));
    }

    @Test
    public void lanFileServerListsDownloadsUploadsMakesFoldersAndDeletes() throws Exception {
        // The file the root listing must show, written into the app's files directory, which the
        // server serves as its root.
        Files.write(new File(activity.getFilesDir(), "save.dat").toPath(), "level=3".getBytes(StandardCharsets.UTF_8));
        HttpServer.start();
        // start does not bind at once, so requests wait until isListening reports true.
        await(HttpServer::isListening);
        OkHttpClient http = new OkHttpClient();
        String base = "http://127.0.0.1:8081";

        assertTrue(body(http, new Request.Builder().url(base + "/").build()).contains(">save.dat</a>"));
        assertEquals("level=3", body(http, new Request.Builder().url(base + "/save.dat").build()));
        // createDir answers with the new folder's URL path, ending in a slash.
        assertEquals("{\"url\":\"/logs/\"}", body(http, new Request.Builder().url(base + "/createDir?prefix=")
                .post(new FormBody.Builder().add("dirName", "logs").add("currentPath", "/").build()).build()));
        // The upload carries base64 data and the target folder; the file lands in
        // files/logs/today.txt.
        body(http, new Request.Builder().url(base + "/upload?prefix=").post(new FormBody.Builder()
                .add("fileName", "today.txt").add("currentPath", "/logs/")
                .add("fileData", Base64.encodeToString("ok".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                .build()).build());
        assertEquals("ok", new String(Files.readAllBytes(new File(activity.getFilesDir(), "logs/today.txt").toPath()),
                StandardCharsets.UTF_8));
        // Deleting by path removes the file from the files directory.
        body(http, new Request.Builder().url(base + "/delete?path=/save.dat&prefix=").delete().build());
        assertFalse(new File(activity.getFilesDir(), "save.dat").exists());
        // An upload without its file name stores nothing.
        try (Response response = http.newCall(new Request.Builder().url(base + "/upload?prefix=").post(
                new FormBody.Builder().add("fileData", "b2s=").add("currentPath", "/").build()).build()).execute()) {
            assertEquals(400, response.code());
        }

        // After stop, isListening reports false at once, without waiting.
        HttpServer.stop();
        assertFalse(HttpServer.isListening());
    }

    @Test
    public void lanFileServerLinksANameWithAHashByItsEncodedPath() throws Exception {
        Files.write(new File(activity.getFilesDir(), "a#b.txt").toPath(), "ok".getBytes(StandardCharsets.UTF_8));
        HttpServer.start();
        await(HttpServer::isListening);
        OkHttpClient http = new OkHttpClient();

        // The "#" in the name is written as %23 in the link, and that encoded path downloads the
        // file.
        assertTrue(body(http, new Request.Builder().url("http://127.0.0.1:8081/").build()).contains("href=\"/a%23b.txt\""));
        assertEquals("ok", body(http, new Request.Builder().url("http://127.0.0.1:8081/a%23b.txt").build()));
    }

    @Test
    public void lanFileServerStartsAgainAfterItsPortWasTaken() throws Exception {
        // While another socket holds 8081, start fails to listen; after the socket closes, a
        // second start listens, so a failed start does not block later ones.
        try (ServerSocket taken = new ServerSocket(8081)) {
            HttpServer.start();
            Thread.sleep(500);
            assertFalse(HttpServer.isListening());
        }
        HttpServer.start();
        await(HttpServer::isListening);
        assertTrue(HttpServer.isListening());
    }

    /**
     * Closes the response even when the 200 check fails, and returns the body as a string.
     */
    private static String body(OkHttpClient http, Request request) throws Exception {
        try (Response response = http.newCall(request).execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        }
    }

    /**
     * SHA256withRSA signature over the UTF-8 text, Base64 without line breaks, which is the form
     * the signature block carries.
     */
    private static String sign(KeyPair keys, String text) throws Exception {
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Unlike a helper that returns false, this fails the test with "timed out" when the
        // deadline passed before the condition held.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
