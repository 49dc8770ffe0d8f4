/*
 * Runs uploads against a local BackendServer, either through the ZenriTecAndroid bridge or
 * straight through CosFacade with the listener classes at the end. Bridge answers are read from
 * LuaAnswers by the Lua function numbers the test passed. @Before gives each test a fresh server,
 * a set-up AppActivity and cleared RenvaRexDataSource and LuaAnswers state, and @After logs out
 * any signed-in account and stops the server. Tests that need an account sign up a new mobile
 * number first. Waits poll against a deadline while idling the main looper, so callbacks posted
 * there run.
 */
package upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.zenritec.sdk.lib.cos.bean.CosFailMessage;
import com.zenritec.sdk.lib.cos.bean.CosResult;
import com.zenritec.sdk.lib.utils.AppConfig;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ZenriTecAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import account.AccountComponent;
import app.account.AccountHelper;
import app.cloud.CosFacade;
import app.renvarex.RenvaRexDataSource;
import app.transfer.state.TransferStatusCopy;
import backend.BackendServer;
import host.ListenerAnswer;
import host.LuaAnswers;
import config.CosConfig;
import coscallback.FileTransferListener;
import sign.AbTestHostAdapter;
import talbetro.CosCallbacks;
import verifycode.SmsCodeType;

/**
 * The upload jobs from the program's start (MyApplication configures CosFacade, AppActivity) against the
 * backend stand-in, which issues the COS credentials and stores the objects: through the game's bridge
 * (ZenriTecAndroid.uploadFile, uploadAvatarImage), read at the Lua side.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {
    private BackendServer backend;
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        // Set before the activity is built, so setup already sees the local server's address;
        // baseUrl ends with a slash, as the URL prefixes below assume.
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        // Reset after the first idle, so state that setup or an earlier test left behind is
        // dropped before the test starts.
        RenvaRexDataSource.INSTANCE.reset();
        LuaAnswers.clear();
    }

    @After
    public void stop() {
        // Only a test that signed in logs out; the idle lets the logout's posted work run before
        // the server stops.
        if (AccountHelper.getInstance().isLoggedIn()) {
            AccountHelper.getInstance().logout();
            idle();
        }
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void guestUploadsAFileAndItsUrlServesTheBytes() throws Exception {
        File file = write("notes.txt", "hello cos".getBytes());
        // Lua functions: 1 progress, 2 success, 3 failure, 4 state changes.
        ZenriTecAndroid.uploadFile(file.getPath(), 1, 2, 3, 4);

        JSONObject ok = new JSONObject(LuaAnswers.await(2).value);
        String url = ok.getString("url");
        // The guest object is expected under cos-storage/bucket-1/guest/ on the local server,
        // keeping the .txt extension.
        assertTrue(url, url.startsWith(backend.baseUrl() + "cos-storage/bucket-1/guest/"));
        assertTrue(url, url.endsWith(".txt"));
        assertEquals(200, ok.getInt("code"));
        // Progress answers of function 1 are taken in order until one reports compete_size 9, the
        // byte length of "hello cos".
        while (new JSONObject(LuaAnswers.await(1).value).getLong("compete_size") != 9L) {
            // earlier progress
        }
        // State answers of function 4 must arrive in exactly this order.
        for (String state : new String[]{"WAITING", "IN_PROGRESS", "COMPLETED"}) {
            assertEquals(state, new JSONObject(LuaAnswers.await(4).value).getString("state"));
        }
        assertArrayEquals("hello cos".getBytes(), fetch(url));
    }

    @Test
    public void uploadFailsWithTheCodeOfEachMistake() throws Exception {
        ZenriTecAndroid.uploadFile("/no/such/file", 1, 2, 3, 4);
        assertEquals(100003, new JSONObject(LuaAnswers.await(3).value).getInt("code"));
        // The same kind of config, with "9" where the tags test passes "1", is expected to fail
        // with 100006.
        assertEquals(100006, upload(new CosConfig(write("a.txt", new byte[]{1}), "9", null, false)).fail.getCode());
        // No account is signed in during this test; the avatar answer for function 5 gives its
        // code in the call's code field, not in a JSON value.
        ZenriTecAndroid.uploadAvatarImage(write("a.png", new byte[]{1}).getPath(), 1, 5);
        assertEquals(Integer.valueOf(100011), LuaAnswers.await(5).code);
    }

    @Test
    public void loggedInUserGetsTheirOwnOrTheReviewCredentials() {
        String uid = signUp("13900000001");
        String[] types = {"1"};
        // Both slots start at 1, so a callback that never ran leaves a value the assertions
        // reject.
        int[] code = {1, 1};
        // The assertion follows with no wait, so the callback must have run by the time
        // fetchCredentials returns.
        RenvaRexDataSource.INSTANCE.fetchCredentials(activity, false, true, types, (c, m) -> { code[0] = c; return null; });
        assertEquals(0, code[0]);
        // The alternate credentials for type 1 are expected from a review bucket, limited to the
        // new user's id as prefix, e.g. "10001/" for the first account a fresh server makes.
        assertEquals("review-bucket-1", RenvaRexDataSource.INSTANCE.getAlternateCredentials().get("1").getBucket_name());
        assertEquals(uid + "/", RenvaRexDataSource.INSTANCE.getAlternateCredentials().get("1").getAllow_prefix());

        // With stale tokens the second fetch is expected to fail with 252, the server's
        // WRONG_TOKEN, and to leave the main credentials empty.
        avatar.upload.AccountSession.INSTANCE.setAccessToken("stale");
        avatar.upload.AccountSession.INSTANCE.setUToken("stale");
        RenvaRexDataSource.INSTANCE.fetchCredentials(activity, true, false, types, (c, m) -> { code[1] = c; return null; });
        assertEquals(252, code[1]);
        assertTrue(RenvaRexDataSource.INSTANCE.getCredentials().isEmpty());
    }

    @Test
    public void avatarIsAJpegShrunkToTheLimitAndLuaGetsItsKeyAndUrl() throws Exception {
        String uid = signUp("13900000002");
        Bitmap noise = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[1200 * 1200];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // Opaque random colours from a fixed seed give a PNG that barely compresses, so the
            // same image over 2 MiB is made each run.
            pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        }
        noise.setPixels(pixels, 0, 1200, 0, 0, 1200, 1200);
        File png = new File(activity.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Guards the premise, so the final size check shows that the upload shrank the image.
        assertTrue(png.length() > 2 * 1024 * 1024);

        ZenriTecAndroid.uploadAvatarImage(png.getPath(), 1, 5);
        Cocos2dxLuaJavaBridge.LuaCall answer = LuaAnswers.await(5);
        assertEquals(Integer.valueOf(0), answer.code);
        JSONObject avatar = new JSONObject(answer.value);
        assertTrue(answer.value, avatar.getString("avatar").startsWith("avatar/" + uid + "/"));
        byte[] jpeg = fetch(avatar.getString("downloadurl"));
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the PNG came back re-encoded as JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertTrue(jpeg.length < 2 * 1024 * 1024);
    }

    @Test
    public void tagsArePutReadAndDeletedOnTheUploadedObject() throws Exception {
        signUp("13900000003");
        String url = upload(new CosConfig(write("b.txt", "x".getBytes()), "1", null, false)).ok.getAccessUrl();
        TagEvents empty = new TagEvents();
        // A value of a single space is expected to be refused with 100022 through the failure
        // callback.
        CosFacade.get().uploadWithTags(url, Collections.singletonMap("kind", " "), empty);
        waitFor(() -> empty.done);
        assertEquals(100022, empty.fail.getCode());

        TagEvents put = new TagEvents();
        CosFacade.get().uploadWithTags(url, Collections.singletonMap("kind", "homework"), put);
        waitFor(() -> put.done);
        assertEquals(null, put.fail);
        TagEvents read = new TagEvents();
        // Judged by the assertions, CosFacade.upload with a URL and a TagEvents answers with the
        // object's tags, and download then removes them.
        CosFacade.get().upload(url, read);
        waitFor(() -> read.done);
        assertEquals(Collections.singletonMap("kind", "homework"), read.tags);
        TagEvents delete = new TagEvents();
        CosFacade.get().download(url, delete);
        waitFor(() -> delete.done);
        TagEvents again = new TagEvents();
        CosFacade.get().upload(url, again);
        waitFor(() -> again.done);
        assertTrue(again.tags.isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    private File write(String name, byte[] bytes) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private String signUp(String mobile) {
        AccountComponent account = AccountComponent.getComponent();
        // The SMS code is not in the answer; the server's sendCode leaves it in account_codes
        // under mobile:<number>, where the next line reads it.
        ListenerAnswer.await(l -> account.sendSms(SmsCodeType.REGISTER, mobile, l));
        String code = (String) backend.store("account_codes").get("mobile:" + mobile);
        ListenerAnswer signUp = ListenerAnswer.await(l -> account.signupWithMobile(activity, mobile, code, "pw123456", l));
        idle();
        assertNotNull(signUp.ok);
        return signUp.ok.getUserid();
    }

    private static Events upload(CosConfig config) {
        Events events = new Events();
        CosFacade.get().createTaskForConfig(config, events);
        // Either outcome ends the wait, so a failing config returns with fail set instead of
        // timing out.
        waitFor(() -> events.ok != null || events.fail != null);
        return events;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 10 ms, idling the main looper each pass; after 15 seconds the assertion fails
     * the test rather than let it hang.
     */
    private static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < deadline);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What CosFacade hands a transfer's listener. */
    private static final class Events implements FileTransferListener {
        /**
         * volatile so that a write made on a callback thread is seen by waitFor's polling;
         * progress and state changes are ignored.
         */
        volatile CosResult ok;
        volatile CosFailMessage fail;

        @Override
        public void onProgress(long completeSize, long targetSize) {
        }

        @Override
        public void onStateChanged(TransferStatusCopy status) {
        }

        @Override
        public void onSuccess(CosResult result) {
            ok = result;
        }

        @Override
        public void onFail(CosFailMessage failMessage) {
            fail = failMessage;
        }
    }

    private static final class TagEvents implements CosCallbacks.TagsCallback, CosCallbacks.DownloadCallback,
            CosCallbacks.UploadCallback {
        /**
         * done is set by every callback, failure included, so waitFor ends either way; tags stays
         * null unless the two-argument success runs.
         */
        volatile boolean done;
        volatile Map<String, String> tags;
        volatile CosFailMessage fail;

        @Override
        public void onSuccess(CosResult result) {
            done = true;
        }

        @Override
        public void onSuccess(CosResult result, Map<String, String> tags) {
            this.tags = tags;
            done = true;
        }

        @Override
        public void onFailure(CosFailMessage cosFailMessage) {
            fail = cosFailMessage;
            done = true;
        }
    }
}
