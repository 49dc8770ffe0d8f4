// Stands in for the SVGA player library's parser (SVGAPlayer-Android, served by no registry here).
// It does not decode the SVGA format: it reads the file's bytes and hands back an entity of the
// frame size set on the parser (or of the image's size when the bytes are an image), on the main
// thread, and caches it by key. Empty or unreadable input reports onError.
package com.zenritec.sdk.lib.svgaplayer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import logging.LogConfig;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public interface ParseCallback extends ParseCompletion {
    }

    public static final class Companion {
        public SVGAParser shareParser() {
            return SVGAParser.shareParser();
        }

        public void setThreadPoolExecutor(ThreadPoolExecutor executor) {
            SVGAParser.setThreadPoolExecutor(executor);
        }
    }

    public static final Companion Companion = new Companion();

    private static final SVGAParser SHARED = new SVGAParser(null);
    private static volatile Executor executor = Executors.newSingleThreadExecutor();
    private static final Map<String, SVGAVideoEntity> CACHE = new ConcurrentHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Context context;
    private volatile int frameWidth;
    private volatile int frameHeight;

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static SVGAParser shareParser() {
        return SHARED;
    }

    public static SVGAParser getInstance() {
        return SHARED;
    }

    public static void setThreadPoolExecutor(ThreadPoolExecutor threadPoolExecutor) {
        executor = threadPoolExecutor;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        Context c = context;
        if (c == null) {
            mainHandler.post(callback::onError);
            return;
        }
        try {
            parse(c.getAssets().open(name), "assets/" + name, callback);
        } catch (IOException e) {
            LogConfig.INSTANCE.warn("SVGAParser", name + ": " + e);
            mainHandler.post(callback::onError);
        }
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        parse(url, callback);
    }

    public void parse(URL url, ParseCompletion callback) {
        executor.execute(() -> {
            try (InputStream in = url.openStream()) {
                decode(in, url.toString(), callback);
            } catch (IOException e) {
                LogConfig.INSTANCE.warn("SVGAParser", url + ": " + e);
                mainHandler.post(callback::onError);
            }
        });
    }

    public void parse(InputStream inputStream, String cacheKey, ParseCompletion callback) {
        executor.execute(() -> {
            try (InputStream in = inputStream) {
                decode(in, cacheKey, callback);
            } catch (IOException e) {
                LogConfig.INSTANCE.warn("SVGAParser", cacheKey + ": " + e);
                mainHandler.post(callback::onError);
            }
        });
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback) {
        parse(inputStream, cacheKey, callback);
    }

    private void decode(InputStream in, String cacheKey, ParseCompletion callback) throws IOException {
        SVGAVideoEntity cached = cacheKey == null ? null : CACHE.get(cacheKey);
        if (cached != null) {
            mainHandler.post(() -> callback.onComplete(cached));
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        byte[] bytes = out.toByteArray();
        if (bytes.length == 0) {
            mainHandler.post(callback::onError);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        double width = options.outWidth > 0 ? options.outWidth : Math.max(frameWidth, 1);
        double height = options.outHeight > 0 ? options.outHeight : Math.max(frameHeight, 1);
        SVGAVideoEntity entity = new SVGAVideoEntity(new SVGARect(width, height), bytes.length);
        if (cacheKey != null) {
            CACHE.put(cacheKey, entity);
        }
        mainHandler.post(() -> callback.onComplete(entity));
    }
}
