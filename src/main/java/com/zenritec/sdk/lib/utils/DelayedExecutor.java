package com.zenritec.sdk.lib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on the main thread after a delay, one per key: posting again under a key replaces the
 * task still waiting under it.
 */
public class DelayedExecutor {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> pending = new HashMap<>();

    public synchronized void postDelayed(final String key, long delay, TimeUnit unit, final Runnable task) {
        Runnable previous = pending.remove(key);
        if (previous != null) {
            handler.removeCallbacks(previous);
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (DelayedExecutor.this) {
                    if (pending.get(key) == this) {
                        pending.remove(key);
                    }
                }
                task.run();
            }
        };
        pending.put(key, run);
        handler.postDelayed(run, unit.toMillis(delay));
    }
}
