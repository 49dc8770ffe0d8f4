/*
 * Receives a link intent, forwards its data URI to AppActivity and finishes at once, so it never
 * stays on screen. An intent without data is logged and dropped.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class DeeplinkProxyActivity extends Activity {
    private static final String TAG = DeeplinkProxyActivity.class.getSimpleName();

    private void handleIntent(Intent intent) {
        if (intent == null) {
            Log.d(TAG, "handleIntent: intent is null");
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            Log.d(TAG, "handleIntent: uri is null");
            return;
        }

        // AppActivity state is only logged; the forward below happens whatever that state is.
        Log.d(TAG, "receive deeplink: uri=" + uri
                + ", action=" + intent.getAction()
                + ", appInstance=" + AppActivity.instance
                + ", appCreated=" + (AppActivity.instance != null && AppActivity.instance.isAppActivityCreated())
                + ", appResumed=" + (AppActivity.instance != null && AppActivity.instance.isAppActivityResumed()));

        Log.d(TAG, "forward deeplink to AppActivity, uri=" + uri);
        Intent launchIntent = new Intent(this, AppActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a running AppActivity in the target task has the
        // activities above it cleared and receives the URI through onNewIntent instead of being
        // recreated.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.setData(uri);
        startActivity(launchIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: intent=" + getIntent()
                + ", data=" + (getIntent() == null ? null : getIntent().getData()));
        handleIntent(getIntent());
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent rather than the one that first
        // created this activity.
        setIntent(intent);
        Log.d(TAG, "onNewIntent: intent=" + intent
                + ", data=" + (intent == null ? null : intent.getData()));
        handleIntent(intent);
        finish();
    }
}
