/*
 * Shows no UI: reads the "scheme" string extra from the launching intent, opens it with
 * BrowserLauncher when present, then finishes at once.
 */
package com.zenritec.library.push.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.webview.BrowserLauncher;

import org.jetbrains.annotations.Nullable;

public final class HotPushActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrowserLauncher launcher = new BrowserLauncher(this);
        Intent i = getIntent();
        String url = i.getStringExtra("scheme");
        // isEmpty treats both a missing extra and an empty string as absent, so either case only
        // finishes.
        if (!TextUtils.isEmpty(url)) {
            launcher.openUrl(url, 0, null, null);
        }
        finish();
    }
}
