/*
 * Handles a relayed tap on first creation and again in onNewIntent: opens the "scheme" extra with
 * BrowserLauncher, reports the click to LocalPushReporter, then finishes.
 */
package com.zenritec.library.push.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.webview.BrowserLauncher;

import org.jetbrains.annotations.Nullable;

import app.analytics.LocalPushReporter;

public final class IHNotificationActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleSchemeUrl();
    }

    @Override
    public void onNewIntent(@Nullable Intent intent) {
        super.onNewIntent(intent);
        handleSchemeUrl();
    }

    private void handleSchemeUrl() {
        Intent i = getIntent();
        if (i != null) {
            String url = i.getStringExtra("scheme");
            // Only null is filtered here, so an empty string still reaches openUrl.
            if (url != null) {
                BrowserLauncher launcher = new BrowserLauncher(this);
                launcher.openUrl(url, 0,null, null);
            }
        }
        // Runs whether or not a URL was found, so each pass through this method reports one click
        // before finishing.
        LocalPushReporter.INSTANCE.reportLocalClick(getIntent());
        finish();
    }
}
