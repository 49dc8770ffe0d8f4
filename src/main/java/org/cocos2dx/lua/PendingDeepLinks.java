/*
 * Buffers deep links from incoming intents in DeepLinkQueue and hands them to SchemeHandler once
 * the app can act on them. Links enter through cachePendingDeepLink or the two enqueue helpers.
 * Delivery is attempted through consumeIfReady, tryConsume or notifyPendingDeepLink. It goes ahead
 * only when the activity exists, is created and resumed, the SDK is initialized and the privacy
 * terms are accepted. Otherwise the links stay queued for a later attempt, and describeState
 * supplies the readiness snapshot written to the logs.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.account.SchemeHandler;

import com.zenritec.sdk.module.privacy.PrivacyComponent;

public final class PendingDeepLinks {
    public static final String TAG = "c";

    /**
     * Builds a one-line readiness snapshot for logging. With a null activity it reports the static
     * instance and the SDK flag instead.
     */
    public static String describeState(AppActivity activity) {
        if (activity == null) {
            return "activity=null, instance=" + AppActivity.instance + ", sdkInited=" + AppActivity._sdkInited;
        }
        return "activity=" + activity
            + ", taskId=" + activity.getTaskId()
            + ", created=" + activity.isAppActivityCreated()
            + ", resumed=" + activity.isAppActivityResumed()
            + ", sdkInited=" + AppActivity._sdkInited
            + ", privacyPending=" + !PrivacyComponent.getComponent().isPrivacyAccepted();
    }

    /**
     * One intent can queue two items: its data Uri first, then its scheme extra with the scene
     * extra. First-in-first-out order therefore delivers the Uri first.
     */
    public static void cachePendingDeepLink(Intent intent) {
        if (intent == null) {
            Log.d(TAG, "cachePendingDeepLink: intent is null");
            return;
        }
        Log.d(TAG, "cachePendingDeepLink: action=" + intent.getAction()
            + ", data=" + intent.getData()
            + ", flags=0x" + Integer.toHexString(intent.getFlags())
            + ", state=" + describeState(AppActivity.instance));

        Uri uri = intent.getData();
        if (uri != null) {
            Log.d(TAG, "cachePendingDeepLink uri: " + uri);
            enqueuePendingUri(uri);
        } else {
            Log.d(TAG, "cachePendingDeepLink: no uri in intent");
        }

        // The scheme extra goes straight to DeepLinkQueue and skips the extra log line in
        // enqueuePendingScheme; the empty check here matches the one there.
        String scheme = intent.getStringExtra("scheme");
        if (!TextUtils.isEmpty(scheme)) {
            String scene = intent.getStringExtra("scene");
            Log.d(TAG, "cachePendingDeepLink scheme: " + scheme + ", scene: " + scene);
            DeepLinkQueue.enqueueScheme(scheme, scene);
        } else {
            Log.d(TAG, "cachePendingDeepLink: no scheme extra in intent");
        }
    }

    public static void consumeIfReady(AppActivity activity) {
        // A null activity yields false for created and resumed, and the call below then returns at
        // its null check.
        boolean created = activity != null && activity.isAppActivityCreated();
        boolean sdkInited = AppActivity._sdkInited;
        boolean resumed = activity != null && activity.isAppActivityResumed();
        consumePendingDeepLinksIfReady(activity, created, sdkInited, resumed);
    }

    public static void consumePendingDeepLinksIfReady(
        AppActivity activity,
        boolean created,
        boolean sdkInited,
        boolean resumed
    ) {
        if (activity == null) {
            Log.d(TAG, "consumePendingDeepLinksIfReady skipped: activity is null");
            return;
        }
        // Consumption waits until the privacy terms are accepted. describeState logs the same
        // value as privacyPending.
        boolean shouldShowPrivacyDialog = !PrivacyComponent.getComponent().isPrivacyAccepted();
        // Any unmet condition leaves the queue untouched, so the links wait for the next attempt
        // and are not lost.
        if (!created || !sdkInited || !resumed || shouldShowPrivacyDialog) {
            Log.d(TAG, "consumePendingDeepLinksIfReady skipped: created=" + created
                + ", sdkInited=" + sdkInited
                + ", resumed=" + resumed
                + ", shouldShowPrivacyDialog=" + shouldShowPrivacyDialog
                + ", state=" + describeState(activity));
            return;
        }

        Log.d(TAG, "consumePendingDeepLinksIfReady start, " + describeState(activity));

        DeepLinkQueue.DeepLinkItem item;
        // Drains the queue until poll returns null. Each poll takes the lock separately, so links
        // queued while this loop runs are handled in the same pass.
        while ((item = DeepLinkQueue.poll()) != null) {
            if (item.isUri()) {
                Uri uri = item.getUri();
                Log.d(TAG, "consumePendingDeepLink uri: " + uri + ", state=" + describeState(activity));
                SchemeHandler.getInstance().handleUriOnly(activity, uri);
                continue;
            }

            // An item with neither a URI nor a non-empty scheme is polled and dropped without any
            // handler call.
            String scheme = item.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                Log.d(TAG, "consumePendingDeepLink scheme: " + scheme
                    + ", scene: " + item.getScene()
                    + ", state=" + describeState(activity));
                SchemeHandler.getInstance().handleUrlWithTitle(activity, scheme, item.getScene());
            }
        }

        Log.d(TAG, "consumePendingDeepLinksIfReady finish, " + describeState(activity));
    }

    public static void enqueuePendingScheme(String scheme, String scene) {
        if (TextUtils.isEmpty(scheme)) {
            Log.d(TAG, "enqueuePendingScheme skipped: scheme is empty");
            return;
        }
        Log.d(TAG, "enqueuePendingScheme: scheme=" + scheme + ", scene=" + scene);
        DeepLinkQueue.enqueueScheme(scheme, scene);
    }

    public static void enqueuePendingUri(Uri uri) {
        if (uri == null) {
            Log.d(TAG, "enqueuePendingUri skipped: uri is null");
            return;
        }
        Log.d(TAG, "enqueuePendingUri: uri=" + uri);
        DeepLinkQueue.enqueueUri(uri);
    }

    /**
     * Delegates to consumeIfReady; notifyPendingDeepLink schedules this method.
     */
    public static void tryConsume(AppActivity activity) {
        consumeIfReady(activity);
    }

    public static void notifyPendingDeepLink() {
        AppActivity activity = AppActivity.instance;
        if (activity == null) {
            Log.d(TAG, "notifyPendingDeepLink skipped: instance is null");
            return;
        }
        Log.d(TAG, "notifyPendingDeepLink: schedule consume on UI thread, " + describeState(activity));

        // The attempt is posted to the UI thread, so it runs after the current message even when
        // this is called on that thread. It uses the activity captured above even if instance
        // changes in the meantime.
        activity.runOnUiThread(() -> tryConsume(activity));
    }
}
