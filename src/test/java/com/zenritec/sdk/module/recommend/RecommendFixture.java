/*
 * Serves a single recommended app from a BackendServer for the recommend tests, and offers a
 * bounded wait that idles the main looper. serveOneApp uploads the assets, builds the app map and
 * stores it in the result under both language keys. Tests may then change the returned map or the
 * stored result before fetching.
 */
package com.zenritec.sdk.module.recommend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.RecommendEndpoints;

/** The recommend catalogue the backend stand-in serves in these tests, and a wait on the main looper. */
final class RecommendFixture {
    /**
     * The app's scheme; tests compare market URIs and launched package names against it.
     */
    static final String PACKAGE = "com.example.cards";

    private RecommendFixture() {
    }

    /** One app, "com.example.cards", with its icon and animation on the stand-in. */
    static Map<String, Object> serveOneApp(BackendServer backend, List<String> markets) throws Exception {
        // The same icon bytes are uploaded as both the icon and the animation asset; the path is
        // relative to the directory the tests run in.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
        Map<String, Object> icon = new LinkedHashMap<>();
        icon.put("url", RecommendEndpoints.putAsset(backend, "cards.png", png));
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("appid", 101);
        app.put("app_name", "Cards");
        app.put("app_scheme", PACKAGE);
        app.put("android_url", "https://example.org/cards.apk");
        // The tests use this market list, empty or not, to choose between a market page and the
        // android_url download.
        app.put("string", markets);
        app.put("icon_thumb", icon);
        app.put("image", RecommendEndpoints.putAsset(backend, "cards.svga", png));
        app.put("frame_start", 1);
        app.put("frame_end", 3);
        Map<String, Object> result = new LinkedHashMap<>();
        // Both lists hold the same map object, so a change made through the returned app is seen
        // under cn and en alike.
        result.put("cn", new ArrayList<>(Arrays.asList(app)));
        result.put("en", new ArrayList<>(Arrays.asList(app)));
        backend.store("recommend").put("result", result);
        return app;
    }

    /**
     * Unlike PrivacyTestApp.waitFor, this returns whether done held at the end, so callers can
     * assert on a timeout instead of passing it silently.
     */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }
}
