/*
 * Holds deep links that arrive before they can be handled, in one first-in-first-out queue kept in
 * static state for the whole process. The two enqueue methods and poll are synchronized on the
 * class, so producers and the consumer may run on different threads. Callers add entries with
 * enqueueScheme or enqueueUri and drain them with poll until it returns null. Each entry is a
 * DeepLinkItem that carries either a URI string or a scheme with its scene.
 */
package org.cocos2dx.lua;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * 负责缓存待处理的 deep link（Scheme 字符串 或 Uri）。
 */
public final class DeepLinkQueue {

    public static final String TAG = "t";

    // 统一的待处理队列
    public static final Queue<DeepLinkItem> pending = new ArrayDeque<>();

    /**
     * 入队一个 scheme（字符串形式）
     */
    public static synchronized void enqueueScheme(String scheme, String scene) {
        // A null or empty scheme is dropped without logging, so nothing is queued for it.
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        Log.d(TAG, "enqueueScheme: scheme=" + scheme + ", scene=" + scene);
        pending.offer(DeepLinkItem.ofScheme(scheme, scene));
        Log.d(TAG, "pending size after enqueueScheme: " + pending.size());
    }

    /**
     * 入队一个 Uri（原始深链）
     */
    public static synchronized void enqueueUri(Uri uri) {
        // A null Uri is ignored here; ofUri calls toString on its argument and would throw on
        // null.
        if (uri == null) {
            return;
        }
        Log.d(TAG, "enqueueUri: " + uri);
        pending.offer(DeepLinkItem.ofUri(uri));
        Log.d(TAG, "pending size after enqueueUri: " + pending.size());
    }

    /**
     * 取出一个待处理的 deep link（scheme 或 uri 都有可能）
     */
    public static synchronized DeepLinkItem poll() {
        // ArrayDeque.poll returns null on an empty queue, and callers use that null as the
        // end-of-queue signal.
        DeepLinkItem item = pending.poll();
        if (item == null) {
            Log.d(TAG, "poll: empty");
        } else if (item.isUri()) {
            Log.d(TAG, "poll: uri=" + item.getUri());
        } else {
            Log.d(TAG, "poll: scheme=" + item.getScheme() + ", scene=" + item.getScene());
        }
        Log.d(TAG, "pending size after poll: " + pending.size());
        return item;
    }

    /**
     * 队列中的统一表示：要么是 scheme 字符串，要么是 Uri
     */
    public static final class DeepLinkItem {
        public final String scheme;
        public final String scene;
        /**
         * The URI is kept as text, and getUri parses it again on each call.
         */
        public final String uri; // 用 String 保存 Uri

        public DeepLinkItem(String uri, String scheme, String scene) {
            this.uri = uri;
            this.scheme = scheme;
            this.scene = scene;
        }

        public static DeepLinkItem ofScheme(String scheme, String scene) {
            return new DeepLinkItem(null, scheme, scene);
        }

        public static DeepLinkItem ofUri(Uri uri) {
            return new DeepLinkItem(uri.toString(), null, null);
        }

        /**
         * An item counts as a URI only when its stored string is non-empty, so an ofUri item whose
         * Uri prints as empty is read as a scheme item with a null scheme.
         */
        public boolean isUri() {
            return !TextUtils.isEmpty(uri);
        }

        public String getScheme() {
            return scheme;
        }
        public String getScene() {
            return scene;
        }
        public Uri getUri() {
            return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
        }
    }
}
