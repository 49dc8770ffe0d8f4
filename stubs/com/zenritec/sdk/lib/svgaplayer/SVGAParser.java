// Stand-in for the SVGA player library (SVGAPlayer-Android, repackaged; no registry here serves it).
// Decodes an SVGA 2.x file (a zlib-deflated protobuf movie) as far as its header: view box, frame
// rate and frame count. Anything else is reported as an error.
package com.zenritec.sdk.lib.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.InflaterInputStream;

public class SVGAParser {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final SVGAParser shared = new SVGAParser(null);

    public SVGAParser(Context context) {
    }

    /** The one parser the app shares. */
    public static SVGAParser shareParser() {
        return shared;
    }

    public void init(Context context) {
    }

    public void decodeFromURL(URL url, ParseCallback callback) {
        parse(url, callback);
    }

    /** Fetches the file on a background thread; the callback runs on the main thread. */
    public void parse(final URL url, final ParseCallback callback) {
        EXECUTOR.execute(() -> {
            SVGAVideoEntity entity;
            try (InputStream in = url.openStream()) {
                entity = decode(in);
            } catch (Exception e) {
                entity = null;
            }
            final SVGAVideoEntity result = entity;
            mainHandler.post(() -> {
                if (result != null) {
                    callback.onComplete(result);
                } else {
                    callback.onError();
                }
            });
        });
    }

    static SVGAVideoEntity decode(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InflaterInputStream inflater = new InflaterInputStream(in)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = inflater.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        // MovieEntity: 1 version, 2 params {1 viewBoxWidth, 2 viewBoxHeight, 3 fps, 4 frames}.
        CodedInputStream movie = CodedInputStream.newInstance(out.toByteArray());
        int tag;
        while ((tag = movie.readTag()) != 0) {
            if (WireFormat.getTagFieldNumber(tag) != 2) {
                movie.skipField(tag);
                continue;
            }
            CodedInputStream params = CodedInputStream.newInstance(movie.readByteArray());
            float width = 0;
            float height = 0;
            int fps = 20;
            int frames = 0;
            while ((tag = params.readTag()) != 0) {
                switch (WireFormat.getTagFieldNumber(tag)) {
                    case 1: width = params.readFloat(); break;
                    case 2: height = params.readFloat(); break;
                    case 3: fps = params.readInt32(); break;
                    case 4: frames = params.readInt32(); break;
                    default: params.skipField(tag);
                }
            }
            if (width <= 0 || height <= 0 || frames <= 0) {
                return null;
            }
            return new SVGAVideoEntity(width, height, fps > 0 ? fps : 20, frames);
        }
        return null;
    }

    public interface ParseCallback {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
