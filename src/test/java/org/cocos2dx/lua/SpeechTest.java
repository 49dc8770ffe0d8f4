/*
 * Drives the app's speech paths end to end under Robolectric. Setup starts a local backend, points
 * the host adapter at it, builds the main activity and drains the Lua calls made during startup.
 * It also strips the header from a bundled WAV so its raw PCM can be fed to the shadowed
 * microphone. Each test then exercises one consumer of that PCM: the Lua streaming recorder, the
 * web bridge's record actions, the native WAV writer, or a scoring engine. Tests poll with await,
 * which keeps idling the main looper so posted callbacks run. Teardown clears the audio source and
 * the host override so one test's state does not reach the next.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenritec.library.quamero.bean.SEConfig;
import com.zenritec.library.quamero.bean.SEResult;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.ThreadManager;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.PSNative;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.callback2.JsBridgeResponse;
import app.quamero.proxy.QuameRoProxy;
import app.quamero.proxy.SpeechEvaluator2;
import app.speech.SpeechEngine;
import app.speech3.EngineInitListener;
import app.speech3.RecordEvalListener;
import app.speech4.EngineMode;
import app.speech4.QuameRoType;
import app.speech4.RecordMode;
import app.speech4.SeEngineType;
import app.speech4.SeResultTip;
import backend.BackendServer;
import backend.SpeechSocketServer;
import bravavel.QuameRoSocketManager;
import client.SocketClient;
import common.status.NavigationTarget;
import opener.UrlOpener;
import sign.AbTestHostAdapter;

/** The speech part from the program's start: the microphone is fed a WAV through Robolectric's audio record shadow. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    private BackendServer backend;
    private AppActivity activity;
    /**
     * Sample bytes of the bundled tone with its WAV header removed; every captured or written
     * audio is compared against these bytes, so they must be set before any recording starts.
     */
    private byte[] pcm;

    @Before
    public void start() throws Exception {
        // Started before the activity is built so that requests made during startup go to the
        // local server through the host adapter's override.
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs what startup posted to the main looper, and the next line discards the Lua calls it
        // produced, so each test sees only its own calls.
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxLuaJavaBridge.takeCalls();
        try (InputStream in = getClass().getResourceAsStream("/speech/tone.wav")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            // Drops the first 44 bytes, the size of a canonical WAV header, leaving only the
            // little-endian 16-bit samples.
            pcm = Arrays.copyOfRange(out.toByteArray(), 44, out.size());
        }
        // The source hands the PCM out only once, so a test that records twice has to feed it
        // again.
        feedMicrophone(pcm);
    }

    @After
    public void stop() {
        // The audio source is static and shared, so leaving it set would let the next test read
        // from this test's used-up source.
        ShadowAudioRecord.clearSource();
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void microphoneStreamsFullBuffersToLuaAsBase64() throws Exception {
        // Init must come before start; startWithoutInitAnswersOne shows the answer when it is
        // skipped.
        SpeechRecorder.initRecord();
        int[] started = new int[1];
        // Lua's thread is not the reader's: the reader skips its reads while the caller waits.
        Thread caller = new Thread(() -> started[0] = SpeechRecorder.startRecord(21));
        caller.start();
        caller.join();
        // 0 means the start succeeded; 1 is the answer when the recorder was never initialised.
        assertEquals(0, started[0]);
        List<Cocos2dxLuaJavaBridge.LuaCall> calls = new java.util.ArrayList<>();
        // Each call carries one full buffer (at least 3200 bytes); the short rest is dropped.
        await(() -> {
            calls.addAll(Cocos2dxLuaJavaBridge.takeCalls());
            // Done when the number of calls equals how many whole buffers of the first call's size
            // fit in the PCM; e.g. with 3200-byte buffers, 10000 bytes give 3 calls and the last
            // 400 bytes are never sent.
            return !calls.isEmpty() && calls.size()
                    == pcm.length / JsonParser.parseString(calls.get(0).value).getAsJsonObject().get("size").getAsInt();
        });
        // stopRecord is private; callPrivate also idles the looper so that anything posted while
        // stopping runs before the checks.
        callPrivate(SpeechRecorder.class, "stopRecord");
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        for (Cocos2dxLuaJavaBridge.LuaCall call : calls) {
            assertEquals(21, call.functionId);
            JSONObject json = new JSONObject(call.value);
            // Spaces are stripped before decoding, so spaces in the Base64 text do not break the
            // comparison.
            byte[] data = Base64.decode(json.getString("data").replace(" ", ""), Base64.DEFAULT);
            // Each chunk's declared size must match the length of its decoded bytes.
            assertEquals(json.getString("size"), String.valueOf(data.length));
            got.write(data, 0, data.length);
        }
        // Only the prefix of the PCM that filled whole buffers is expected, in order and with no
        // gaps or repeats.
        assertArrayEquals(Arrays.copyOf(pcm, got.size()), got.toByteArray());
    }

    @Test
    public void startWithoutInitAnswersOne() {
        assertEquals(1, SpeechRecorder.startRecord(3));
    }

    @Test
    public void webPageRecordsAWavThroughItsRecordActions() throws Exception {
        // RECORD_AUDIO is granted first; this test never answers a permission prompt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Copy-on-write, because bridge answers can be added from another thread while await reads
        // the list.
        List<String> scripts = new java.util.concurrent.CopyOnWriteArrayList<>();
        String start = "zenritec://bridge?action=start_record&syn=1";
        UrlOpener.INSTANCE.open(activity, start, new NavigationTarget(0, null),
                new JsBridgeResponse(start, "onRecord", scripts::add));
        await(() -> scripts.size() == 1);
        // An err of 0 in the start answer means the recording began.
        assertEquals(0, page(scripts.get(0)).get("err").getAsInt());
        File folder = new File(activity.getExternalFilesDir(null), "js_record");
        await(() -> {
            File[] takes = folder.listFiles();
            // The take is complete once its one file holds a 44-byte header plus all of the PCM.
            return takes != null && takes.length == 1 && takes[0].length() == 44 + pcm.length;
        });

        String stop = "zenritec://bridge?action=stop_record&syn=2";
        UrlOpener.INSTANCE.open(activity, stop, new NavigationTarget(0, null),
                new JsBridgeResponse(stop, "onRecord", scripts::add));
        await(() -> scripts.size() == 2);
        JsonObject answer = page(scripts.get(1));
        assertEquals("stop_record", answer.get("action").getAsString());
        // The stop answer carries the whole WAV in Base64 under data.wav_bytes, and its bytes
        // after the header must equal the fed PCM exactly.
        byte[] wav = Base64.decode(answer.getAsJsonObject("data").get("wav_bytes").getAsString(), Base64.DEFAULT);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        assertArrayEquals(pcm, Arrays.copyOfRange(wav, 44, wav.length));
    }

    /** The object a bridge answer hands the page: javascript:fn({...}). */
    private static JsonObject page(String script) {
        // Takes the text between the first '(' and the last ')', so parentheses nested inside the
        // JSON are kept; e.g. javascript:onRecord({"err":0}) yields {"err":0}.
        return JsonParser.parseString(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')))
                .getAsJsonObject();
    }

    @Test
    public void recordingWritesAWavWithTheGainClipped() throws Exception {
        File wav = new File(activity.getFilesDir(), "take.wav");
        // initRecord gets the target WAV path; raw samples land first in the same path plus .pcm,
        // and the WAV is read only after stopRecord.
        PSNative.initRecord(wav.getAbsolutePath());
        Thread caller = new Thread(PSNative::startRecord);
        caller.start();
        caller.join();
        File raw = new File(wav.getPath() + ".pcm");
        // PSNative reads whole buffers of the platform's minimum size (2048 bytes at least); the rest is dropped.
        int buffer = Math.max(2048, AudioRecord.getMinBufferSize(22050, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT));
        // Worked example: with a 4096-byte buffer and 10000 bytes of PCM, 10000 / 4096 * 4096 =
        // 8192 bytes reach the raw file.
        await(() -> raw.length() == pcm.length / buffer * buffer);
        callPrivate(PSNative.class, "stopRecord");

        byte[] file = Files.readAllBytes(wav.toPath());
        // Offsets follow the canonical little-endian WAV header: channel count at 22, sample rate
        // at 24 and data size at 40.
        ByteBuffer head = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(file, 0, 4, "US-ASCII"));
        assertEquals(22050, head.getInt(24));
        assertEquals(1, head.getShort(22));
        assertEquals(file.length - 44, head.getInt(40));
        assertTrue(file.length > 44);
        // The sample count comes from the written data, which can be shorter than the PCM, so only
        // that prefix is compared.
        short[] in = new short[(file.length - 44) / 2];
        ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(in);
        ByteBuffer out = ByteBuffer.wrap(file, 44, file.length - 44).order(ByteOrder.LITTLE_ENDIAN);
        boolean clipped = false;
        for (short sample : in) {
            // The expected output is the input tripled and clamped to the 16-bit range; e.g. 20000
            // becomes 60000, which is clipped to 32767.
            int loud = Math.max(-32768, Math.min(32767, sample * 3));
            clipped |= loud != sample * 3;
            assertEquals(loud, out.getShort());
        }
        // At least one sample must clip, or the tone would not test the clamp at all.
        assertTrue(clipped);
    }

    @Test
    public void scoringEnginesInitOnlineAgainstTheServerAndNativeWithoutModels() throws Exception {
        // The scoring socket is aimed at this local server through a system property that the
        // socket client reads.
        SpeechSocketServer server = new SpeechSocketServer();
        server.start();
        System.setProperty(SocketClient.LOCAL_HOST_PROPERTY, server.address());
        List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        EngineInitListener listener = initListener(events);
        SpeechEngine engine = SpeechEngine.getInstance(activity);
        // An online init answers start and then success, and leaves the shared socket manager
        // connected.
        engine.initEngine(SeEngineType.SEEngineTypeEnglish, EngineMode.SEEngineModeOnline, listener);
        await(() -> events.size() == 2);
        assertEquals(Arrays.asList("start", "success"), events);
        assertTrue(QuameRoSocketManager.INSTANCE.isConnected());
        // Requests built before the socket's worker sends any still get one sequence number each.
        java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
        // Blocks the single worker thread so that all three requests below are queued before any
        // of them is sent.
        ThreadManager.postSingle(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        for (int i = 0; i < 3; i++) {
            QuameRoSocketManager.INSTANCE.sendStartOfWave(SeEngineType.SEEngineTypeEnglish, "hi", (error, result) -> { });
        }
        hold.countDown();
        await(() -> server.seqs.size() == 3);
        // A set of the received sequence numbers would shrink if any two requests had shared one.
        assertEquals(3, new java.util.HashSet<>(server.seqs).size());

        // The native models and their libraries are not on this machine: the load fails, and so does a second try.
        for (int i = 0; i < 2; i++) {
            events.clear();
            engine.initEngine(SeEngineType.SEEngineTypePinYin, EngineMode.SEEngineModeNative, listener);
            await(() -> events.size() == 2);
            // The failed native load is reported through onEngineReleased; there is no separate
            // failure callback.
            assertEquals(Arrays.asList("start", "released"), events);
        }

        // Every online init reconnects; with no server at the address the engine reports itself released.
        server.stop();
        // Port 0 is an address nothing listens on, so the reconnect fails.
        System.setProperty(SocketClient.LOCAL_HOST_PROPERTY, "127.0.0.1:0");
        events.clear();
        engine.initEngine(SeEngineType.SEEngineTypeEnglish, EngineMode.SEEngineModeOnline, listener);
        await(() -> events.size() == 2);
        assertEquals(Arrays.asList("start", "released"), events);
        // Cleared so that later tests use the client's default host.
        System.clearProperty(SocketClient.LOCAL_HOST_PROPERTY);
    }

    @Test
    public void shengTongScoresATakeThroughTheProxyAndTheEvaluationIsUploaded() throws Exception {
        List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        List<SEResult> results = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The proxy is a shared singleton, so its engine state can carry over from one test to the
        // next.
        SpeechEvaluator2 engine = QuameRoProxy.getInstance();
        engine.initEngine(SeEngineType.SEEngineTypeShengTong, EngineMode.SEEngineModeOnline, initListener(events));
        await(() -> events.size() == 2);
        assertEquals(Arrays.asList("start", "success"), events);

        SEConfig config = new SEConfig();
        // Reserving the audio is what puts a saved WAV path into the result checked below.
        config.setReserveAudio(true);
        config.setWordWeight(java.util.Collections.singletonMap("morning", 3.0));
        engine.startEvaluation("good morning", QuameRoType.QuameRoTypeSentence, config, resultListener(events, results));
        await(() -> results.size() == 1);
        SEResult result = results.get(0);
        // One second of voice, then quiet: the first quiet chunk ends the take, 10 of its 11 chunks are voice.
        assertEquals(90, result.getOverallScore());
        assertEquals(90, result.getMyOverallScore());
        // The result's token id must match the tokenId in its raw JSON and must also name its
        // saved WAV file.
        assertEquals(result.getTokenId(), new JSONObject(result.getRawJson()).getString("tokenId"));
        assertTrue(result.getAudioPath().endsWith(result.getTokenId() + ".wav"));
        // More than two chunks above 75 (the tone's louder end) make the tip "too loud".
        assertEquals(SeResultTip.SEResultTipIdHighVoice, result.getTipId());
        assertEquals("good morning", result.getEvalText());
        // The upload finishes after the result is delivered, so it is polled for rather than
        // checked at once.
        await(() -> backend.store("eval_uploads").containsKey(result.getTokenId()));
    }

    @Test
    public void iflytekScoresThroughTheProxyAndRefusesAnEmptyText() throws Exception {
        List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        List<SEResult> results = new java.util.concurrent.CopyOnWriteArrayList<>();
        SpeechEvaluator2 proxy = QuameRoProxy.getInstance();
        proxy.initEngine(SeEngineType.SEEngineTypeIFlytek, EngineMode.SEEngineModeOnline, initListener(events));
        await(() -> events.size() == 2);
        assertEquals(Arrays.asList("start", "success"), events);

        SEConfig config = new SEConfig();
        config.setVadEnable(true);
        config.setVadEos(100);
        proxy.startEvaluation("ni hao", QuameRoType.QuameRoTypeWord, config, resultListener(events, results));
        await(() -> results.size() == 1);
        SEResult result = results.get(0);
        // The SDK ends the take at the first quiet chunk after voice: 10 of 11 chunks are voice, 4.5 of 5 points.
        assertEquals(90, result.getOverallScore());
        assertEquals("ni hao", result.getEvalText());
        // A "record" event shows that the proxy reported the start of the microphone take.
        assertTrue(events.contains("record"));
        await(() -> backend.store("eval_uploads").containsKey(result.getTokenId()));
        // The uploaded entry for this token holds the SDK version from the app config.
        assertEquals(AppConfig.INSTANCE.getSdkVersion(), backend.store("eval_uploads").get(result.getTokenId()));

        try {
            // An empty text is refused at the call itself with an IllegalArgumentException whose
            // message carries 10109; no result is delivered.
            proxy.startEvaluation("", QuameRoType.QuameRoTypeWord, config, resultListener(events, results));
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("10109"));
        }
    }

    @Test
    public void iflytekFileTakesEndWhenStoppedOrClearedSoTheirWavIsComplete() throws Exception {
        List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        List<SEResult> results = new java.util.concurrent.CopyOnWriteArrayList<>();
        SpeechEvaluator2 proxy = QuameRoProxy.getInstance();
        proxy.initEngine(SeEngineType.SEEngineTypeIFlytek, EngineMode.SEEngineModeOnline, initListener(events));
        await(() -> events.size() == 2);
        SEConfig config = new SEConfig();
        // FILE mode writes the take into the proxy's audio folder, which fileTake watches.
        config.setAudioSourceType(RecordMode.FILE);

        // Stop scores the recorded file; the take has ended, so its WAV header is written.
        File stopped = fileTake(proxy, config, events, results);
        proxy.stop();
        await(() -> results.size() == 1);
        // The RIFF tag appears only once the take has ended, so await polls until then.
        await(() -> startsWithRiff(stopped));

        // Clearing the recorder ends the running take too.
        feedMicrophone(pcm);
        File cleared = fileTake(proxy, config, events, results);
        proxy.clearRecorder();
        await(() -> startsWithRiff(cleared));
    }

    /** Starts a FILE take in an emptied folder and waits until the microphone's PCM is in its file. */
    private File fileTake(SpeechEvaluator2 proxy, SEConfig config, List<String> events, List<SEResult> results)
            throws Exception {
        // Emptying the folder first lets its single remaining file be taken as this take.
        File folder = new File(proxy.getAudioSavedFolder());
        File[] old = folder.listFiles();
        if (old != null) for (File file : old) file.delete();
        proxy.startEvaluation("ni hao", QuameRoType.QuameRoTypeWord, config, resultListener(events, results));
        File[] take = new File[1];
        await(() -> {
            File[] files = folder.listFiles();
            if (files != null && files.length == 1) take[0] = files[0];
            // Ready once the file holds at least a header's worth of bytes plus all of the fed
            // PCM.
            return take[0] != null && take[0].length() >= 44 + pcm.length;
        });
        return take[0];
    }

    private static boolean startsWithRiff(File file) {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            byte[] head = new byte[4];
            // A short read or an I/O error counts as not yet a WAV, so await keeps polling.
            return in.read(head) == 4 && "RIFF".equals(new String(head, java.nio.charset.StandardCharsets.US_ASCII));
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /**
     * Records the init callbacks as strings so that tests can compare their exact order.
     */
    private static EngineInitListener initListener(List<String> events) {
        return new EngineInitListener() {
            @Override
            public void onStartInitEngine() {
                events.add("start");
            }

            @Override
            public void onInitEngineSuccess() {
                events.add("success");
            }

            @Override
            public void onEngineReleased() {
                events.add("released");
            }
        };
    }

    /**
     * Volume updates are ignored; only the record start and the results are kept.
     */
    private static RecordEvalListener resultListener(List<String> events, List<SEResult> results) {
        return new RecordEvalListener() {
            @Override
            public void onRecordStart() {
                events.add("record");
            }

            @Override
            public void onResult(SEResult seResult) {
                results.add(seResult);
            }

            @Override
            public void onVolumeChanged(float volume) {
            }
        };
    }

    /** The microphone gives the PCM once, then nothing. */
    static void feedMicrophone(byte[] pcm) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Read offset into the PCM; once it reaches the end, every read returns 0.
            private int at;

            @Override
            public synchronized int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                int n = Math.min(size, pcm.length - at);
                System.arraycopy(pcm, at, buffer, offset, n);
                at += n;
                return n;
            }
        });
    }

    /** Lua's bridge reaches private statics too (the engine calls through JNI). */
    static void callPrivate(Class<?> type, String name) throws Exception {
        // Looks up a static method with no arguments; invoking it with a null receiver runs it.
        Method method = type.getDeclaredMethod(name);
        method.setAccessible(true);
        method.invoke(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Ten-second limit; each turn idles the main looper so posted callbacks can change the
        // condition, then sleeps 10 ms to give background threads time.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition met on the final turn still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
