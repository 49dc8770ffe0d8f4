package com.zenritec.sdk.module.privacy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenritec.sdk.lib.utils.AppConfig;

import org.cocos2dx.lua.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import sign.AbTestHostAdapter;

/** Starts the program (MyApplication, AppActivity) with the backend stand-in behind it. */
final class PrivacyTestApp {
    final BackendServer backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
    AppActivity activity;

    PrivacyTestApp start() throws Exception {
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    void stop() {
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    /** Runs the main looper until the condition holds (the backend answers on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the program started, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
